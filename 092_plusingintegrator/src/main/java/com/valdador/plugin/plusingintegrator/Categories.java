package com.valdador.plugin.plusingintegrator;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum Categories implements Category {

    PLUS_ING_INTEGRATOR("plusingintegrator.category.name");

    private final String name;

    Categories(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        Translator translator = Translators.get("com.valdador.plugin-plus-ing-integrator");
        return new LocalizedString(name, translator).getOptional();
    }
}
