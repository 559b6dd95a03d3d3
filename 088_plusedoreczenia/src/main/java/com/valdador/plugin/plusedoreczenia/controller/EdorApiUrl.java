/*
 * Holds the base addresses for the two API families, the token endpoint and the audience, each in
 * a test and a production variant. Every constant reads a JVM system property once, when the class
 * is first loaded, and falls back to its built-in default when that property is unset, so any
 * override must be set before first use.
 */
package com.valdador.plugin.plusedoreczenia.controller;

public class EdorApiUrl {

    /**
     * Private so that this holder of constants cannot be instantiated.
     */
    private EdorApiUrl() {
        // do nothing
    }

    // UA API
    public static final String UA_API_V3_PROD = System.getProperty("edoreczenia.ua.url.prod", "https://uaapi-ow.poczta-polska.pl/api/v3/");
    public static final String UA_API_V3_TEST = System.getProperty("edoreczenia.ua.url.test", "https://uaapi-int-ow.poczta-polska.pl/api/v3/");

    // SE API
    public static final String SE_API_V2_PROD = System.getProperty("edoreczenia.se.url.prod", "https://ow.edoreczenia.gov.pl/api/se/v2/");
    public static final String SE_API_V2_TEST = System.getProperty("edoreczenia.se.url.test", "https://int-ow.edoreczenia.gov.pl/api/se/v2/");

    // Auth
    public static final String AUTH_URL_PROD = System.getProperty("edoreczenia.auth.url.prod", "https://ow.edoreczenia.gov.pl/auth/realms/EDOR/protocol/openid-connect/token?login_hint=ADE.");
    public static final String AUTH_URL_TEST = System.getProperty("edoreczenia.auth.url.test", "https://int-ow.edoreczenia.gov.pl/auth/realms/EDOR/protocol/openid-connect/token?login_hint=ADE.");
    public static final String AUD_URL_PROD = System.getProperty("edoreczenia.aud.url.prod", "https://ow.edoreczenia.gov.pl/auth/realms/EDOR");
    public static final String AUD_URL_TEST = System.getProperty("edoreczenia.aud.url.test", "https://int-ow.edoreczenia.gov.pl/auth/realms/EDOR");

}
