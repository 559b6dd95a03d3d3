/*
 * Exposes configuration records as a JSON REST resource under the configs path, mapping GET, POST,
 * PUT and DELETE requests one to one onto the configs service. Each handler writes a debug log
 * line and returns the service's result as the response body. No validation or status handling
 * happens here, so any exception from the service goes on to Spring's error handling.
 */
package com.valdador.plugin.rpa.configs;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import com.valdador.plugin.rpa.configs.dto.CreateConfigDto;
import com.valdador.plugin.rpa.configs.dto.UpdateConfigDto;
import com.valdador.plugin.rpa.configs.entities.Config;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("configs")
public class ConfigsController {

    private static final Logger log = LoggerFactory.getLogger(ConfigsController.class);

    private final ConfigsService configsService;

    /**
     * Constructor injection keeps the service final and set once.
     */
    @Autowired
    public ConfigsController(ConfigsService configsService) {
        this.configsService = configsService;
    }

    @RequestMapping(method = RequestMethod.GET, produces = APPLICATION_JSON_VALUE)
    @ResponseBody
    public List<Config> getConfigs() {
        log.debug("Get configs");
        // The list comes back already sorted by id from the service.
        return configsService.getConfigs();
    }

    /**
     * For GET configs/{id}, the path segment is passed on unchanged as the string primary key.
     */
    @RequestMapping(value = "{id}", method = RequestMethod.GET, produces = APPLICATION_JSON_VALUE)
    @ResponseBody
    public Config getConfig(@PathVariable String id) {
        log.debug("Get config");
        return configsService.getConfig(id);
    }

    /**
     * For POST configs, the JSON body binds to CreateConfigDto, whose id field becomes the new
     * record's key.
     */
    @RequestMapping(method = RequestMethod.POST, produces = APPLICATION_JSON_VALUE)
    @ResponseBody
    public Config createConfig(@RequestBody CreateConfigDto createConfigDto) {
        log.debug("Create config");
        return configsService.createConfig(createConfigDto);
    }

    /**
     * For PUT configs/{id}, the id comes only from the path because UpdateConfigDto has no id, and
     * every body field, null included, overwrites the stored one.
     */
    @RequestMapping(value = "{id}", method = RequestMethod.PUT, produces = APPLICATION_JSON_VALUE)
    @ResponseBody
    public Config updateConfig(
        @PathVariable String id,
        @RequestBody UpdateConfigDto updateConfigDto
    ) {
        log.debug("Update config");
        return configsService.updateConfig(id, updateConfigDto);
    }

    /**
     * DELETE responds with the removed record as it was loaded just before deletion.
     */
    @RequestMapping(value = "{id}", method = RequestMethod.DELETE, produces = APPLICATION_JSON_VALUE)
    @ResponseBody
    public Config deleteConfig(@PathVariable String id) {
        log.debug("Delete config");
        return configsService.deleteConfig(id);
    }

}
