package com.valdador.plugin.pzmodule.service.xml;

import com.valdador.plugin.pzmodule.model.configuration.Configuration;

import java.io.InputStream;

/**
 * Parses {@link Configuration} from XML document.
 *
 */
public interface ConfigurationUnmarshaller {

	/**
	 * Parses configuration from the given source document.
	 * 
	 * @param configuration
	 *            configuration to populate
	 * @param input
	 *            XML file as input stream
	 * @return {@link Configuration} filled with all values loaded from XML document
	 */
	Configuration unmarshall(Configuration configuration, InputStream input) throws Exception;

}
