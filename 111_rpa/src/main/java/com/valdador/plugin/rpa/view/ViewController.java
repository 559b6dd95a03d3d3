/*
 * Serves the rpa-manager view and passes it the language of the current request locale as a
 * request attribute.
 */
package com.valdador.plugin.rpa.view;

import javax.servlet.http.HttpServletRequest;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class ViewController {
    private static final String VIEW_FILENAME = "rpa-manager";

    @RequestMapping(VIEW_FILENAME)
    public String configuration(HttpServletRequest request) {
        // LocaleContextHolder returns the locale bound to the current thread; only its language
        // code, for example "en", is exposed.
        request.setAttribute("lang", LocaleContextHolder.getLocale().getLanguage());
        // The returned string is a view name that Spring resolves, not a response body.
        return VIEW_FILENAME;
    }
}
