/*
 * Resolves requests to experimental-flags to the view named experimentalFlags, without adding
 * model data.
 */
package com.valdador.plugin.components.controllers.experimental;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class ExperimentalFlagsViewController {

    @RequestMapping("experimental-flags")
    public String view() {
        return "experimentalFlags";
    }
}
