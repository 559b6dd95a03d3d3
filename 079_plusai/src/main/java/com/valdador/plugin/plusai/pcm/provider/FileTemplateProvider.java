/*
 * Supplies the configuration file template as a stream over a classpath resource resolved from the
 * root because of the leading slash; the stream is null when the resource is absent.
 */
package com.valdador.plugin.plusai.pcm.provider;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.template.ConfigurationFileTemplateProvider;

import java.io.InputStream;

public class FileTemplateProvider implements ConfigurationFileTemplateProvider {

    private static final String GRAPHIC_SCHEMA_PATH = "/pcm/configtemplate/config_template.json";

    @Override
    public InputStream readTemplate() {
        return this.getClass().getResourceAsStream(GRAPHIC_SCHEMA_PATH);
    }
}
