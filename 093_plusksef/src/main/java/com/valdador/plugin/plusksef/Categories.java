package com.valdador.plugin.plusksef;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum Categories implements Category {

    KSEF("plusksef.category.ksef");

    private final String name;

    Categories(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        Translator translator = Translators.get("com.valdador.plugin-plus-ksef");
        return new LocalizedString(name, translator).getOptional();
    }
}
