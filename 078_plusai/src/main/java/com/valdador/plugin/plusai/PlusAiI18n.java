/*
 * Translates message keys through the plugin's own translator, falling back to the key itself when
 * no usable translation exists. The translator is looked up on the first call with a non-blank key
 * and reused afterwards. User-facing messages let the translator choose the locale, while other
 * messages are always resolved in Polish.
 */
package com.valdador.plugin.plusai;

import com.valdador.pwfl.translation.NoTranslationException;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public final class PlusAiI18n {

    private static final String PLUGIN_TRANSLATOR_ID = "com.valdador.plugin-plus-ai";
    private static final Locale DEFAULT_LOCALE = new Locale("pl");
    /**
     * Null until the first message call with a non-blank key, then kept for the life of the class.
     */
    private static Translator translator;

    private PlusAiI18n() {
    }

    public static String message(String key, boolean userMessage) {
        return message(key, userMessage, (Object[]) null);
    }

    public static String message(String key, boolean userMessage, Object... placeholders) {
        if (StringUtils.isBlank(key)) {
            return "";
        }
        if (translator == null) {
            translator = Translators.get(PLUGIN_TRANSLATOR_ID);
        }
        try {
            String translation = translate(key, userMessage, placeholders);
            if (StringUtils.isNotBlank(translation)) {
                return translation;
            }
        } catch (NoTranslationException ignored) {
            // Missing translation: use the fallback below.
        }
        // A failed or blank lookup with placeholders is retried once without them, so a key that
        // has only a plain translation still yields text. The retry passes null placeholders, so
        // it cannot recurse again and ends at the key itself.
        if (placeholders != null && placeholders.length != 0) {
            return message(key, userMessage);
        }
        return key;
    }

    private static String translate(String key, boolean userMessage, Object... placeholders) throws NoTranslationException {
        boolean hasPlaceholders = placeholders != null && placeholders.length > 0;
        // User messages use the lookups without a locale argument, which leave the locale to the
        // translator.
        if (userMessage) {
            return hasPlaceholders ? translator.getMessage(key, placeholders) : translator.getMessage(key);
        }
        return hasPlaceholders
                ? translator.getMessage(key, DEFAULT_LOCALE, placeholders)
                : translator.getMessage(key, DEFAULT_LOCALE);
    }
}
