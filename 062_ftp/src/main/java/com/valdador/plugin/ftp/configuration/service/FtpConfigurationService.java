/*
 * Loads a stored connection configuration by id and checks it before it is used to connect. The
 * public method reads the configuration file stored under this plugin's key and the given id,
 * decodes it as UTF-8 and maps the JSON onto ConnectionConfigurationDto. It then asserts that the
 * fields needed to connect are present.
 */
package com.valdador.plugin.ftp.configuration.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.ftp.configuration.dto.ConnectionConfigurationDto;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class FtpConfigurationService {

    /**
     * This is a default Jackson mapper created by the service itself, not taken from the Spring
     * context.
     */
    private final ObjectMapper mapper = new ObjectMapper();
    @Autowired
    private ConfigurationFileService configurationFileService;
    @Autowired
    private Plugin plugin;

    public ConnectionConfigurationDto getConfigurationFromPCM(String configId) throws IOException {
        ConnectionConfigurationDto connectionConfiguration = readServerConfiguration(configId);
        validateConfiguration(connectionConfiguration);
        return connectionConfiguration;
    }

    private ConnectionConfigurationDto readServerConfiguration(String configId) throws IOException {
        // try-with-resources closes the stored file's stream even when decoding or mapping fails.
        // Read errors and JSON errors both surface as IOException.
        try (InputStream stream = configurationFileService.readFile(plugin.getKey(), configId)) {
            String configuration = IOUtils.toString(stream, StandardCharsets.UTF_8);
            return mapper.readValue(configuration, ConnectionConfigurationDto.class);
        }
    }

    /**
     * Each Assert.notNull throws IllegalArgumentException with its message. The first null field
     * stops the check, so fields after it are not examined.
     */
    private void validateConfiguration(ConnectionConfigurationDto connectionConfiguration) {
        Assert.notNull(connectionConfiguration.getServerAddress(), "serverAddress cannot be null");
        Assert.notNull(connectionConfiguration.getPortNumber(), "portNumber cannot be null");
        Assert.notNull(connectionConfiguration.getUserName(), "userName cannot be null");
        Assert.notNull(connectionConfiguration.getPassword(), "password cannot be null");
        Assert.notNull(connectionConfiguration.getProtocol(), "protocol cannot be null");
    }
}
