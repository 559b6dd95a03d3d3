/*
 * Defines a fixed set of categories, each holding a translation key, and turns that key into
 * display text on demand. All constants share one translator, fetched on first use.
 */
package com.valdador.plugin.copy_cell_to_clipboard;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum Categories implements Category {
    APPEARANCE("categories.appearance"),
    GENERAL("categories.general"),
    COMMENTS("categories.comments"),
    DATABASE("categories.database"),
    DOCUMENTS("categories.documents"),
    USER("categories.user"),
    TABLE("categories.table"),
    CURRENCY("categories.currency");

    private static Translator translator;

    private String name;

    Categories(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        // The translator is looked up only once, on the first getName call from any constant, and
        // later calls reuse it.
        if (null == translator) {
            translator = Translators.get(Categories.class);
        }
        LocalizedString text = new LocalizedString(name, translator);
        return text.getOptional();
    }
}
