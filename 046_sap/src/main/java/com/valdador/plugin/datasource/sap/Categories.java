/*
 * Supplies the single category under which the SAP data source is listed. Its message key is
 * turned into display text through the translator registered for this enum class, each time the
 * name is asked for.
 */
package com.valdador.plugin.datasource.sap;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum Categories implements Category {

    SAP("categories.sap");

    private String name;

    private Categories(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        Translator translator = Translators.get(Categories.class);
        LocalizedString text = new LocalizedString(name, translator);
        return text.getOptional();
    }

}
