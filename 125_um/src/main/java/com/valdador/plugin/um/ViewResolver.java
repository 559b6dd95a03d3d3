/*
 * Maps the /um request path to the view named um.
 */
package com.valdador.plugin.um;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class ViewResolver {

    @RequestMapping("/um")
    public String showAdministration() {
        return "um";
    }

}
