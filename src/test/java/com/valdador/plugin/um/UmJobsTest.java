/*
 * Drives the user management plugin and two server endpoints over HTTP, as users that the set-up
 * creates. Most calls go through dispatch, which turns a controller name, a method name and pairs
 * of parameter names and JSON values into a dispatcher query sent with GET as USER; the answers
 * are parsed with Gson and checked field by field. Only "um-jan" is put in the administrators'
 * group, so the access check compares that login with USER, and the photo upload logs in as
 * "um-jan".
 */
package com.valdador.plugin.um;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valdador.plugin.um.service.UserInfoService;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.ServiceFactory;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The user management plugin from the running start: its page and its dispatcher, which calls a controller method
 * named in the request with JSON parameters.
 */
class UmJobsTest {

    /**
     * KEY is the plugin segment of the page and dispatcher paths; USER is the login every dispatch
     * call runs as.
     */
    static final String KEY = "com.valdador.plugin-um";
    static final String USER = "um-anna";
    static final String PASSWORD = "pw";
    static final Gson GSON = new Gson();

    @BeforeAll
    static void server() throws Exception {
        StandIn.server();
        UserService users = ServiceFactory.getUserService();
        // Creates each of the three users only when missing, so a rerun against the same server
        // does not fail on existing logins; "other-um" does not start with "um-" and must be left
        // out of the prefix search.
        for (String name : new String[] { USER, "um-jan", "other-um" }) {
            if (users.getUser(name) == null) {
                users.createUser(new User(name, PASSWORD), new ArrayList<>(), new ArrayList<>());
            }
        }
        // the administrators' group named in the module's settings
        if (users.getGroup("um_admins") == null) {
            users.createGroup(new UserGroup("um_admins"));
        }
        // Joins the group on every run, even when the user already existed.
        users.addUserToGroup("um-jan", "um_admins");
    }

    /**
     * Builds "dispatcher?controller=...&method=..." and appends each name and value pair;
     * namesAndJson must have an even length, or namesAndJson[i + 1] throws on the last name.
     */
    static HttpResponse<String> dispatch(String controller, String method, String... namesAndJson) throws Exception {
        StringBuilder query = new StringBuilder("dispatcher?controller=" + controller + "&method=" + method);
        for (int i = 0; i < namesAndJson.length; i += 2) {
            // Only the values are URL-encoded, because they carry JSON with quotes, brackets and
            // spaces; the names, controller and method are sent as given.
            query.append('&').append(namesAndJson[i]).append('=').append(URLEncoder.encode(namesAndJson[i + 1], StandardCharsets.UTF_8));
        }
        return Http.plugin(USER, PASSWORD, "GET", KEY, query.toString(), null);
    }

    @Test
    void administrationPage() throws Exception {
        HttpResponse<String> page = Http.plugin(USER, PASSWORD, "GET", KEY, "um", null);

        assertEquals(200, page.statusCode(), page.body());
        assertTrue(page.body().contains("id=\"um\""), page.body());
    }

    @Test
    void dispatcherFindsUsersByLoginAndThePageOfMatchingUsers() throws Exception {
        // The parameter is a JSON string, so the login is sent with its quotes.
        JsonObject jan = GSON.fromJson(dispatch("UserController", "getByUserId", "userId", "\"um-jan\"").body(), JsonObject.class);
        assertEquals("um-jan", jan.get("userId").getAsString());

        // getLoggedUser must return USER, because dispatch authenticates as USER.
        JsonObject logged = GSON.fromJson(dispatch("UserController", "getLoggedUser").body(), JsonObject.class);
        assertEquals(USER, logged.get("userId").getAsString());

        // logins starting with the value (any case), sorted, one per page
        HttpResponse<String> page = dispatch("UserController", "getAll", "filter", "[{\"property\": \"userId\", \"value\": \"UM-\"}]",
                "sort", "[{\"property\": \"userId\", \"direction\": \"DESC\"}]", "start", "0", "limit", "1");
        JsonObject result = GSON.fromJson(page.body(), JsonObject.class);
        // "UM-" matches "um-anna" and "um-jan" but not "other-um", so the total is 2; sorted DESC,
        // "um-jan" comes before "um-anna", and with start 0 and limit 1 the page holds only
        // "um-jan".
        assertEquals(2, result.get("total").getAsLong(), page.body());
        JsonArray data = result.getAsJsonArray("data");
        assertEquals(1, data.size());
        assertEquals("um-jan", data.get(0).getAsJsonObject().get("userId").getAsString());
    }

    @Test
    void accessOnlyForMembersOfTheAdministratorsGroup() throws Exception {
        // HasAccess is a server endpoint outside the plugin path; it answers true for the group
        // member "um-jan" and false for USER.
        assertEquals("{\"success\":true,\"data\":true}", Http.server("um-jan", PASSWORD, "GET", "HasAccess", null).body());
        assertEquals("{\"success\":true,\"data\":false}", Http.server(USER, PASSWORD, "GET", "HasAccess", null).body());
    }

    @Test
    void photoUploadIsSavedAsTheUsersPhoto() throws Exception {
        // A multipart body built by hand with the boundary "b": a userName field and a small PNG
        // part; the closing "--b--" ends the form.
        String body = "--b\r\nContent-Disposition: form-data; name=\"userName\"\r\n\r\num-jan\r\n"
                + "--b\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"me.png\"\r\n"
                + "Content-Type: image/png\r\n\r\nPNG\r\n--b--\r\n";
        // Sent straight to the server's UploadPhoto path with Basic authentication as "um-jan".
        HttpRequest upload = HttpRequest.newBuilder(URI.create("http://localhost:" + StandIn.server().getPort() + "/UploadPhoto"))
                .header("Content-Type", "multipart/form-data; boundary=b")
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString("um-jan:pw".getBytes(StandardCharsets.UTF_8)))
                .POST(HttpRequest.BodyPublishers.ofString(body)).build();
        JsonObject answer = GSON.fromJson(HttpClient.newHttpClient().send(upload, HttpResponse.BodyHandlers.ofString()).body(),
                JsonObject.class);

        assertTrue(answer.get("success").getAsBoolean(), answer.toString());
        String path = answer.get("data").getAsString();
        // The answer's data is the stored file's path, "img" plus digits with the ".png" extension
        // kept, and the same path must now be that user's photo path.
        assertTrue(path.matches("resources/photos/img\\d+\\.png"), path);
        assertEquals(path, UserInfoService.getByUserName("um-jan").getPhotoPath());
    }

    @Test
    void unknownMethodIsAnswered() throws Exception {
        HttpResponse<String> answer = dispatch("UserController", "noSuchMethod");

        // The dispatcher answers a method the controller lacks with a message that names it, which
        // is checked in the body.
        assertTrue(answer.body().contains("Nie znaleziono metody: noSuchMethod"), answer.body());
    }
}
