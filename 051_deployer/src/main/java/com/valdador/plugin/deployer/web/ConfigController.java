/*
 * Answers GET /config with the view name config for Spring MVC to resolve to a page; it adds no
 * model data.
 */
package com.valdador.plugin.deployer.web;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
public class ConfigController {

    @RequestMapping(value = "/config", method = RequestMethod.GET)
    public String configView() {
        return "config";
    }
}
