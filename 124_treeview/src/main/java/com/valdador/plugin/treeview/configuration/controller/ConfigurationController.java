/*
 * Serves the tree-view configuration over HTTP GET as a raw JSON string. The controller hands the
 * response to CacheUtil.noCache first, then returns whatever ConfigurationService.getRawJson
 * yields, unparsed and unchecked. The same raw JSON is what TreeMenuBuilder parses to decide menu
 * visibility, so both read one source.
 */
package com.valdador.plugin.treeview.configuration.controller;

import com.valdador.plugin.treeview.configuration.service.ConfigurationService;
import com.valdador.plugin.treeview.util.CacheUtil;

import jakarta.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("api/configuration")
public class ConfigurationController {

    private static final Logger log = LoggerFactory.getLogger(ConfigurationController.class);

    @Autowired
    private ConfigurationService configurationService;

    @ResponseBody
    @RequestMapping(method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    public String getConfiguration(HttpServletResponse response) {
        // Runs before the body is produced, so the helper can act on the response while it is
        // still untouched.
        CacheUtil.noCache(response);
        String configurationJson = configurationService.getRawJson();
        // Returned verbatim; with @ResponseBody and the declared produces type it is written as
        // UTF-8 JSON, even if the service returns malformed text.
        return configurationJson;
    }
}
