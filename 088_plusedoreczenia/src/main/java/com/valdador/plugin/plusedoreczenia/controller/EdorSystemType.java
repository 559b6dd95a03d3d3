/*
 * Enumerates the two target environments and binds each one to its four endpoint addresses taken
 * from EdorApiUrl, so any system-property override there flows into these constants. Callers pick
 * a constant and read its user-agent API, search-engine API, token and audience addresses.
 * getTranslation gives a localized label for the constant.
 */
package com.valdador.plugin.plusedoreczenia.controller;

import static com.valdador.plugin.plusedoreczenia.controller.EdorApiUrl.AUD_URL_PROD;
import static com.valdador.plugin.plusedoreczenia.controller.EdorApiUrl.AUD_URL_TEST;
import static com.valdador.plugin.plusedoreczenia.controller.EdorApiUrl.AUTH_URL_PROD;
import static com.valdador.plugin.plusedoreczenia.controller.EdorApiUrl.AUTH_URL_TEST;
import static com.valdador.plugin.plusedoreczenia.controller.EdorApiUrl.SE_API_V2_PROD;
import static com.valdador.plugin.plusedoreczenia.controller.EdorApiUrl.SE_API_V2_TEST;
import static com.valdador.plugin.plusedoreczenia.controller.EdorApiUrl.UA_API_V3_PROD;
import static com.valdador.plugin.plusedoreczenia.controller.EdorApiUrl.UA_API_V3_TEST;

import com.valdador.plugin.plusedoreczenia.utils.TranslatorProvider;
import com.valdador.pwfl.translation.LocalizedString;

import java.util.stream.Stream;

public enum EdorSystemType {
    /**
     * Arguments follow constructor order: user-agent API, search-engine API, token URL, audience
     * URL.
     */
    TEST(UA_API_V3_TEST, SE_API_V2_TEST, AUTH_URL_TEST, AUD_URL_TEST),
    PROD(UA_API_V3_PROD, SE_API_V2_PROD, AUTH_URL_PROD, AUD_URL_PROD);

    private final String userAgentApiUrl;
    private final String searchEngineApiUrl;
    private final String authUrl;
    private final String audUrl;

    EdorSystemType(String userAgentApiUrl, String searchEngineApiUrl, String authUrl, String audUrl) {
        this.userAgentApiUrl = userAgentApiUrl;
        this.searchEngineApiUrl = searchEngineApiUrl;
        this.authUrl = authUrl;
        this.audUrl = audUrl;
    }

    public static Stream<EdorSystemType> stream() {
        // values() returns a fresh array on each call, so nothing done to the stream can alter the
        // enum.
        return Stream.of(EdorSystemType.values());
    }

    public String getTranslation() {
        // The key is built from the constant name in lower case, so PROD gives
        // plusedoreczenia.systemType.enum.prod.
        LocalizedString text = new LocalizedString("plusedoreczenia.systemType.enum." + name().toLowerCase(), TranslatorProvider.getTranslator());
        return text.getOptional();
    }

    public String getUserAgentApiUrl() {
        return userAgentApiUrl;
    }

    public String getSearchEngineApiUrl() {
        return searchEngineApiUrl;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public String getAudUrl() {
        return audUrl;
    }
}
