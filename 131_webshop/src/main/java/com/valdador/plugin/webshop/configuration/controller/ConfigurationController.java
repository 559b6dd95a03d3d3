/*
 * Serves configuration data over HTTP. A GET on the collection filters the service's configuration
 * names by a case-insensitive substring and wraps each name as a single-entry map under "name". It
 * returns one page of these maps with the total match count. A GET on a single name returns that
 * configuration as the service reads it, and any IOException is left to propagate.
 */
package com.valdador.plugin.webshop.configuration.controller;

import com.valdador.plugin.webshop.configuration.ConfigurationService;
import com.valdador.plugin.webshop.configuration.dto.ConfigurationDto;
import com.valdador.pwfl.search.CountedResult;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/api/configurations")
public class ConfigurationController {

    private static final Logger log = LoggerFactory.getLogger(ConfigurationController.class);

    @Autowired
    private ConfigurationService configurationService;

    @ResponseBody
    @RequestMapping(method = RequestMethod.GET)
    public CountedResult<Map<String, String>> getConfigurationList(@RequestParam String query, @RequestParam Integer start, @RequestParam Integer limit) {
        List<Map<String, String>> resultList = configurationService.getConfigurationNames().stream()
                .filter(name -> name.toLowerCase().contains(query.toLowerCase()))
                .map(configurationName -> Collections.singletonMap("name", configurationName))
                .collect(Collectors.toList());

        // start is an offset into the filtered list and limit is the page size; with 5 matches,
        // start 3 and limit 10, Math.min caps the end at 5, giving the last 2 entries, while a
        // start beyond the match count makes subList throw.
        List<Map<String, String>> singlePageResult =
                resultList.subList(start, Math.min(resultList.size(), start + limit));

        // The count covers all matches, not just this page, so a client can work out how many
        // pages exist.
        return new CountedResult(resultList.size(), singlePageResult);
    }

    @ResponseBody
    @RequestMapping(value = "/{name}", method = RequestMethod.GET)
    public ConfigurationDto getConfiguration(@PathVariable String name) throws IOException {
        return configurationService.readConfiguration(name);
    }
}
