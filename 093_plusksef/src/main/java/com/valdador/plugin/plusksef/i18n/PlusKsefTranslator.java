package com.valdador.plugin.plusksef.i18n;

import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

import java.util.Locale;

/**
 * The plugin's messages in a given language, whatever the current user's language is.
 */
public final class PlusKsefTranslator {

    private static final String PLUGIN_KEY = "com.valdador.plugin-plus-ksef";

    private PlusKsefTranslator() {
    }

    public static String getMessage(String key, Locale locale) {
        Translator translator = Translators.get(PLUGIN_KEY);
        return translator.getMessage(key, locale);
    }
}
