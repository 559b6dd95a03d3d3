/*
 * Maps the /administration request to the view named "administration", adding no model data.
 */
package com.valdador.plugin.wizards.changedata.administration;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class AdministrationController {

    @RequestMapping("/administration")
    public String administration() {
        return "administration";
    }

}
