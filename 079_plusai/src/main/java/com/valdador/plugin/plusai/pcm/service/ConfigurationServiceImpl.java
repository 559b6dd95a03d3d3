/*
 * Reads a named configuration file stored under this plugin's key and maps its JSON onto a
 * PlusAiConfigurationDto with Gson. The existence check runs before the file is opened, so a
 * missing name fails before any stream is opened.
 */
package com.valdador.plugin.plusai.pcm.service;

import com.google.gson.Gson;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.plugin.plusai.pcm.dto.PlusAiConfigurationDto;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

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
    public PlusAiConfigurationDto readConfigurationFromPCM(String filename) throws IOException {
        // Assert.isTrue throws IllegalArgumentException with the formatted text, e.g. Config
        // "a.json" does not exist, rather than an IOException.
        Assert.isTrue(configExist(filename), String.format("Config \"%s\" does not exist", filename));
        // Try-with-resources closes the stream even when decoding or parsing throws.
        try (InputStream stream = configurationFileService.readFile(plugin.getKey(), filename)) {
            String configAsJson = IOUtils.toString(stream, StandardCharsets.UTF_8);
            // Gson returns null for empty text and ignores JSON fields the DTO does not declare.
            return gson.fromJson(configAsJson, PlusAiConfigurationDto.class);
        }
    }

    private boolean configExist(String filename) {
        return configurationFileService.doesFileExist(plugin.getKey(), filename);
    }
}
