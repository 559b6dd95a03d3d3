/*
 * Exposes HTTP endpoints under config/password that list a configuration's passwords and save or
 * delete a single password, handing all storage work to PasswordService. Save and delete never let
 * an exception escape. They log it and return a failure Response carrying a message translated
 * through the plugin's translator, so callers must check the Response body rather than the HTTP
 * status.
 */
package com.valdador.plugin.oci.administration.password;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.oci.administration.ConfigService;
import com.valdador.plugin.oci.administration.Response;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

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
@RequestMapping("config/password")
public class PasswordController {
    private static final Logger logger = LoggerFactory.getLogger(PasswordController.class);

    @Autowired
    private Plugin plugin;
    @Autowired
    private PasswordService passwordService;
    @Autowired
    private ConfigService configService;

    @ResponseBody
    @RequestMapping("/{configId}")
    public PasswordsWrapper getPasswords(@PathVariable Long configId) {
        // The list comes from getByConfigId, which filters passwords on the id of their config,
        // and is wrapped in PasswordsWrapper to form the response body.
        return new PasswordsWrapper(passwordService.getByConfigId(configId));
    }

    @ResponseBody
    @RequestMapping(value = "save", method = RequestMethod.POST)
    public Response savePassword(@RequestBody Password password) {
        try {
            // A non-null id marks a password that is already stored, so it is updated. A body
            // without an id is inserted through save. For example, a body with id 5 is updated,
            // while one with no id creates a new row.
            if (password.getId() != null) {
                passwordService.update(password);
            } else {
                passwordService.save(password);
            }

            return new Response(true);
        } catch (Exception e) {
            // The translator is looked up only on the failure path, keyed by the plugin's key, to
            // localise the error text sent back to the client.
            Translator t = Translators.get(plugin.getKey());
            logger.error("Error writing password.", e);
            return new Response(false, t.getMessage("oci.password.save.error"));
        }
    }

    @ResponseBody
    @RequestMapping(value = "delete/{id}", method = RequestMethod.GET)
    public Response deletePassword(@PathVariable Long id) {
        try {
            // The entity is loaded by id first so delete receives a Password instance. A failure
            // in either the lookup or the removal ends in the catch block and a failure Response.
            Password password = passwordService.get(id);

            passwordService.delete(password);

            return new Response(true);
        } catch (Exception e) {
            Translator t = Translators.get(plugin.getKey());
            logger.error("Error deleting password.", e);
            return new Response(false, t.getMessage("oci.password.delete.error"));
        }
    }

}
