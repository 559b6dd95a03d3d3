package com.valdador.plugin.cpk.enova.categories;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum Categories implements Category {
    CPK_ENOVA("categories.cpk-enova");

    private final String name;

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
