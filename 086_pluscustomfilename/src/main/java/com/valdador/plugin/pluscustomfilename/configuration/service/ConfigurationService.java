/*
 * Loads every readable configuration file stored under this plugin's key, parses each from JSON
 * into a ChangeFileNameConfig and checks its required fields. File ids are listed first, then each
 * file is opened, parsed and validated in stream order. Nothing is cached, so each call reads
 * storage again.
 */
package com.valdador.plugin.pluscustomfilename.configuration.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.plugin.pluscustomfilename.configuration.dto.ChangeFileNameConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class ConfigurationService {
    private final ObjectMapper objectMapper = new ObjectMapper();
    @Autowired
    private Plugin plugin;
    @Autowired
    private ConfigurationFileService configurationFileService;

    /**
     * peek runs for each element because toList is terminal; the first invalid file throws
     * IllegalArgumentException, so no list is returned even if other files are valid.
     */
    public List<ChangeFileNameConfig> getAllPcmConfigurations() {
        return Arrays.stream(configurationFileService.getAllReadableFilesIds(plugin.getKey()))
                .map(this::readConfiguration)
                .peek(this::validateConfiguration)
                .toList();
    }

    private ChangeFileNameConfig readConfiguration(final String fileId)  {
        try (InputStream inputStream = configurationFileService.readFile(plugin.getKey(), fileId)) {
            return objectMapper.readValue(inputStream, ChangeFileNameConfig.class);
        } catch (IOException e) {
            // Read and parse failures are rethrown unchecked so this method can serve as a stream
            // mapper; try-with-resources closes the stream on both paths.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    private void validateConfiguration(ChangeFileNameConfig configuration) {
        Assert.notNull(configuration.getActiveConfiguration(), "Parameter activeConfiguration cannot be null");
        Assert.hasText(configuration.getDocumentClassName(), "Parameter documentClassName cannot be null or empty");
        Assert.hasText(configuration.getProcessId(), "Parameter processId cannot be null or empty");
        Assert.hasText(configuration.getDocumentName(), "Parameter documentName cannot be null or empty");
    }
}
