/*
 * Exposes the plugin's translator: getTranslator looks it up by PLUGIN_ID on every call, and the
 * private constructor prevents any instance.
 */
package com.valdador.plugin.plusedoreczenia.utils;

import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

/**
 * The plugin's translator (its messages bundle).
 */
public final class TranslatorProvider {

    public static final String PLUGIN_ID = "com.valdador.plugin-plus-edoreczenia";

    private TranslatorProvider() {
    }

    public static Translator getTranslator() {
        return Translators.get(PLUGIN_ID);
    }
}
