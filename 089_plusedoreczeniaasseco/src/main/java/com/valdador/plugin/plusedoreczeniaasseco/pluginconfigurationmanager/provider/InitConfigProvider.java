/*
 * Seeds the plugin configuration manager with a default configuration. When this plugin key has no
 * readable configuration files, it offers one JSON entry named Config whose content is the bundled
 * initial configuration resource. Otherwise it offers nothing. The check runs on every call, so
 * the seed is offered only while the store is empty.
 */
package com.valdador.plugin.plusedoreczeniaasseco.pluginconfigurationmanager.provider;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.initconfiguration.InitConfigurationDto;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.initconfiguration.InitConfigurationProvider;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model.FileType;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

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
        // Once any readable file exists the returned list stays empty, so an existing
        // configuration is not offered a replacement; the resource stream is handed over unopened
        // by this class and not closed here.
        if (areNoConfigsDefined()) {
            InputStream stream = this.getClass().getResourceAsStream(INIT_CONFIG_PATH);
            InitConfigurationDto initConfigurationDto = new InitConfigurationDto(INIT_CONFIG_NAME, FileType.JSON, stream);
            initConfigurations.add(initConfigurationDto);
        }
        return initConfigurations;
    }
    
    private boolean areNoConfigsDefined() {
        return configurationFileService.getAllReadableFilesIds(plugin.getKey()).length == 0;
    }
}
