/*
 * Loads a named configuration file for this plugin, parses its UTF-8 JSON with Gson into an
 * EdorConfig, checks the required fields and stamps the id. The existence check runs first, so an
 * unknown id fails with IllegalArgumentException before any read is attempted. Validation failures
 * are also IllegalArgumentException, while read problems surface as IOException.
 */
package com.valdador.plugin.plusedoreczeniaasseco.pluginconfigurationmanager.service;

import com.google.gson.Gson;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.plugin.plusedoreczeniaasseco.pluginconfigurationmanager.dto.EdorConfig;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class ConfigurationServiceImpl implements ConfigurationService {
    private final Gson gson = new Gson();

    @Autowired
    private ConfigurationFileService configurationFileService;
    @Autowired
    private Plugin plugin;

    @Override
    public EdorConfig readConfigurationFromPCM(String configId) throws IOException {
        Assert.isTrue(configExists(configId), MessageFormat.format("Config \"{0}\" does not exist", configId));
        // Try-with-resources closes the stream whether parsing and validation succeed or throw.
        try (InputStream stream = configurationFileService.readFile(plugin.getKey(), configId) ) {
            String content = IOUtils.toString(stream, StandardCharsets.UTF_8);
            EdorConfig edorConfig = gson.fromJson(content, EdorConfig.class);
            // Must precede setConfigId: empty content parses to null, and calling the setter first
            // would throw NullPointerException instead of the descriptive validation error.
            validateConfig(edorConfig, configId);
            edorConfig.setConfigId(configId);
            return edorConfig;
        }
    }

    private void validateConfig(EdorConfig edorConfig, String configId) {
        try {
            Assert.notNull(edorConfig, "Configuration must not be empty");
            Assert.notNull(edorConfig.getSystemType(), "System type must not be empty");
            Assert.hasText(edorConfig.getEDeliveryAddress(), "e-Delivery Address must not be empty");
            Assert.hasText(edorConfig.getOAuth2Client(), "OAuth2 client must not be empty");
            Assert.hasText(edorConfig.getOAuth2Connection(), "OAuth2 connection must not be empty");
        } catch (Exception e) {
            // Wraps the first failed assertion with the config id; for example, a missing
            // systemType in config X gives: PCM Config validation failed for config "X". Reason:
            // System type must not be empty.
            throw new IllegalArgumentException("PCM Config validation failed for config \"" + configId + "\". Reason: " + e.getMessage(), e);
        }
    }

    private boolean configExists(String configId) {
        return configurationFileService.doesFileExist(plugin.getKey(), configId);
    }
}
