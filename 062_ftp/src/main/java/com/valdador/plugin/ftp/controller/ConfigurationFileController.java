/*
 * Serves one page of the configuration file ids readable for this plugin, each wrapped as a JSON
 * object with a single configurationFileName key. The ids come from ConfigurationFileService for
 * the injected plugin's key. They are filtered by a case-insensitive substring match on query and
 * counted, and ControllerTools.getSubData then cuts the page.
 */
package com.valdador.plugin.ftp.controller;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.ftp.controller.tools.ControllerTools;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.pwfl.search.CountedResult;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/config")
public class ConfigurationFileController {

    @Autowired
    private ConfigurationFileService configurationFileService;

    @Autowired
    private Plugin plugin;

    @RequestMapping(value = "configurationFilesList", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<Map<String, String>> getConfigurationFilesList(@RequestParam String query,
                                                                        @RequestParam String start, @RequestParam String limit) {
        CountedResult<Map<String, String>> result = new CountedResult<Map<String, String>>();

        String[] configurationFiles = configurationFileService.getAllReadableFilesIds(plugin.getKey());

        List<Map<String, String>> configurationFileInfoList = new LinkedList<>();

        for (String configurationFile : configurationFiles) {
            // A blank query keeps every id; otherwise both sides are lower-cased, so query "Ftp"
            // keeps "my-ftp.xml".
            if (StringUtils.isBlank(query) || configurationFile.toLowerCase().contains(query.toLowerCase())) {
                configurationFileInfoList.add(Collections.singletonMap("configurationFileName", configurationFile));
            }
        }

        // The count is taken before paging, so the client gets the full match total alongside a
        // single page.
        int totalResult = configurationFileInfoList.size();

        ControllerTools<Map<String, String>> controllerTools = new ControllerTools<>();
        // start and limit arrive as strings, and a non-numeric value makes Integer.parseInt throw
        // NumberFormatException. If the total is not above limit, the whole list is returned and
        // start is ignored. With 10 matches, start 5 and limit 5, the page is subList(5, 10).
        result.setData(controllerTools.getSubData(configurationFileInfoList, Integer.parseInt(start), Integer.parseInt(limit), totalResult));
        result.setTotal(totalResult);

        return result;
    }
}
