/*
 * Supplies the single event category of this module, whose display name is a message key resolved
 * through a translator.
 */
package com.valdador.plugin.pzmodule.event.category;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum EventCategory implements Category {

    PZ_MODULE("pzmodule.event.category.pzmodule");

    private String name;
    private static Translator translator;

    EventCategory(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        // The translator is fetched on first use and kept in a static field that all constants
        // share.
        if (null == translator) {
            translator = Translators.get(EventCategory.class);
        }
        return translator.getMessage(name);
    }
}
