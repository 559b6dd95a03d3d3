/*
 * Loads a plugin's configuration file from the configuration file store and turns its JSON text
 * into a PlusAiConfigurationDto with Gson. The existence check runs before the read, so a missing
 * path fails early with an IllegalArgumentException that names the path, instead of failing inside
 * the file read.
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
    public PlusAiConfigurationDto readConfigurationFromPCM(String pcmConfigurationPath) throws IOException {
        Assert.isTrue(configExist(pcmConfigurationPath), String.format("Config \"%s\" does not exist", pcmConfigurationPath));
        // The stream is opened under the plugin's key and is closed by try-with-resources even
        // when reading or parsing throws.
        try (InputStream fileStream = configurationFileService.readFile(plugin.getKey(), pcmConfigurationPath)) {
            // Decoding is set to UTF-8, so the text does not depend on the platform's default
            // charset.
            String jsonContent = IOUtils.toString(fileStream, StandardCharsets.UTF_8);
            return gson.fromJson(jsonContent, PlusAiConfigurationDto.class);
        }
    }

    private boolean configExist(String pcmConfigurationPath) {
        return configurationFileService.doesFileExist(plugin.getKey(), pcmConfigurationPath);
    }

}
