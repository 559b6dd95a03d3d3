/*
 * Builds a view path for the current language by placing it between two copies of the folder name,
 * e.g. language en gives about/en/about.
 */
package com.valdador.plugin.pwe.service.about;

import com.valdador.plugin.pwe.util.PweUtils;

import org.springframework.stereotype.Service;

@Service
public class AboutService {

    private static final String MAIN_FOLDER = "about";

    public String getViewName() {
        StringBuilder viewName = new StringBuilder();
        viewName.append(MAIN_FOLDER);
        viewName.append("/");
        viewName.append(PweUtils.getLanguage());
        viewName.append("/");
        viewName.append(MAIN_FOLDER);
        return viewName.toString();
    }
}
