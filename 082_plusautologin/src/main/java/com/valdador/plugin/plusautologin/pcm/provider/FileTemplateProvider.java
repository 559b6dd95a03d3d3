/*
 * Supplies the starting configuration file template from the classpath root, and
 * getResourceAsStream returns null when that resource is absent.
 */
package com.valdador.plugin.plusautologin.pcm.provider;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.template.ConfigurationFileTemplateProvider;

import java.io.InputStream;

public class FileTemplateProvider implements ConfigurationFileTemplateProvider {

    @Override
    public InputStream readTemplate() {
        return getClass().getResourceAsStream("/pcm/init_configuration_file.json");
    }
}
