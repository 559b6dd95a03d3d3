/*
 * Supplies the script describing the configuration file's graphic schema, read from the classpath
 * root, where a missing resource yields null rather than an exception.
 */
package com.valdador.plugin.plusautologin.pcm.provider;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.graphicschema.ConfigurationFileGraphicSchemaProvider;

import java.io.InputStream;

public class GraphicSchemaProvider implements ConfigurationFileGraphicSchemaProvider {

    @Override
    public InputStream readSchema() {
        return getClass().getResourceAsStream("/pcm/graphic_schema_configuration.js");
    }
}
