/*
 * Supplies the single category for this plugin's data sources, whose display name is built on each
 * getName call from its key and the translator that Translators returns for this enum.
 */
package com.valdador.plugin.datasource.xml;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum Categories implements Category {
    FLAT_FILES("categories.flat_files");

    private String name;

    Categories(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        Translator translator = Translators.get(Categories.class);
        LocalizedString text = new LocalizedString(name, translator);
        return text.getOptional();
    }
}
