package com.valdador.plugin.pzmodule.service.xml;

import com.valdador.plugin.pzmodule.model.configuration.Configuration;

import java.io.ByteArrayOutputStream;

/**
 * Builds XML document from {@link Configuration}.
 *
 */
public interface ConfigurationMarshaller {

	/**
	 * Builds XML document from the given configuration.
	 * 
	 * @param config
	 *            configuration to marshall
	 * @return XML document stored in output stream
	 */
	ByteArrayOutputStream marshall(Configuration config);

}
