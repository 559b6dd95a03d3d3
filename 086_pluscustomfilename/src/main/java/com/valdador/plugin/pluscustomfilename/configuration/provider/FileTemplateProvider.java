/*
 * Supplies the JSON configuration template as a stream from the classpath root;
 * getResourceAsStream returns null when the resource is missing, and the caller must close the
 * stream.
 */
package com.valdador.plugin.pluscustomfilename.configuration.provider;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.template.ConfigurationFileTemplateProvider;

import java.io.InputStream;

public class FileTemplateProvider implements ConfigurationFileTemplateProvider {
    private final String FILE_TEMPLATE_PATH = "/config/template/configuration_template.json";

    @Override
    public InputStream readTemplate() {
        return getClass().getResourceAsStream(FILE_TEMPLATE_PATH);
    }
}
