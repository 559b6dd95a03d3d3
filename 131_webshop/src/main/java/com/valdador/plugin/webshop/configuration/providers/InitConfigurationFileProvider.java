/*
 * Offers the initial configuration to seed when none exists. If ConfigurationService reports the
 * configuration empty, it returns one JSON entry named "config", whose content streams from the
 * same classpath resource the template provider reads. Otherwise it returns an empty list.
 */
package com.valdador.plugin.webshop.configuration.providers;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.initconfiguration.InitConfigurationDto;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.initconfiguration.InitConfigurationProvider;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model.FileType;
import com.valdador.plugin.webshop.configuration.ConfigurationService;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class InitConfigurationFileProvider implements InitConfigurationProvider {

    private static final String INIT_CONFIGURATION_FILE_NAME = "config";
    private static final String INIT_CONFIGURATION_FILE_CONTENT_PATH = "/pcm/config/init_configuration_file.json";

    @Autowired
    private ConfigurationService configurationService;

    @Override
    public List<InitConfigurationDto> getInitConfigurations() {
        List<InitConfigurationDto> initConfigurations = new ArrayList<>();
        // Checked on every call, so the result follows the configuration's state at that moment.
        if (configurationService.isConfigurationEmpty()) {
            // The stream is opened here and handed unread to the DTO, so whoever consumes the DTO
            // must close it; it is null if the resource is missing.
            InputStream stream = this.getClass().getResourceAsStream(INIT_CONFIGURATION_FILE_CONTENT_PATH);
            InitConfigurationDto initConfigurationDto = new InitConfigurationDto(
                    INIT_CONFIGURATION_FILE_NAME, FileType.JSON, stream);
            initConfigurations.add(initConfigurationDto);
        }

        return initConfigurations;
    }


}
