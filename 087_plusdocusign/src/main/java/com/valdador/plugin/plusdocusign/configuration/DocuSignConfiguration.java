/*
 * Loads the plugin's stored JSON configuration and turns it into a map of string settings.
 * getConfigurationMap reads the file through the configuration file service, parses it with
 * Jackson into a HashMap<String, String>, and checks that four required parameters are present
 * before returning it. A missing file raises RuntimeException, and a missing or blank required
 * parameter raises IllegalArgumentException, so callers get either a complete map or an exception.
 */
package com.valdador.plugin.plusdocusign.configuration;

import com.docusign.esign.client.ApiException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.plugin.plusdocusign.utils.PDSSpringContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.util.Assert;

public class DocuSignConfiguration {
    private ConfigurationFileService configurationFileService = PDSSpringContext.getBean(ConfigurationFileService.class);
    private Plugin plugin = PDSSpringContext.getBean(Plugin.class);

    public Map<String, String> getConfigurationMap() throws JsonParseException, JsonMappingException, IOException, IllegalArgumentException, ApiException {
        String configurationJsonString = getConfigurationFileAsJsonString();

        ObjectMapper mapper = new ObjectMapper();
        TypeReference<HashMap<String, String>> typeRef = new TypeReference<HashMap<String, String>>() {};

        // Each top-level JSON field becomes one entry; DS_TARGET_ACCOUNT_ID is not checked below,
        // so it may be absent from the returned map.
        Map<String, String> configurationMap = mapper.readValue(configurationJsonString, typeRef);

        checkIfConfigurationIsComplete(configurationMap);
        return configurationMap;
    }

    private String getConfigurationFileAsJsonString() {
        if (this.configurationFileService.doesFileExist(plugin.getKey(), ConfigurationInitTask.READABLE_FILE_ID)) {
            InputStream confStream = this.configurationFileService.readFile(plugin.getKey(), ConfigurationInitTask.READABLE_FILE_ID);
            // Lines are joined with no separator, which drops the line breaks; JSON allows that
            // between tokens.
            return new BufferedReader(
                    new InputStreamReader(confStream, StandardCharsets.UTF_8))
                    .lines()
                    .collect(Collectors.joining(""));
        } else {
            throw new RuntimeException("Configuration file does not exist! Please add appropriate configuration file for Plus DocuSign plugin.");
        }
    }

    /**
     * Spring's Assert.hasText rejects null, empty and whitespace-only values, so a key whose value
     * is "  " fails the same way as a missing key; the checks stop at the first parameter that
     * fails.
     */
    private void checkIfConfigurationIsComplete(Map<String, String> configurationMap) {
        Assert.hasText(configurationMap.get(PDSConfigParameter.DS_AUTH_SERVER), getErrorMsg(PDSConfigParameter.DS_AUTH_SERVER));
        Assert.hasText(configurationMap.get(PDSConfigParameter.DS_CLIENT_ID), getErrorMsg(PDSConfigParameter.DS_CLIENT_ID));
        Assert.hasText(configurationMap.get(PDSConfigParameter.DS_USER_ID), getErrorMsg(PDSConfigParameter.DS_USER_ID));
        Assert.hasText(configurationMap.get(PDSConfigParameter.DS_PRIVATE_KEY), getErrorMsg(PDSConfigParameter.DS_PRIVATE_KEY));
    }

    /**
     * For example, DS_CLIENT_ID gives "DS_CLIENT_ID config parameter must be defined!".
     */
    private static String getErrorMsg(String parameter) {
        return parameter + " config parameter must be defined!";
    }
}
