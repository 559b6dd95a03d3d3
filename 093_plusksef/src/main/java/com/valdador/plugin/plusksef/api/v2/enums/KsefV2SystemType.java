/*
 * Describes the three KSeF environments, each with the base address of its API, the API version
 * suffix and the address of its QR service, plus a localized label per environment.
 */
package com.valdador.plugin.plusksef.api.v2.enums;

import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

import java.util.stream.Stream;

/**
 * Enum defining the available system types in the KSeF system.
 */
public enum KsefV2SystemType {
    TEST("https://api-test.ksef.mf.gov.pl", "v2", "https://qr-test.ksef.mf.gov.pl"),
    DEMO("https://api-demo.ksef.mf.gov.pl", "v2", "https://qr-demo.ksef.mf.gov.pl"),
    PROD("https://api.ksef.mf.gov.pl", "v2", "https://qr.ksef.mf.gov.pl");

    private final String baseUri;
    private final String suffixUri;
    private final String qrUri;

    private static final Translator translator = Translators.get("com.valdador.plugin-plus-ksef");

    /**
     * The first parameter, named type, is stored as the base URI, so each constant must list base
     * URI, suffix and QR URI in that order.
     */
    KsefV2SystemType(String type, String suffixUri, String qrUri){
        this.baseUri = type;
        this.suffixUri = suffixUri;
        this.qrUri = qrUri;
    }

    public static Stream<KsefV2SystemType> stream() {
        return Stream.of(KsefV2SystemType.values());
    }

    public String getTranslation() {
        // TEST maps to the key plusksef.systemType.enum.test, built from the lower-cased constant
        // name.
        LocalizedString text = new LocalizedString("plusksef.systemType.enum." + name().toLowerCase(), translator);
        return text.getOptional();
    }

    public String getBaseUri() {
        return baseUri;
    }

    public String getSuffixUri() {
        return suffixUri;
    }

    public String getQrUri() {
        return qrUri;
    }
}
