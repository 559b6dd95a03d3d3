/*
 * Exercises the QA Utils plugin's REST endpoints over HTTP through Http.plugin, which takes a
 * method, the plugin key, a path within the plugin and an optional body. Most responses are JSON,
 * and their "message" field is read through json. The mock endpoints echo the HTTP method, map
 * status categories to codes, format the current time, serve a file download, and handle an API
 * key and a session cookie. The remaining endpoints list experimental features, run a deprecation
 * action and export authorizations. The tests share only the key and the ObjectMapper, so each one
 * stands on its own.
 */
package com.valdador.plugin.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.pwfl.standin.Http;

import java.net.http.HttpResponse;
import java.time.Year;

import org.junit.jupiter.api.Test;

class QaUtilsControllersTest {

    /**
     * The plugin key by which Http.plugin routes each request to this plugin.
     */
    static final String KEY = "com.valdador.plugin-qa-utils";
    /**
     * One mapper serves all tests; readTree keeps no state between calls.
     */
    static final ObjectMapper JSON = new ObjectMapper();

    static JsonNode json(HttpResponse<String> response) throws Exception {
        return JSON.readTree(response.body());
    }

    @Test
    void mockTimeFormatsTheCurrentTimeAndRefusesABlankFormat() throws Exception {
        HttpResponse<String> current = Http.plugin("GET", KEY, "api/v1/mock/time/current", null);
        assertEquals(200, current.statusCode());
        // The pattern accepts only a four-digit year followed by two-digit month, day, hour,
        // minute and second, so a default format of another shape, or one with fractional seconds,
        // fails.
        assertTrue(json(current).get("message").asText().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        HttpResponse<String> year = Http.plugin("POST", KEY, "api/v1/mock/time/formated", "{\"format\": \"yyyy\"}");
        // With format "yyyy" the message is the bare year, so it is compared with the year of the
        // test's own clock.
        assertEquals(String.valueOf(Year.now().getValue()), json(year).get("message").asText());
        // A single space counts as blank, not only an empty string, and yields status 400 with the
        // fixed message below.
        HttpResponse<String> blank = Http.plugin("POST", KEY, "api/v1/mock/time/formated", "{\"format\": \" \"}");
        assertEquals(400, blank.statusCode());
        assertEquals("Date format parameter cannot be empty or blank", json(blank).get("message").asText());
    }

    @Test
    void mockCrudAnswersEachMethodAndMockStatusItsCategory() throws Exception {
        // Each of the four methods goes to the same path without a body, and the message equals
        // the method's name.
        for (String method : new String[] { "GET", "POST", "PUT", "DELETE" }) {
            assertEquals(method, json(Http.plugin(method, KEY, "api/v1/mock/crud", null)).get("message").asText());
        }
        // "Client_Error" in mixed case still gives 400 while the supported list names
        // "client_error", so the category is expected to match regardless of case.
        assertEquals(400, Http.plugin("GET", KEY, "api/v1/mock/status?category=Client_Error", null).statusCode());
        assertEquals(200, Http.plugin("GET", KEY, "api/v1/mock/status?category=successful", null).statusCode());
        // An unknown category gets a message naming the supported ones; its status code is not
        // checked.
        HttpResponse<String> unknown = Http.plugin("GET", KEY, "api/v1/mock/status?category=teapot", null);
        assertEquals("Supported categories are 'successful, client_error, server_error'.", json(unknown).get("message").asText());
    }

    @Test
    void mockDocumentIsDownloadedAsAttachment() throws Exception {
        HttpResponse<String> response = Http.plugin("GET", KEY, "api/v1/mock/documents/export", null);
        // orElse(null) turns a missing header into a failed comparison rather than an exception.
        assertEquals("attachment; filename=report.txt", response.headers().firstValue("Content-Disposition").orElse(null));
        assertEquals("Mocked export content. Mocked by qa-utils.", response.body());
    }

    @Test
    void mockAuthChecksTheApiKeyAndSetsTheSessionCookie() throws Exception {
        // A POST without an API key gives 401.
        assertEquals(401, Http.plugin("POST", KEY, "api/v1/mock/auth/apikey", null).statusCode());
        HttpResponse<String> cookie = Http.plugin("GET", KEY, "api/v1/mock/auth/cookie", null);
        // Several Set-Cookie headers may come back, so one starting with "X-SESSION=" is enough.
        assertTrue(cookie.headers().allValues("Set-Cookie").stream().anyMatch(value -> value.startsWith("X-SESSION=")));
    }

    @Test
    void experimentalFeaturesAreListedForTheAdministrator() throws Exception {
        HttpResponse<String> features = Http.plugin("GET", KEY, "api/experimental/features", null);
        assertEquals(200, features.statusCode());
        assertTrue(json(features).isArray());
        // The same feature list is also served as an HTML page, which is checked only by its
        // title.
        HttpResponse<String> page = Http.plugin("GET", KEY, "experimental-flags", null);
        assertTrue(page.body().contains("<title>Experimental features</title>"));
    }

    @Test
    void deprecationAndAuthorizationExportRunForTheAdministrator() throws Exception {
        // The deprecation call has no body and reports its outcome in a JSON "success" field; the
        // export below is checked only by its status.
        HttpResponse<String> deprecation = Http.plugin("PUT", KEY, "api/v1/documents/deprecation", null);
        assertEquals(200, deprecation.statusCode());
        assertEquals(true, json(deprecation).get("success").asBoolean());
        HttpResponse<String> export = Http.plugin("GET", KEY, "api/v1/authorization/export", null);
        assertEquals(200, export.statusCode());
    }
}
