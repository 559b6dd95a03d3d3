/*
 * Returns the configuration's graphic schema as a stream over a bundled .js classpath resource,
 * which is null when that resource is absent.
 */
package com.valdador.plugin.plusksef.configuration.provider;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.graphicschema.ConfigurationFileGraphicSchemaProvider;

import java.io.InputStream;

public class SchemaProvider implements ConfigurationFileGraphicSchemaProvider {

    private final String CONFIG_SCHEMA_PATH = "/config/schema/PCMGraphicSchema.js";

    @Override
    public InputStream readSchema() {
        return this.getClass().getResourceAsStream(CONFIG_SCHEMA_PATH);
    }
}
