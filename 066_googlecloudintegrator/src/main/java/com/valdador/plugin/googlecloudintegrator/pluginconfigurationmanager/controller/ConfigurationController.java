/*
 * Lists the configuration ids this plugin can read, as a GET on "configurations". The ids come
 * from the injected ConfigurationFileService, looked up with the plugin's key. Each id is wrapped
 * as {"configurationId": id}, and the list goes into a CountedResult whose count equals the list
 * size. These ids are the configId values the Drive endpoints accept.
 */
package com.valdador.plugin.googlecloudintegrator.pluginconfigurationmanager.controller;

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

@Controller
@RequestMapping("configurations")
public class ConfigurationController {

    @Autowired
    private Plugin plugin;
    @Autowired
    private ConfigurationFileService configurationFileService;

    @RequestMapping(method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<Map<String, String>> getConfigurationIds() {
        // Order follows the array returned by the file service; singletonMap makes each entry an
        // immutable one-key map.
        List<Map<String, String>> configList = Arrays.stream(configurationFileService.getAllReadableFilesIds(plugin.getKey()))
                .map(configId -> Collections.singletonMap("configurationId", configId))
                .collect(Collectors.toList());
        return new CountedResult<>(configList.size(), configList);
    }
}
