/*
 * Lists this plugin's configuration file ids for a GET lookup, optionally narrowed by a search
 * text. The ids come from the configuration file service for the plugin's artifact id, are
 * filtered, and are wrapped in a counted result.
 */
package com.valdador.plugin.plusautenti.configuration.controller;

import com.google.common.collect.ImmutableMap;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.pwfl.search.CountedResult;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/pcm")
public class AutentiPCMController {

    private final static Logger log = LoggerFactory.getLogger(AutentiPCMController.class);

    @Autowired
    ConfigurationFileService configurationFileService;

    @ResponseBody
    @RequestMapping(value = "configurations", method = RequestMethod.GET)
    public CountedResult<Map<String, String>> getPCMConfigIds(@RequestParam(required = false) String query) {
        // Only files readable for the artifact id "com.valdador.plugin-plus-autenti" are returned.
        String[] allReadableFilesIds = configurationFileService
                .getAllReadableFilesIds("com.valdador.plugin-plus-autenti");

        // Matching is a case-insensitive substring test, and a null query becomes an empty string,
        // which every id contains, so no query returns all ids. Example: ids
        // "autenti_configuration" and "test" with query "AUT" keep only the first. Each id becomes
        // a one-entry map under "key".
        List<Map<String, String>> data = Arrays.stream(allReadableFilesIds)
                .filter(key -> key.toUpperCase().contains(query != null ? query.toUpperCase() : ""))
                .map(key -> ImmutableMap.of("key", key))
                .collect(Collectors.toList());
        CountedResult<Map<String, String>> result = new CountedResult<>();
        result.setData(data);
        // The total is the count after filtering, not the number of readable files.
        result.setTotal(data.size());
        return result;
    }
}
