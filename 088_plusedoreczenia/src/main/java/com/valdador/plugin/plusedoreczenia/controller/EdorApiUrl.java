package com.valdador.plugin.plusedoreczenia.controller;

/**
 * Holds constants only, and the private constructor blocks instances. The API bases end with a
 * slash, so appending a path that starts with one gives a double slash.
 */
public class EdorApiUrl {

    private EdorApiUrl() {
        // do nothing
    }

    // UA API
    public static final String UA_API_V3_PROD = "https://uaapi-ow.poczta-polska.pl/api/v3/";
    public static final String UA_API_V3_TEST = "https://uaapi-int-ow.poczta-polska.pl/api/v3/";

    // SE API
    public static final String SE_API_V2_PROD = "https://ow.edoreczenia.gov.pl/api/se/v2/";
    public static final String SE_API_V2_TEST = "https://int-ow.edoreczenia.gov.pl/api/se/v2/";

    // Auth
    public static final String AUTH_URL_PROD = "https://ow.edoreczenia.gov.pl/auth/realms/EDOR/protocol/openid-connect/token?login_hint=ADE.";
    /**
     * Both auth URLs stop inside the login_hint value, so any text appended to them extends that
     * value.
     */
    public static final String AUTH_URL_TEST = "https://int-ow.edoreczenia.gov.pl/auth/realms/EDOR/protocol/openid-connect/token?login_hint=ADE.";
    public static final String AUD_URL_PROD = "https://ow.edoreczenia.gov.pl/auth/realms/EDOR";
    public static final String AUD_URL_TEST = "https://int-ow.edoreczenia.gov.pl/auth/realms/EDOR";

}
