/*
 * Lists the component categories, each holding a translation key. getName turns the key into
 * localized text through one translator that all constants share. The translator is loaded on the
 * first call.
 */
package com.valdador.plugin.categories;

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
    CURRENCY("categories.currency"),
    CUSTOM_BUDMAT("categories.custom.budmat");

    private static Translator translator;

    private String name;

    private Categories(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        if (null == translator) {
            translator = Translators.get(Categories.class);
        }
        // The raw key is wrapped with the shared translator, and getOptional supplies the
        // displayed text.
        LocalizedString text = new LocalizedString(name, translator);
        return text.getOptional();
    }
}
