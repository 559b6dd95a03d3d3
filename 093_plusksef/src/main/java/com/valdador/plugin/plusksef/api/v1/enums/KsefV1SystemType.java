/*
 * Lists the three KSeF API environments, each with its base URL, and builds a localized display
 * label from the constant's name.
 */
package com.valdador.plugin.plusksef.api.v1.enums;

import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

import java.util.stream.Stream;

public enum KsefV1SystemType {

    DEMO("https://ksef-demo.mf.gov.pl/api"),
    TEST("https://ksef-test.mf.gov.pl/api"),
    PROD("https://ksef.mf.gov.pl/api");

    /**
     * A single translator for the plugin's bundle, shared by all constants.
     */
    private static final Translator translator = Translators.get("com.valdador.plugin-plus-ksef");

    private final String url;

    KsefV1SystemType(String type) {
        this.url = type;
    }

    public static Stream<KsefV1SystemType> stream() {
        return Stream.of(KsefV1SystemType.values());
    }

    public String getUrl() {
        return this.url;
    }

    public String getTranslation() {
        // The key comes from the lower-cased constant name, so PROD looks up
        // plusksef.systemType.enum.prod.
        LocalizedString text = new LocalizedString("plusksef.systemType.enum." + name().toLowerCase(), translator);
        return text.getOptional();
    }
}
