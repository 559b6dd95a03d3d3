/*
 * Supplies the graphic schema script for the configuration manager by opening a packaged classpath
 * resource.
 */
package com.valdador.plugin.plusenadawca.pluginconfigurationmanager.providers;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.graphicschema.ConfigurationFileGraphicSchemaProvider;

import java.io.InputStream;

/**
 * <h1>
 * Provider returns graphic schemat for PCM mode
 * </h1>
 */
public class GraphicSchemaProvider implements ConfigurationFileGraphicSchemaProvider {

	private static final String FILE_CONFIGURATION_GRAPHIC_SCHEMA_PATH = "/pluginconfigurationmanager/schema/file_configuration_graphic_schema.js";

	@Override
	public InputStream readSchema() {
		// Opens a new stream on each call and leaves closing it to the caller. getResourceAsStream
		// returns null if the resource is missing from the classpath.
		return this.getClass().getResourceAsStream(FILE_CONFIGURATION_GRAPHIC_SCHEMA_PATH);
	}
}
