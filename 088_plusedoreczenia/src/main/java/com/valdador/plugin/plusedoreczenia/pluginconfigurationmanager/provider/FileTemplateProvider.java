/*
 * Serves the configuration file template, which is read from the classpath. The leading slash
 * resolves the path from the classpath root, and getResourceAsStream returns null when the
 * resource is absent. Each call opens a new stream that this class never closes.
 */
package com.valdador.plugin.plusedoreczenia.pluginconfigurationmanager.provider;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.template.ConfigurationFileTemplateProvider;

import java.io.InputStream;

@SuppressWarnings("javadoc")
public class FileTemplateProvider implements ConfigurationFileTemplateProvider {

    private static final String TEMPLATE_PATH = "/pluginconfigurationmanager/template.json";

    @Override
    public InputStream readTemplate() {
        return this.getClass().getResourceAsStream(TEMPLATE_PATH);
    }
}
