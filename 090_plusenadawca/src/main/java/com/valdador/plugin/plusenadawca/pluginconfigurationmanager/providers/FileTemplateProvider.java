/*
 * Supplies the configuration-file template by opening a packaged JSON classpath resource.
 */
package com.valdador.plugin.plusenadawca.pluginconfigurationmanager.providers;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.template.ConfigurationFileTemplateProvider;

import java.io.InputStream;

/**
 * <h1>
 * Provider returns file template
 * </h1>
 */
public class FileTemplateProvider implements ConfigurationFileTemplateProvider {

	private static final String FILE_CONFIGURATION_FILE_TEMPLATE_SCHEMA_PATH = "/pluginconfigurationmanager/config/init_configuration_file.json";

	@Override
	public InputStream readTemplate() {
		// Opens a new stream on each call and leaves closing it to the caller. getResourceAsStream
		// returns null if the resource is missing from the classpath.
		return this.getClass().getResourceAsStream(FILE_CONFIGURATION_FILE_TEMPLATE_SCHEMA_PATH);
	}
}
