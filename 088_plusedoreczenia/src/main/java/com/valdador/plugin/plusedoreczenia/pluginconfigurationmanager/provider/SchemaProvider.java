/*
 * Serves the graphic schema script for the configuration editor, read from the classpath root. A
 * missing resource yields null, and each call returns a new stream that the caller must close.
 */
package com.valdador.plugin.plusedoreczenia.pluginconfigurationmanager.provider;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.graphicschema.ConfigurationFileGraphicSchemaProvider;

import java.io.InputStream;

@SuppressWarnings("javadoc")
public class SchemaProvider implements ConfigurationFileGraphicSchemaProvider {

    private static final String SCHEMA_PATH = "/pluginconfigurationmanager/graphicSchema.js";

    @Override
    public InputStream readSchema() {
        return this.getClass().getResourceAsStream(SCHEMA_PATH);
    }
}
