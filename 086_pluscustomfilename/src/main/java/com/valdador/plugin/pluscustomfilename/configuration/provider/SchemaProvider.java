/*
 * Supplies the graphic schema script as a stream from the classpath root; getResourceAsStream
 * returns null when the resource is missing, and the caller must close the stream.
 */
package com.valdador.plugin.pluscustomfilename.configuration.provider;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.graphicschema.ConfigurationFileGraphicSchemaProvider;

import java.io.InputStream;

public class SchemaProvider implements ConfigurationFileGraphicSchemaProvider {
    private final String CONFIG_SCHEMA_PATH = "/config/schema/pcm_graphic_schema.js";

    @Override
    public InputStream readSchema() {
        return getClass().getResourceAsStream(CONFIG_SCHEMA_PATH);
    }
}
