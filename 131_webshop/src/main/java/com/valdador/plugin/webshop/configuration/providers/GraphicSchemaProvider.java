/*
 * Supplies the graphic schema script as a stream from an absolute classpath path; it is null if
 * the resource is absent, and the caller must close it.
 */
package com.valdador.plugin.webshop.configuration.providers;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.graphicschema.ConfigurationFileGraphicSchemaProvider;

import java.io.InputStream;

public class GraphicSchemaProvider implements ConfigurationFileGraphicSchemaProvider {

    private static final String FILE_CONFIGURATION_GRAPHIC_SCHEMA_PATH = "/pcm/schema/file_configuration_graphic_schema.js";

    @Override
    public InputStream readSchema() {
        return this.getClass().getResourceAsStream(FILE_CONFIGURATION_GRAPHIC_SCHEMA_PATH);
    }
}
