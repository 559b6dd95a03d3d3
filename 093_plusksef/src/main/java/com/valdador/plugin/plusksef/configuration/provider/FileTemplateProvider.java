/*
 * Returns the bundled JSON configuration template as a classpath stream, which is null when the
 * resource is absent; InitConfigProvider reads the same path.
 */
package com.valdador.plugin.plusksef.configuration.provider;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.template.ConfigurationFileTemplateProvider;

import java.io.InputStream;

public class FileTemplateProvider implements ConfigurationFileTemplateProvider {

    private final String GRAPHIC_SCHEMA_PATH = "/config/configtemplate/config_template.json";

    @Override
    public InputStream readTemplate() {
        return this.getClass().getResourceAsStream(GRAPHIC_SCHEMA_PATH);
    }
}
