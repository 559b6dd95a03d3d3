/*
 * Categories under which tools are grouped, each holding a translation key that getName wraps with
 * a translator created on first call and cached in a static field shared by all constants.
 */
package com.valdador.plugin.tools.categories;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum Categories implements Category {
    TOOLS("categories.tools"),
    /**
     * Three constants share the tools key, so they display the same translated name.
     */
    TOOLS_FOR_DYNAMIC_TABLE("categories.tools"),
    TOOLS_FOR_PROCESS("categories.tools"),
    TOOLS_EMAIL("categories.email"),

    TOOLS_CALENDAR("categories.calendar");

    private static Translator translator;
    private String name;

    Categories(String name) {
        this.name = name;
    }

    public String getName() {
        if (null == translator) {
            translator = Translators.get(Categories.class);
        }
        LocalizedString text = new LocalizedString(name, translator);
        return text.getOptional();
    }
}
