/*
 * A single component category whose display name is resolved on each getName call. The stored key
 * categories.vendor is looked up through this enum's translator, giving the optional localized
 * text.
 */
package com.valdador.plugin.vendor.checker.actions.categories;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum Categories implements Category {
    VENDOR("categories.vendor");

    private final String name;

    Categories(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        // The translator is fetched again on every call and is not cached.
        Translator translator = Translators.get(Categories.class);
        LocalizedString text = new LocalizedString(name, translator);
        return text.getOptional();
    }
}
