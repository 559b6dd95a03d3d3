/*
 * Lists the categories that plugin components are filed under. Each constant holds a translation
 * key and turns it into display text through a translator that is fetched on the first getName
 * call on that constant and kept afterwards.
 */
package com.valdador.plugin.administrationtools;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

/**
 * Categories available for plugin components.
 */
public enum Categories implements Category {

    USER_MANAGEMENT("categories.user-management"),
    TOOLS_CALENDAR("categories.calendar");


    private final String name;
    private Translator translator;

    Categories(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        // The translator is a per-constant field, so each constant looks it up only once and then
        // reuses it.
        if (translator == null) {
            translator = Translators.get(Categories.class);
        }
        LocalizedString text = new LocalizedString(name, translator);
        return text.getOptional();
    }
}
