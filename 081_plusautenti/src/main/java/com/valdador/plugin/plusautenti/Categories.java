/*
 * Defines the one workflow category used to group the plugin's applications; getName resolves the
 * stored message key through a class-level translator on every call.
 */
package com.valdador.plugin.plusautenti;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum Categories implements Category {

    PLUS_AUTENTI("categories.plusautenti");

    private final static Translator translator = Translators.get(Categories.class);

    private final String name;

    Categories(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return translator.getMessage(name);
    }
}
