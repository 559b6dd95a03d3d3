/*
 * Declares exactly one initial configuration, the bundled JSON template, registered as a JSON file
 * under the id ksef_configuration.
 */
package com.valdador.plugin.plusksef.configuration.provider;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.initconfiguration.InitConfigurationDto;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.initconfiguration.InitConfigurationProvider;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model.FileType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class InitConfigProvider implements InitConfigurationProvider {

    private final String INIT_SCHEMA_PATH = "/config/configtemplate/config_template.json";

    @Override
    public List<InitConfigurationDto> getInitConfigurations() {

        List<InitConfigurationDto> initConfigurations = new ArrayList<>();
        // Each call opens a new stream, and this method does not close it. The stream travels
        // inside the DTO. If the resource is missing, the DTO carries null.
        InputStream stream = this.getClass().getResourceAsStream(INIT_SCHEMA_PATH);
        InitConfigurationDto initConfigurationDto = new InitConfigurationDto("ksef_configuration", FileType.JSON, stream);
        initConfigurations.add(initConfigurationDto);

        return initConfigurations;
    }
}
