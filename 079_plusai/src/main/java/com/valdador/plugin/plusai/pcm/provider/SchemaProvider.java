/*
 * Supplies the configuration file graphic schema as a stream over a JavaScript classpath resource;
 * null is returned when it cannot be found.
 */
package com.valdador.plugin.plusai.pcm.provider;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.graphicschema.ConfigurationFileGraphicSchemaProvider;

import java.io.InputStream;

public class SchemaProvider implements ConfigurationFileGraphicSchemaProvider {

    private static final String CONFIG_SCHEMA_PATH = "/pcm/schema/PCMGraphicSchema.js";

    @Override
    public InputStream readSchema() {
        return this.getClass().getResourceAsStream(CONFIG_SCHEMA_PATH);
    }
}
