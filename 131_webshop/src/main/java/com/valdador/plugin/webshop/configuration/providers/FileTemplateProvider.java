/*
 * Supplies the configuration file template as a stream from an absolute classpath path; it is null
 * if the resource is absent, and the caller must close it.
 */
package com.valdador.plugin.webshop.configuration.providers;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.template.ConfigurationFileTemplateProvider;

import java.io.InputStream;

public class FileTemplateProvider implements ConfigurationFileTemplateProvider {

    private static final String FILE_CONFIGURATION_FILE_TEMPLATE_SCHEMA_PATH = "/pcm/config/init_configuration_file.json";

    @Override
    public InputStream readTemplate() {
        return this.getClass().getResourceAsStream(FILE_CONFIGURATION_FILE_TEMPLATE_SCHEMA_PATH);
    }
}
