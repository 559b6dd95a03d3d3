/*
 * Component category for the OCI plugin. Its display name is the translation of its message key,
 * looked up on each call.
 */
package com.valdador.plugin.oci.action;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum Categories implements Category {
    OCI("categories.oci");

    private static Translator translator;

    private final String name;

    Categories(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        // The translator is fetched once, on first use, and kept in the static field.
        if (null == translator) {
            translator = Translators.get(Categories.class);
        }
        return translator.getMessage(name);
    }
}
