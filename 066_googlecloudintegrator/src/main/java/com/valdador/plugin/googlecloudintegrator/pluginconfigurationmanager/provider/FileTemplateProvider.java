/*
 * Supplies the JSON template for this plugin's configuration files from a classpath resource.
 */
package com.valdador.plugin.googlecloudintegrator.pluginconfigurationmanager.provider;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.template.ConfigurationFileTemplateProvider;

import java.io.InputStream;

public class FileTemplateProvider implements ConfigurationFileTemplateProvider {

    private final static String TEMPLATE_PATH = "/config/configtemplate/config_template.json";

    @Override
    public InputStream readTemplate() {
        // The leading slash resolves the path from the classpath root; the result is null if the
        // resource is absent.
        return getClass().getResourceAsStream(TEMPLATE_PATH);
    }
}
