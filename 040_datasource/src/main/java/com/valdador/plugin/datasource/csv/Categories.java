/*
 * Provides the single component category for the CSV data source, whose display name is looked up
 * through a translator on every call.
 */
package com.valdador.plugin.datasource.csv;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum Categories implements Category  {

    CSV("categories.csv");

    private String name;

    Categories(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        Translator translator = Translators.get(Categories.class);
        // The stored name is passed as the lookup key together with the translator for this enum
        // class.
        LocalizedString text = new LocalizedString(name, translator);
        return text.getOptional();
    }
}
