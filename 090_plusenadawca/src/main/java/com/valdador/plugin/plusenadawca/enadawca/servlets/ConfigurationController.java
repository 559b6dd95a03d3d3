/*
 * Exposes a GET endpoint under /configuration that asks the configuration service for its ids and
 * wraps each id in a single-entry map keyed "id", returning these records together with their
 * count.
 */
package com.valdador.plugin.plusenadawca.enadawca.servlets;

import com.valdador.plugin.plusenadawca.pluginconfigurationmanager.services.ConfigurationServiceImpl;
import com.valdador.pwfl.search.CountedResult;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Slf4j
@Controller
@RequestMapping("/configuration")
public class ConfigurationController {

    @Autowired
    private ConfigurationServiceImpl configurationService;

    @ResponseBody
    @RequestMapping(method = RequestMethod.GET)
    public CountedResult<Map<String, String>> getConfigurationIds() {
        // No paging is applied, so the count given to CountedResult is the size of the whole list;
        // an empty id list yields a count of 0 and empty data.
        List<Map<String, String>> configurations = this.configurationService.getConfigurationIds().stream()
                .map(configId -> Collections.singletonMap("id", configId)).collect(Collectors.toList());
        return new CountedResult<>(configurations.size(), configurations);
    }

}
