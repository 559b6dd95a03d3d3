/*
 * Exercises the file manager plugin over HTTP through the Http helper. One test checks who may
 * open its gadget pages. The other saves folder paths for a user and reads them back through a
 * second endpoint. The first test creates its user and group only when the user is absent, so it
 * can run again against a server that already holds them.
 */
package com.valdador.plugin.filemanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.util.ServiceFactory;

import java.net.URLDecoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class FileManagerControllersTest {

    static final String KEY = "com.valdador.plugin-file-manager";

    /**
     * A member of the access group gets the viewer page. The request made without explicit
     * credentials gets an "Access denied" page for the uploader rather than an error status. A
     * wrong password is answered with status 401 and no page.
     */
    @Test
    void gadgetsOpenOnlyForAccessGroup() throws Exception {
        UserService users = ServiceFactory.lookup(UserService.class);
        if (users.getUser("filemanager") == null) {
            users.createGroup(new UserGroup("AdminFileManagerWidget"));
            users.createUser(new User("filemanager", "secret"), "AdminFileManagerWidget");
        }
        HttpResponse<String> member = Http.plugin("filemanager", "secret", "GET", KEY, "gadget/file_viewer", null);
        assertEquals(200, member.statusCode());
        assertTrue(member.body().contains("<h1>File Viewer</h1>"), member.body());
        HttpResponse<String> admin = Http.plugin("GET", KEY, "gadget/file_uploader", null);
        assertTrue(admin.body().contains("<h1>Access denied</h1>"), admin.body());
        assertEquals(401, Http.plugin("filemanager", "wrong", "GET", KEY, "gadget/file_viewer", null).statusCode());
    }

    /**
     * Saving "/in box" twice and "/out" once must leave two entries. The repeated path must come
     * first and keep the id it got on its first save, so a repeated save reuses the entry rather
     * than adding one.
     */
    @Test
    void savedPathsAreListedNewestFirstWithoutDuplicates() throws Exception {
        Gson gson = new Gson();
        // The path is sent URL-encoded as "%20" and is expected back with a plain space.
        JsonObject saved = gson.fromJson(Http.plugin("GET", KEY, "rest/savepath?currentUser=admin&path=/in%20box", null).body(),
                JsonObject.class);
        assertEquals("admin", saved.get("userLogin").getAsString());
        Http.plugin("GET", KEY, "rest/savepath?currentUser=admin&path=/out", null);
        Http.plugin("GET", KEY, "rest/savepath?currentUser=admin&path=/in%20box", null);

        // getpath answers with a JSON string whose text is a URL-encoded JSON array, so it is
        // parsed as a String, decoded as UTF-8, and only then parsed as an array.
        String encoded = gson.fromJson(Http.plugin("GET", KEY, "rest/getpath?currentUser=admin", null).body(), String.class);
        JsonArray paths = gson.fromJson(URLDecoder.decode(encoded, StandardCharsets.UTF_8), JsonArray.class);
        assertEquals(2, paths.size());
        assertEquals("/in box", paths.get(0).getAsJsonObject().get("path").getAsString());
        assertEquals(saved.get("id"), paths.get(0).getAsJsonObject().get("id"));
    }
}
