/*
 * Provides this plugin's single component category, with its display name translated on each
 * getName call.
 */
package com.valdador.plugin.pluspkobpintegrator;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

/**
 * Categories used by various components of plugin. Categories serves as classification of components.
 * 
 */
public enum Categories implements Category {
    PLUS_PKO_BP("categories.plusPkoBp");

    private static Translator translator;

    private final String name;

    private Categories(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        // The translator is fetched on first use and then kept in a static field shared by every
        // constant.
        if (null == translator) {
            translator = Translators.get(Categories.class);
        }
        return translator.getMessage(name);
    }
}
