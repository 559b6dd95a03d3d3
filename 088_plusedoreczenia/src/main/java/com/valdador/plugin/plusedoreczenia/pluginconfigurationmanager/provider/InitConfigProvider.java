/*
 * Seeds the plugin with a default configuration, but only while it has no readable configuration
 * files. In that case it returns one JSON entry named "Config", read from a classpath resource.
 * Otherwise it returns an empty list.
 */
package com.valdador.plugin.plusedoreczenia.pluginconfigurationmanager.provider;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.initconfiguration.InitConfigurationDto;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.initconfiguration.InitConfigurationProvider;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model.FileType;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

@SuppressWarnings("javadoc")
public class InitConfigProvider implements InitConfigurationProvider {

    private static final String INIT_CONFIG_PATH = "/pluginconfigurationmanager/initialConfig.json";
    private static final String INIT_CONFIG_NAME = "Config";

    @Autowired
    private ConfigurationFileService configurationFileService;
    @Autowired
    private Plugin plugin;

    @Override
    public List<InitConfigurationDto> getInitConfigurations() {
        List<InitConfigurationDto> initConfigurations = new ArrayList<>();

        // For example, if the plugin key has two readable file ids, the check fails and the
        // returned list stays empty.
        if (areNoConfigsDefined()) {
            // The stream is opened here and handed to the DTO unclosed. If the resource is missing
            // it is null.
            InputStream inputStream = this.getClass().getResourceAsStream(INIT_CONFIG_PATH);
            InitConfigurationDto initConfigurationDto = new InitConfigurationDto(INIT_CONFIG_NAME, FileType.JSON, inputStream);
            initConfigurations.add(initConfigurationDto);
        }

        return initConfigurations;
    }

    private boolean areNoConfigsDefined() {
        // Counts every readable file id stored under this plugin's key. Zero is the only count
        // that triggers seeding.
        return configurationFileService.getAllReadableFilesIds(plugin.getKey()).length == 0;
    }
}
