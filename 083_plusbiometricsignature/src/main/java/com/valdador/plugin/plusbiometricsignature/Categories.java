/*
 * Provides the plugin's single component category; its stored translation key becomes display text
 * through a class-wide translator each time the name is requested.
 */
package com.valdador.plugin.plusbiometricsignature;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum Categories implements Category {
    BIOMETRIC_SIGNATURE("categories.biometric-signature");

    private static final Translator TRANSLATOR = Translators.get(Categories.class);

    private final String name;

    Categories(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        // No text is cached, so each call wraps the key again.
        LocalizedString translation = new LocalizedString(name, TRANSLATOR);
        return translation.getOptional();
    }

}
