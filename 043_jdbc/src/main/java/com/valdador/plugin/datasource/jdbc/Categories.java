/*
 * Supplies the plugin's single database category, whose display name is a translation key resolved
 * through one translator shared by every constant.
 */
package com.valdador.plugin.datasource.jdbc;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum Categories implements Category {
    DATABASE("categories.database");

    private static Translator translator;
    private String name;

    Categories(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        // The translator is looked up on the first getName call and kept in the static field for
        // later calls.
        if (null == translator) {
            translator = Translators.get(Categories.class);
        }
        LocalizedString text = new LocalizedString(name, translator);
        return text.getOptional();
    }
}
