/*
 * Maps a configuration file, found by its name under this plugin's key, onto an AuthContext
 * through one shared Jackson mapper.
 */
package com.valdador.plugin.pluscourtsconnector.pcm.service;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.plugin.pluscourtsconnector.api.model.AuthContext;

import java.io.IOException;
import java.io.InputStream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Reads a portal account (user name and access key) from the plugin configuration file of the
 * given name.
 */
@Service
public class ConfigurationService {

    /**
     * Unknown keys in the file are skipped rather than failing the read, so extra settings do not
     * break mapping; keys that are absent leave their fields null.
     */
    private final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    @Autowired
    private ConfigurationFileService configurationFileService;

    @Autowired
    private Plugin plugin;

    public AuthContext readConfigurationFromPcm(String configurationName) throws IOException {
        // try-with-resources closes the file stream after mapping, even when mapping throws an
        // IOException.
        try (InputStream stream = configurationFileService.readFile(plugin.getKey(), configurationName)) {
            return mapper.readValue(stream, AuthContext.class);
        }
    }
}
