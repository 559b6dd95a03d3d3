/*
 * Component category whose name is a translation key. Each call to getName resolves the key
 * through a translator that is looked up once and then kept.
 */
package com.valdador.plugin.symfonia.intergration.categories;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum Categories implements Category {
    C2FK("categories.c2fk");

    private static Translator translator;

    private String name;

    Categories(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        // The translator is fetched on the first call and kept in a static field shared by every
        // constant.
        if (null == translator) {
            translator = Translators.get(Categories.class);
        }
        return new LocalizedString(name, translator).getOptional();
    }
}
