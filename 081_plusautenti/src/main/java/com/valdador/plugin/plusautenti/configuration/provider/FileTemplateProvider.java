/*
 * Supplies the configuration file template from a classpath resource. It uses the same resource as
 * the initial configuration.
 */
package com.valdador.plugin.plusautenti.configuration.provider;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.template.ConfigurationFileTemplateProvider;

import java.io.InputStream;

public class FileTemplateProvider implements ConfigurationFileTemplateProvider {

	private static final String GRAPHIC_SCHEMA_PATH = "/configuration/init_config.json";

	@Override
	public InputStream readTemplate() {
		// The leading slash resolves the path from the classpath root. The call returns null if
		// the resource is absent.
		return this.getClass().getResourceAsStream(GRAPHIC_SCHEMA_PATH);
	}

}
