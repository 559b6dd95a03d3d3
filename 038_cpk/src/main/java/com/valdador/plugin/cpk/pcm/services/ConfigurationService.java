/*
 * Loads a named configuration file for the current plugin and turns its JSON text into a
 * ConnectionConfiguration. The file service supplies the stream. The plugin's key scopes the
 * lookup. A single shared ObjectMapper does the parsing, and nothing is cached, so each call reads
 * the file again.
 */
package com.valdador.plugin.cpk.pcm.services;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.cpk.pcm.dtos.ConnectionConfiguration;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConfigurationService implements IConfigurationService {
    private final ObjectMapper mapper = new ObjectMapper();
    private final ConfigurationFileService configurationFileService;
    private final Plugin plugin;

    @Autowired
    public ConfigurationService(ConfigurationFileService configurationFileService, Plugin plugin) {
        this.configurationFileService = configurationFileService;
        this.plugin = plugin;
    }

    @Override
    public ConnectionConfiguration readConfigurationFile(String configurationID) throws IOException {
        // The plugin key and the ID together select the file, and try-with-resources closes the
        // stream even when reading or parsing fails.
        try (InputStream stream = configurationFileService.readFile(plugin.getKey(), configurationID)) {
            String configuration = IOUtils.toString(stream, StandardCharsets.UTF_8);
            // Missing keys stay null, while unknown keys or malformed JSON make Jackson throw,
            // which reaches the caller as an IOException.
            return mapper.readValue(configuration, ConnectionConfiguration.class);
        }
    }
}
