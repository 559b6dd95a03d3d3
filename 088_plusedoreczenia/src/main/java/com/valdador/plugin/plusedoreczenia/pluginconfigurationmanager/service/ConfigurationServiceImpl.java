/*
 * Loads configurations stored under the plugin's key and parses them as JSON into EdorConfig with
 * Gson. Before reading, it checks that the id exists. Listing returns the ids the file service
 * reports as readable.
 */
package com.valdador.plugin.plusedoreczenia.pluginconfigurationmanager.service;

import com.google.gson.Gson;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.plugin.plusedoreczenia.pluginconfigurationmanager.dto.EdorConfig;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@SuppressWarnings("javadoc")
@Service
public class ConfigurationServiceImpl implements ConfigurationService {

    private final Gson gson = new Gson();

    @Autowired
    private ConfigurationFileService configurationFileService;
    @Autowired
    private Plugin plugin;

    @Override
    public EdorConfig readConfigurationFromPCM(String configId) throws IOException {
        // A missing id makes Assert throw IllegalArgumentException with the quoted id in the
        // message, before any read is attempted.
        Assert.isTrue(configExists(configId), MessageFormat.format("Config \"{0}\" does not exist", configId));

        // Try-with-resources closes the file stream even when decoding or parsing fails.
        try (InputStream configInputStream = configurationFileService.readFile(plugin.getKey(), configId)) {
            String config = IOUtils.toString(configInputStream, StandardCharsets.UTF_8);
            EdorConfig edorConfig = gson.fromJson(config, EdorConfig.class);
            // The id is stored on the object here because it comes from the file lookup rather
            // than from the file's contents.
            edorConfig.setConfigId(configId);
            return edorConfig;
        }
    }

    @Override
    public List<String> getAllConfigurationIds() {
        // Arrays.asList returns a fixed-size view of the array, so calling add or remove on the
        // result throws UnsupportedOperationException.
        return Arrays.asList(configurationFileService.getAllReadableFilesIds(plugin.getKey()));
    }

    private boolean configExists(String configId) {
        return configurationFileService.doesFileExist(plugin.getKey(), configId);
    }
}
