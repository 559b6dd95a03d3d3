/*
 * Registers a single initial JSON configuration named "ConnectionConfig" whose schema is read from
 * a classpath resource. Each call opens a new stream and returns a new one-element list, so the
 * DTO receives an unconsumed stream.
 */
package com.valdador.plugin.googlecloudintegrator.pluginconfigurationmanager.provider;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.initconfiguration.InitConfigurationDto;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.initconfiguration.InitConfigurationProvider;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model.FileType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class InitConfigProvider implements InitConfigurationProvider {

    private static final String INIT_CONFIG_SCHEMA_PATH = "/config/initconfig/init_config.json";
    private static final String INIT_CONFIG_NAME = "ConnectionConfig";

    @Override
    public List<InitConfigurationDto> getInitConfigurations() {
        List<InitConfigurationDto> initConfigurations = new ArrayList<>();
        // The stream is not closed here; it is handed to the DTO, and it is null if the resource
        // is missing.
        InputStream stream = getClass().getResourceAsStream(INIT_CONFIG_SCHEMA_PATH);
        InitConfigurationDto initConfigurationDto = new InitConfigurationDto(INIT_CONFIG_NAME, FileType.JSON, stream);
        initConfigurations.add(initConfigurationDto);
        return initConfigurations;
    }
}
