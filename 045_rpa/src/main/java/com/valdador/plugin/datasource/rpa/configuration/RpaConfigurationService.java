/*
 * Loads the RPA configuration by reading the plugin's stored JSON file, decoding it as UTF-8 and
 * mapping it with Gson onto RpaConfiguration.
 */
package com.valdador.plugin.datasource.rpa.configuration;

import com.google.gson.Gson;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import lombok.SneakyThrows;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RpaConfigurationService {

    @Autowired
    private ConfigurationFileService configurationFileService;

    @Autowired
    private Plugin plugin;

    @SneakyThrows
    public RpaConfiguration getConfiguration() {
        // Fails with IllegalArgumentException when the file was never created, for example before
        // ConfigurationInitTask has run.
        if (!configurationFileService.doesFileExist(plugin.getKey(), ConfigurationInitTask.READABLE_FILE_ID)) {
            throw new IllegalArgumentException("Configuration file does not exist in PCM!");
        }

        InputStream is = configurationFileService.readFile(plugin.getKey(), ConfigurationInitTask.READABLE_FILE_ID);
        Reader reader = new InputStreamReader(is, StandardCharsets.UTF_8);

        // Gson fills simultaneousInstances from the JSON field of the same name; checked
        // exceptions from reading escape undeclared through SneakyThrows.
        return new Gson().fromJson(reader, RpaConfiguration.class);
    }
}
