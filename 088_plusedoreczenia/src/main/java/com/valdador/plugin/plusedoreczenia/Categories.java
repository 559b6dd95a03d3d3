/*
 * Declares the plugin's single component category. Its name is localized on each call with the
 * translator from TranslatorProvider, through LocalizedString's optional lookup.
 */
package com.valdador.plugin.plusedoreczenia;

import com.valdador.plugin.plusedoreczenia.utils.TranslatorProvider;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.LocalizedString;

public enum Categories implements Category {

    PLUS_E_DORECZENIA("plusedoreczenia.category.name");

    private final String name;

    Categories(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return new LocalizedString(name, TranslatorProvider.getTranslator()).getOptional();
    }
}
