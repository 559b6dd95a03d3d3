/*
 * Provides one initial configuration, a JSON entry named "plusai_configuration" whose content
 * comes from the same template resource path that FileTemplateProvider reads.
 */
package com.valdador.plugin.plusai.pcm.provider;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.initconfiguration.InitConfigurationDto;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.initconfiguration.InitConfigurationProvider;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model.FileType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class InitConfigProvider implements InitConfigurationProvider {

    private static final String INIT_SCHEMA_PATH = "/pcm/configtemplate/config_template.json";

    @Override
    public List<InitConfigurationDto> getInitConfigurations() {
        final List<InitConfigurationDto> initConfigurations = new ArrayList<>();
        // The stream is handed to the DTO unread, and getResourceAsStream gives null if the
        // resource cannot be found.
        InputStream stream = this.getClass().getResourceAsStream(INIT_SCHEMA_PATH);
        InitConfigurationDto initConfigurationDto = new InitConfigurationDto("plusai_configuration", FileType.JSON, stream);
        // Only this one entry is added, so the returned list always has exactly one element.
        initConfigurations.add(initConfigurationDto);
        return initConfigurations;
    }
}
