/*
 * Reads a stored configuration file as UTF-8 text and parses its JSON into a ConfigurationDto.
 */
package com.valdador.plugin.plusautologin.pcm;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConfigurationServiceImpl implements ConfigurationService {

    /**
     * One mapper is shared across calls, which ObjectMapper allows once configured, and it is
     * never reconfigured here.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();

    @Autowired
    private ConfigurationFileService configurationFileService;
    @Autowired
    private Plugin plugin;

    @Override
    public ConfigurationDto readConfiguration(String configId) throws IOException {
        // The file is looked up under this plugin's key plus the id. Try-with-resources closes the
        // stream even when parsing throws, and IOExceptions pass to the caller.
        try (InputStream stream = configurationFileService.readFile(plugin.getKey(), configId)) {
            String configurationDTO = IOUtils.toString(stream, StandardCharsets.UTF_8);

            return objectMapper.readValue(configurationDTO, ConfigurationDto.class);
        }
    }

}
