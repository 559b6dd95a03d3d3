package com.valdador.plugin.check_status_vat.categories;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum Categories implements Category {
    NIPCHECKER("categories.nipchecker");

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
