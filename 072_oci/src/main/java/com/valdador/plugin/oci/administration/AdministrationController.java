/*
 * Serves the plugin's configuration admin screen and JSON endpoints that create, read, list and
 * delete shop configurations, all through ConfigService. Save and delete report their outcome as a
 * Response with a success flag. A save always carries a message translated with the plugin's
 * translator, while a delete carries one only on failure.
 */
package com.valdador.plugin.oci.administration;

import com.valdador.plugin.framework.Plugin;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

import java.util.List;
import java.util.stream.Collectors;

import org.hibernate.HibernateException;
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
public class AdministrationController {

    private static final Logger log = LoggerFactory.getLogger(AdministrationController.class);

    @Autowired
    private ConfigService configService;

    @Autowired
    private Plugin plugin;

    @RequestMapping("/administration")
    public String administration() {
        return "oci";
    }

    @ResponseBody
    @RequestMapping(value = "/config", method = RequestMethod.POST)
    public Response putConfig(@RequestBody Config config) {
        // The translator is fetched before saving so that both the success branch and the error
        // branch can build their message.
        Translator t = Translators.get(plugin.getKey());
        try {
            configService.save(config);
            return new Response(true, t.getMessage("oci.configuration.save.success"));
        } catch (HibernateException he) {
            log.error("Failed to save configuration {}", config, he);
            return new Response(false, t.getMessage("oci.configuration.save.error"));
        }
    }

    @ResponseBody
    @RequestMapping(value = "/config/{name}", method = RequestMethod.GET)
    public Config getConfig(@PathVariable String name) {
        // Matching is case-insensitive and yields the first match or null, as done in
        // ConfigService.getByName.
        return configService.getByName(name);
    }

    @ResponseBody
    @RequestMapping(value = "/configs", method = RequestMethod.GET)
    public List<ConfigDto> getConfigs() {
        // Entities are converted to ConfigDto so the response carries plain fields rather than
        // persistent objects.
        return configService.getConfigs().stream().map(ConfigDto::fromEntity).collect(Collectors.toList());
    }

    @ResponseBody
    @RequestMapping(value = "config/delete/{id}", method = RequestMethod.GET)
    public Response deleteConfiguration(@PathVariable Long id) {
        try {
            // Any exception from the lookup or the delete is caught below and turned into a
            // failure Response with a translated message.
            Config config = configService.get(id);
            configService.delete(config);
            // Success carries no message, unlike a successful save.
            return new Response(true);
        }
        catch (Exception e) {
            Translator t = Translators.get(plugin.getKey());
            log.error("Error deleting configuration with id: " + id, e);
            return new Response(false, t.getMessage("oci.configuration.delete.error"));
        }
    }
}
