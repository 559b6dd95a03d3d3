/*
 * Supplies the graphic schema that drives the configuration editor, read as a JavaScript file from
 * the classpath.
 */
package com.valdador.plugin.plusautenti.configuration.provider;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.graphicschema.ConfigurationFileGraphicSchemaProvider;

import java.io.InputStream;

public class SchemaProvider implements ConfigurationFileGraphicSchemaProvider {
	
	private static final String CONFIG_SCHEMA_PATH = "/configuration/PCMGraphicSchema.js";

	@Override
	public InputStream readSchema() {
		// The call returns null when the schema resource is missing.
		return this.getClass().getResourceAsStream(CONFIG_SCHEMA_PATH);
	}

}
