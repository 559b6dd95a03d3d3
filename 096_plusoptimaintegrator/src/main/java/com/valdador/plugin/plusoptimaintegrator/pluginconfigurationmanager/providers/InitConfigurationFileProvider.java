/*
 * Registers one JSON file named "config", whose initial content comes from a bundled classpath
 * resource. This name equals ConfigurationService's PCM_CONFIGURATION_FILE_ID, so the file seeded
 * here is the one later read back as connection settings.
 */
package com.valdador.plugin.plusoptimaintegrator.pluginconfigurationmanager.providers;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.initconfiguration.InitConfigurationDto;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.initconfiguration.InitConfigurationProvider;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model.FileType;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class InitConfigurationFileProvider implements InitConfigurationProvider {

    /**
     * This must stay equal to ConfigurationService.PCM_CONFIGURATION_FILE_ID, or the service reads
     * a different file.
     */
    private static final String INIT_CONFIGURATION_FILE_NAME = "config";
    private static final String INIT_CONFIGURATION_FILE_CONTENT_PATH = "/pluginconfigurationmanager/config/init_configuration_file.json";

    @Override
    public List<InitConfigurationDto> getInitConfigurations() {
        // The stream is opened here but not closed; it goes into the DTO for its consumer to read
        // and close.
        InputStream inputStream = getClass().getResourceAsStream(INIT_CONFIGURATION_FILE_CONTENT_PATH);
        InitConfigurationDto initConfigurationDto = new InitConfigurationDto(INIT_CONFIGURATION_FILE_NAME, FileType.JSON, inputStream);
        // Returns a fixed-size list with exactly one entry.
        return Arrays.asList(initConfigurationDto);
    }
}
