/*
 * Declares the plugin's single component category. Its display name is the message for its key,
 * read through a translator that is fetched on the first call and then reused by every later call.
 */
package com.valdador.plugin.plusbnpparibasintegrator;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

/**
 * Categories used by the components of the plugin.
 */
public enum Categories implements Category {
    PLUS_BNPPARIBAS_INTEGRATOR("categories.plusBnpParibasIntegrator");

    private static Translator translator;

    private final String name;

    private Categories(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        // The translator is looked up on first use rather than when the enum is loaded.
        if (null == translator) {
            translator = Translators.get(Categories.class);
        }
        return translator.getMessage(name);
    }
}
