/*
 * Renders the about page for any HTTP method on api/about. AboutService picks the view name, and
 * the plugin version from PluginService goes into the model. The two service calls are
 * independent; the model is built only after both return.
 */
package com.valdador.plugin.pwe.web.rest;

import com.valdador.plugin.pwe.service.about.AboutService;
import com.valdador.plugin.pwe.service.plugin.PluginService;
import com.valdador.plugin.pwe.web.support.dto.plugin.PluginVersionDto;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("api/about")
public class AboutController {

    @Autowired
    private AboutService aboutService;
    @Autowired
    private PluginService pluginService;

    @RequestMapping
    public ModelAndView about() {
        String viewName = aboutService.getViewName();
        PluginVersionDto pluginVersion = pluginService.getPluginVersion();

        ModelAndView modelAndView = new ModelAndView(viewName);
        // The view receives the version under the model key pluginVersion.
        modelAndView.addObject("pluginVersion", pluginVersion);

        return modelAndView;
    }
}
