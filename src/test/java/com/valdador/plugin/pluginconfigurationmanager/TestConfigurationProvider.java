/*
 * Supplies fixed template and graphic-schema content for the test plugin's configuration. Each
 * read returns a new UTF-8 stream over a constant, so every caller gets its own stream from the
 * start. The controller tests compare endpoint output with these same constants.
 */
package com.valdador.plugin.pluginconfigurationmanager;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.graphicschema.ConfigurationFileGraphicSchemaProvider;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.template.ConfigurationFileTemplateProvider;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Template and graphic schema of the test plugin's configuration.
 */
public class TestConfigurationProvider implements ConfigurationFileTemplateProvider, ConfigurationFileGraphicSchemaProvider {

    /**
     * Also the content that the manager gives a newly created file.
     */
    static final String TEMPLATE = "<configuration/>";
    static final String SCHEMA = "{\"type\":\"object\"}";

    @Override
    public InputStream readTemplate() {
        return new ByteArrayInputStream(TEMPLATE.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public InputStream readSchema() {
        return new ByteArrayInputStream(SCHEMA.getBytes(StandardCharsets.UTF_8));
    }
}
