/*
 * Component category for the Office 365 integrator. getName translates the category's message key
 * through a translator that is fetched on the first call and cached in a static field.
 */
package com.valdador.plugin.office365;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum Categories implements Category {
    PLUS_OFFICE365_INTEGRATOR("categories.plus-office365-integrator");

    private static Translator translator;

    private final String name;

    Categories(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        if (null == translator) {
            translator = Translators.get(Categories.class);
        }
        return translator.getMessage(name);
    }
}
