/*
 * Supplies the plugin's single category, whose display name is resolved from a translation key
 * each time getName is called.
 */
package com.valdador.plugin.plushermesintegratorwitpol;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum Categories implements Category {

    PLUS_HERMES_INTEGRATOR_WITPOL("plushermesintegratorwitpol.category.name");

    private final String name;

    Categories(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        // Fetched on every call rather than stored in the enum; LocalizedString then resolves the
        // key held in name through it.
        Translator translator = Translators.get("com.valdador.plugin-plushermesintegratorwitpol");
        return new LocalizedString(name, translator).getOptional();
    }
}
