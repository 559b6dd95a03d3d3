/*
 * Error categories, each backed by a translation key. getName looks up the enum's Translator on
 * first use, caches it in the constant, and returns the key's localized text.
 */
package com.valdador.plugin.administrationtools.exception.message;

import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum ErrorMessage {

    USER_MANAGEMENT("error-code.user-management");

    private Translator translator;
    private final String key;

    private ErrorMessage(String key) {
        this.key = key;
    }

    public String getName() {
        if (null == this.translator) {
            this.translator = Translators.get(ErrorMessage.class);
        }
        // The empty argument array means the text is resolved with no placeholder values.
        LocalizedString text = new LocalizedString(this.key, this.translator, new Object[0]);
        return text.getOptional();
    }
}
