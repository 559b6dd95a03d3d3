/*
 * Reads this plugin's configuration files through the configuration file service, using the
 * plugin's key, and parses a chosen file as UTF-8 JSON into a ConfigurationDto.
 * isConfigurationEmpty is built on getConfigurationNames, so both see the same set of readable
 * file ids.
 */
package com.valdador.plugin.webshop.configuration;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.plugin.webshop.configuration.dto.ConfigurationDto;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConfigurationServiceImpl implements ConfigurationService {

    /**
     * One mapper with default settings is reused for every read. This works because a configured
     * ObjectMapper is thread-safe.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();

    @Autowired
    private ConfigurationFileService configurationFileService;
    @Autowired
    private Plugin plugin;

    @Override
    public List<String> getConfigurationNames() {
        // Arrays.asList returns a fixed-size view over the array, so callers cannot add or remove
        // names.
        return Arrays.asList(configurationFileService.getAllReadableFilesIds(plugin.getKey()));
    }

    @Override
    public boolean isConfigurationEmpty() {
        return getConfigurationNames().isEmpty();
    }

    @Override
    public ConfigurationDto readConfiguration(String name) throws IOException {
        // try-with-resources closes the stream even when reading or parsing fails.
        try (InputStream stream = configurationFileService.readFile(plugin.getKey(), name)) {
            String configurationDTO = IOUtils.toString(stream, StandardCharsets.UTF_8);
            // JSON that does not fit ConfigurationDto, including unknown properties under the
            // default settings, raises a Jackson exception. That exception extends IOException and
            // goes to the caller.
            return objectMapper.readValue(configurationDTO, ConfigurationDto.class);
        }
    }
}
