/*
 * Gives the configuration manager this plugin's bundled INI template as a stream. It fetches
 * PluginService from the static Spring context on each call and resolves a fixed path through it.
 */
package com.valdador.plugin.efaktura.configuration.provider;

import com.valdador.plugin.efaktura.configuration.EfakturaSpringContext;
import com.valdador.plugin.efaktura.service.plugin.PluginService;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.template.ConfigurationFileTemplateProvider;

import java.io.IOException;
import java.io.InputStream;

import org.springframework.core.io.Resource;

public class ConfigFileTemplateProviderImpl implements ConfigurationFileTemplateProvider {

    private static final String CONFIG_FILE_TEMPLATE_PATH = "/templates/config-file.ini";

    @Override
    public InputStream readTemplate() {
        try {
            PluginService pluginService = EfakturaSpringContext.getBean(PluginService.class);
            Resource resource = pluginService.getResource(CONFIG_FILE_TEMPLATE_PATH);
            // The caller receives an open stream and is responsible for closing it.
            return resource.getInputStream();
        } catch (IOException exception) {
            // The wrapping RuntimeException carries only the message text, not the IOException as
            // its cause.
            throw new RuntimeException(exception.getMessage());
        }
    }
}
