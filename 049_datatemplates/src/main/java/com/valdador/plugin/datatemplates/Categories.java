/*
 * Supplies the plugin's one category, whose display name is looked up through a translator that
 * all constants share.
 */
package com.valdador.plugin.datatemplates;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum Categories implements Category {

    DATATEMPLATES("categories.datatemplates");

    private static Translator translator;
    private String name;

    private Categories(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        // The translator is fetched on the first getName call and reused after that, but a new
        // LocalizedString is still built from the stored key on every call.
        if (translator == null) {
            translator = Translators.get(getClass());
        }
        LocalizedString text = new LocalizedString(name, translator);
        return text.getOptional();
    }
}
