/*
 * Builds the name of the language-specific about view as the folder constant, the current language
 * from PweUtils and the page name, joined by slashes.
 */
package com.valdador.plugin.pwe.service.about;

import com.valdador.plugin.pwe.util.PweUtils;

import org.springframework.stereotype.Service;

@Service
public class AboutServiceImpl implements AboutService {
    /**
     * Zmienna przechowujaca wartosc folderu w ktorym znajduja sie zasoby widoku
     */
    private static final String MAIN_FOLDER = "about";

    @Override
    public String getViewName() {
        StringBuilder viewName = new StringBuilder();

        viewName.append(MAIN_FOLDER);
        viewName.append("/");
        // For a language value of "en" the result is "about/en/about".
        viewName.append(PweUtils.getLanguage());
        viewName.append("/");
        viewName.append("about");

        return viewName.toString();

    }
}
