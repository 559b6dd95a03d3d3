/*
 * Reads a configuration file stored under one fixed plugin id through the injected file service.
 * It checks that the file exists first, then returns the whole content buffered in memory.
 */
package com.valdador.plugin.googlecloudintegrator.pluginconfigurationmanager.service;

import com.google.common.io.ByteStreams;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import lombok.SneakyThrows;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class ConfigurationServiceImpl implements ConfigurationService {

    private static final String PLUGIN_ID = "com.valdador.plugin-plus-google-cloud-integrator";

    @Autowired
    private ConfigurationFileService configurationFileService;

    @Override
    @SneakyThrows
    public ByteArrayInputStream readConfigurationFromPCM(String configId) {

        // Throws IllegalArgumentException when the file is absent, so readFile is only reached for
        // ids that exist.
        Assert.isTrue(configExist(configId), String.format("Config \"%s\" does not exist", configId));

        // Try-with-resources closes the source stream once its bytes are fully copied, so the
        // caller gets a self-contained stream.
        try (InputStream in = configurationFileService.readFile(PLUGIN_ID, configId)) {
            byte[] targetArray = ByteStreams.toByteArray(in);
            return new ByteArrayInputStream(targetArray);
        }
    }

    private boolean configExist(String config) {

        return configurationFileService.doesFileExist(PLUGIN_ID, config);
    }
}
