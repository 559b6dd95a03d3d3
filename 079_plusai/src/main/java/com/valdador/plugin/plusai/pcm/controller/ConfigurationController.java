/*
 * Serves GET /pcm/configurations. It asks the configuration file service for the id of every
 * readable file under this plugin's key, wraps each id in a map with the single key "id", and
 * returns the list together with its size as a counted result.
 */
package com.valdador.plugin.plusai.pcm.controller;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.pwfl.search.CountedResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * REST responses use {@code Map<String,String>} per element so each fetched configuration id is shown as a
 * single-key object ({@code id}), not a bare string.
 */
@Controller
@RequestMapping("/pcm")
public class ConfigurationController {

    @Autowired
    private ConfigurationFileService configurationFileService;

    @Autowired
    private Plugin plugin;

    @ResponseBody
    @RequestMapping(value = "/configurations", method = RequestMethod.GET)
    public CountedResult<Map<String, String>> getConfigurationIds() {
        // The service returns an array, and each element becomes an immutable one-entry map; an
        // empty array gives an empty list and a count of zero.
        List<Map<String, String>> configs = Arrays
                .stream(configurationFileService.getAllReadableFilesIds(plugin.getKey()))
                .map(configId -> Collections.singletonMap("id", configId))
                .collect(Collectors.toList());
        // The count is taken from the list itself, so it always equals the number of ids returned.
        return new CountedResult<>(configs.size(), configs);
    }
}
