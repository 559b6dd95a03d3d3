/*
 * Serves the multitenancy administration page by returning its view name for GET requests, without
 * adding anything to the model.
 */
package com.valdador.plugin.multitenancy;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
public class ViewController {

	@RequestMapping(value = "/mt-administration", method = RequestMethod.GET)
    public String showAdministration(Model model) {
        return "mt-administration";
    }
	
}
