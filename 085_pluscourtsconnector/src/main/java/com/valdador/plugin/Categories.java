/*
 * Declares the plugin's single component category. getName translates the category key through a
 * static translator, which is fetched on the first call and reused after that.
 */
package com.valdador.plugin;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

/**
 * Categories of the plugin's components.
 */
public enum Categories implements Category {
    PLUS_COURTS_CONNECTOR("categories.plusCourtsConnector");

    private static Translator translator;

    private final String name;

    Categories(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        if (translator == null) {
            translator = Translators.get(Categories.class);
        }
        return translator.getMessage(name);
    }
}
