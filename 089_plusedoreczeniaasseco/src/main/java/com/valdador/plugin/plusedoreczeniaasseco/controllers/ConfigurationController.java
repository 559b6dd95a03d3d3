/*
 * Serves lookup lists for the plugin's configuration screens. One list maps each system type code
 * to its translation. The other is a filtered, sorted list of the configuration file ids readable
 * for this plugin. The only shared state is the fixed plugin id that scopes every file id lookup.
 */
package com.valdador.plugin.plusedoreczeniaasseco.controllers;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.plugin.plusedoreczeniaasseco.EdorSystemType;
import com.valdador.pwfl.search.CountedResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/config")
public class ConfigurationController {

    /**
     * Identifier under which the configuration file service keeps this plugin's files; every id
     * lookup passes it.
     */
    private static final String PLUGIN_ID = "com.valdador.plugin-plus-edoreczenia-asseco";

    @Autowired
    private ConfigurationFileService configurationFileService;

    @RequestMapping(value = "systemTypes", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, String> getEdorSystemTypes() {
        // Key is the type's string form and value its translation; on a duplicate key the first
        // entry wins, and LinkedHashMap keeps the stream's order in the output.
        return EdorSystemType.stream().collect(Collectors.toMap(
                EdorSystemType::toString,
                EdorSystemType::getTranslation,
                (a, b) -> a,
                LinkedHashMap::new
        ));
    }

    @RequestMapping(value = "configurationIds", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<Map<String, String>> getConfigurationIds(@RequestParam(required = false) String query) {
        // Keeps ids that contain the query regardless of case, sorts them alphabetically and wraps
        // each as a one-entry map under "configId". There is no paging, so the count equals the
        // list size.
        List<Map<String, String>> configList = Arrays.stream(configurationFileService.getAllReadableFilesIds(PLUGIN_ID))
                .filter(configId -> StringUtils.containsIgnoreCase(configId, query))
                .sorted()
                .map(configId -> Collections.singletonMap("configId", configId))
                .toList();
        return new CountedResult<>(configList.size(), configList);
    }
}
