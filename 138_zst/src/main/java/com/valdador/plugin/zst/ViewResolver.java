/*
 * Answers requests to /zst with the view name zst, leaving page rendering to view resolution.
 */
package com.valdador.plugin.zst;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class ViewResolver {
    
    @RequestMapping("/zst")
    public String showAdministration() {
        return "zst";
    }

}
