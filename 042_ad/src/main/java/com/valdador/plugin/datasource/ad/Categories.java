/*
 * Defines the plugin's single category, whose display name is looked up through translation each
 * time it is asked for.
 */
package com.valdador.plugin.datasource.ad;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum Categories implements Category {

    AD("categories.ad");

    private String name;

    private Categories(final String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        // The stored key, categories.ad for AD, is paired with this enum's translator, and the
        // localized text is read from it.
        final Translator translator = Translators.get(Categories.class);
        final LocalizedString text = new LocalizedString(name, translator);
        return text.getOptional();
    }
}
