/*
 * Lists the two ways of authenticating to KSeF and gives each a localized display label.
 */
package com.valdador.plugin.plusksef.api.v2.enums;

import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

import java.util.stream.Stream;

/**
 * Enum defining the available method of authenticating to the KSeF system.
 */
public enum KsefV2AuthenticationMethod {
    QUALIFIED_SIGNATURE,
    KSEF_TOKEN;

    private static final Translator translator = Translators.get("com.valdador.plugin-plus-ksef");

    public static Stream<KsefV2AuthenticationMethod> stream() {
        return Stream.of(KsefV2AuthenticationMethod.values());
    }

    public String getTranslation() {
        // The key is built from the lower-cased constant name, so KSEF_TOKEN looks up
        // plusksef.authenticationMethod.enum.ksef_token in the plugin's translation bundle.
        LocalizedString text = new LocalizedString("plusksef.authenticationMethod.enum." + name().toLowerCase(), translator);
        return text.getOptional();
    }
}
