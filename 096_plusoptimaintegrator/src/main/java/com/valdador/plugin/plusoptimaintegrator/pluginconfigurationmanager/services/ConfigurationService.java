/*
 * Loads the plugin's connection settings on demand. It asks the configuration file service for the
 * "config" file under this plugin's key, reads the whole stream as UTF-8 text, and maps that JSON
 * into a ConnectionConfigurationDto. Nothing is cached, so each call rereads the stored file.
 */
package com.valdador.plugin.plusoptimaintegrator.pluginconfigurationmanager.services;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.plugin.plusoptimaintegrator.pluginconfigurationmanager.dto.ConnectionConfigurationDto;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConfigurationService {

    /**
     * This has the same value as the init file name in InitConfigurationFileProvider.
     */
    public static final String PCM_CONFIGURATION_FILE_ID = "config";

    /**
     * One ObjectMapper is reused across calls, since a configured Jackson mapper can be shared.
     */
    private final ObjectMapper mapper = new ObjectMapper();

    private final ConfigurationFileService configurationFileService;

    private final Plugin plugin;

    @Autowired
    public ConfigurationService(ConfigurationFileService configurationFileService, Plugin plugin) {
        this.configurationFileService = configurationFileService;
        this.plugin = plugin;
    }

    public ConnectionConfigurationDto readConfigurationFile() throws IOException {
        // try-with-resources closes the stream whether reading and mapping succeed or throw.
        try (InputStream configurationFileStream = configurationFileService.readFile(plugin.getKey(), PCM_CONFIGURATION_FILE_ID)) {
            String configuration = IOUtils.toString(configurationFileStream, StandardCharsets.UTF_8);
            // Jackson parse and mapping errors are IOExceptions, so malformed JSON reaches the
            // caller through the declared throws clause.
            return mapper.readValue(configuration, ConnectionConfigurationDto.class);
        }
    }
}
