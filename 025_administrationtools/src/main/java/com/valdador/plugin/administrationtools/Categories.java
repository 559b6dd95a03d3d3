/*
 * Defines the single component category for these tools; its display name is looked up as a
 * translation key through a translator that is cached on the enum constant.
 */
package com.valdador.plugin.administrationtools;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum Categories implements Category {
    USER_MANAGEMENT("categories.user-management");

    private final String name;
    private Translator translator;

    Categories(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        // The translator is fetched on the first call only and reused on later calls, so the
        // lookup cost is paid once per constant.
        if (translator == null) {
            translator = Translators.get(Categories.class);
        }
        LocalizedString text = new LocalizedString(name, translator);

        return text.getOptional();
    }
}
