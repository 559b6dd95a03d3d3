/*
 * Serves two JSON lookups under /config. The first returns the system types from EdorSystemType as
 * a code-to-translation map. The second returns the ids of readable configuration files belonging
 * to this plugin, narrowed by a text query.
 */
package com.valdador.plugin.plusedoreczenia.controller;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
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
     * Scopes the file lookup to configuration files registered under this plugin id.
     */
    private static final String PLUGIN_ID = "com.valdador.plugin-plus-edoreczenia";

    @Autowired
    private ConfigurationFileService configurationFileService;

    @RequestMapping(value = "systemTypes", method = RequestMethod.GET)
    public @ResponseBody Map<String, String> getEdorSystemTypes() {
        // Keys come from each constant's toString and values from getTranslation. The
        // LinkedHashMap keeps the stream's order, and the merge function keeps the first entry if
        // two keys collide.
        return EdorSystemType.stream()
                .collect(Collectors.toMap(Enum::toString, EdorSystemType::getTranslation, (e1, e2) -> e1, LinkedHashMap::new));
    }

    @RequestMapping(value = "configurationIds", method = RequestMethod.GET)
    public @ResponseBody CountedResult<Map<String,String>> getConfigurationIds(@RequestParam(required = false) String query){
        // Ids that contain query as a case-insensitive substring are sorted alphabetically, and
        // each is wrapped as a one-entry map under "configId". For example, query "prod" keeps
        // "ProdMain".
        List<Map<String, String>> configList = Arrays.stream(configurationFileService.getAllReadableFilesIds(PLUGIN_ID))
                .filter(configId -> StringUtils.containsIgnoreCase(configId, query))
                .sorted()
                .map(configId -> Collections.singletonMap("configId", configId))
                .collect(Collectors.toList());

        // No paging is applied, so the count equals the list size.
        return new CountedResult<>(
                configList.size(),
                configList
        );

    }

}
