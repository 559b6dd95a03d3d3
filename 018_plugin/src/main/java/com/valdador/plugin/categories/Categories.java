/*
 * Enum of component categories whose display name comes from a translation key, resolved through
 * one translator that all constants share.
 */
package com.valdador.plugin.categories;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum Categories implements Category {
    CUSTOM_REKEEP("categories.custom.rekeep");

    private static Translator translator;
    private String name;

    Categories(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        // The translator is looked up on the first getName call rather than when the class loads,
        // then kept in the static field and reused by every constant.
        if (null == translator) {
            translator = Translators.get(Categories.class);
        }
        LocalizedString text = new LocalizedString(this.name, translator);

        return text.getOptional();
    }
}
