/*
 * Supplies the one category that groups this plugin's actions, and resolves its display name by
 * looking up the stored key through a translator.
 */
package com.valdador.plugin.barcode.printer;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum Categories implements Category {

    GENERAL("categories.general");

    private static Translator translator;

    private String name;

    Categories(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        // The static translator is shared by every constant and fetched lazily on the first
        // getName call, then reused.
        if (null == translator) {
            translator = Translators.get(Categories.class);
        }
        LocalizedString text = new LocalizedString(name, translator);
        return text.getOptional();
    }
}
