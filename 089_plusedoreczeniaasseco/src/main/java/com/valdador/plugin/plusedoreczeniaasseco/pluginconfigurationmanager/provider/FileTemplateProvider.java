/*
 * Supplies the configuration file template as an open classpath resource stream, looked up from
 * the classpath root because the path starts with a slash; null if absent.
 */
package com.valdador.plugin.plusedoreczeniaasseco.pluginconfigurationmanager.provider;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.template.ConfigurationFileTemplateProvider;

import java.io.InputStream;

public class FileTemplateProvider implements ConfigurationFileTemplateProvider {
    private static final String TEMPLATE_PATH = "/pluginconfigurationmanager/template.json";

    @Override
    public InputStream readTemplate() {
        return this.getClass().getResourceAsStream(TEMPLATE_PATH);
    }
}
