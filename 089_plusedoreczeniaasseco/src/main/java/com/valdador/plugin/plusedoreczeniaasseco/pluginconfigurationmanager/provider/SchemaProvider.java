/*
 * Supplies the graphical schema script as an open classpath resource stream, looked up from the
 * classpath root; getResourceAsStream yields null if the resource is missing.
 */
package com.valdador.plugin.plusedoreczeniaasseco.pluginconfigurationmanager.provider;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.graphicschema.ConfigurationFileGraphicSchemaProvider;

import java.io.InputStream;

public class SchemaProvider implements ConfigurationFileGraphicSchemaProvider {
    private static final String SCHEMA_PATH = "/pluginconfigurationmanager/graphicSchema.js";

    @Override
    public InputStream readSchema(){
        return this.getClass().getResourceAsStream(SCHEMA_PATH);
    }
}
