/*
 * Supplies the plugin configuration manager with the graphic schema script, loaded from the
 * classpath.
 */
package com.valdador.plugin.plusoptimaintegrator.pluginconfigurationmanager.providers;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.graphicschema.ConfigurationFileGraphicSchemaProvider;

import java.io.InputStream;

public class GraphicSchemaProvider implements ConfigurationFileGraphicSchemaProvider {

    private static final String FILE_CONFIGURATION_GRAPHIC_SCHEMA_PATH = "/pluginconfigurationmanager/schema/file_configuration_graphic_schema.js";

    @Override
    public InputStream readSchema() {
        // Each call opens a new stream; it is null if the resource is absent, and the caller must
        // close it.
        return getClass().getResourceAsStream(FILE_CONFIGURATION_GRAPHIC_SCHEMA_PATH);
    }
}
