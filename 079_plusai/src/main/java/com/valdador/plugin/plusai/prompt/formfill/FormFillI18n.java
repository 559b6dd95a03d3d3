package com.valdador.plugin.plusai.prompt.formfill;

import com.valdador.pwfl.translation.NoTranslationException;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Translated strings for the AI form fill plugin.
 *
 * <p>Uses the translator registered under {@code com.valdador.plugin-plus-ai}.
 *
 * <p>Strings that are sent to the model are requested with
 * {@link #MODEL_LOCALE}. Other strings use the current user's locale.
 *
 */
public final class FormFillI18n {

    private static final String PLUGIN_TRANSLATOR_ID = "com.valdador.plugin-plus-ai";

    /** Locale used for instructions and grounding snippets sent to the model. */
    static final Locale MODEL_LOCALE = new Locale("pl");

    private static Translator translator;

    private FormFillI18n() {
    }

    /**
     * Returns a message resolved according to {@code userLocale}.
     *
     * @param key        translation key
     * @param userLocale {@code true} for the current user's locale, {@code false} for {@link #MODEL_LOCALE}
     * @return resolved message, or the key when the translator is missing it
     */
    public static String message(String key, boolean userLocale) {
        // The cast passes null as the whole varargs array rather than as one null argument, so the
        // overload sees no arguments.
        return message(key, userLocale, (Object[]) null);
    }

    /**
     * Returns a message resolved according to {@code userLocale} with format arguments.
     *
     * @param key        translation key
     * @param userLocale {@code true} for the current user's locale, {@code false} for {@link #MODEL_LOCALE}
     * @param args       optional message format arguments
     * @return resolved message; when it cannot be resolved with arguments, the message without
     *         arguments, otherwise the key
     */
    public static String message(String key, boolean userLocale, Object... args) {
        if (StringUtils.isBlank(key)) {
            // A blank key returns an empty string before the translator is looked up.
            return "";
        }
        // The translator is fetched on the first call and then reused from the static field.
        if (translator == null) {
            translator = Translators.get(PLUGIN_TRANSLATOR_ID);
        }
        try {
            String message = translate(key, userLocale, args);
            if (StringUtils.isNotBlank(message)) {
                return message;
            }
        } catch (NoTranslationException ignored) {
            // Fall through to safe fallbacks below.
        }
        // If a lookup with arguments fails or comes back blank, retry once without arguments. That
        // retry passes no arguments, so it falls through to the key instead of recursing again.
        if (args != null && args.length != 0) {
            return message(key, userLocale);
        }
        return key;
    }

    private static String translate(String key, boolean userLocale, Object... args) throws NoTranslationException {
        boolean hasArgs = args != null && args.length > 0;
        if (userLocale) {
            return hasArgs ? translator.getMessage(key, args) : translator.getMessage(key);
        }
        return hasArgs ? translator.getMessage(key, MODEL_LOCALE, args) : translator.getMessage(key, MODEL_LOCALE);
    }
}
