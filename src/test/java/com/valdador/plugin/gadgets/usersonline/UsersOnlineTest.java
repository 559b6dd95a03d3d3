/*
 * Checks the users-online gadget as shown on a dashboard: it lists each signed-in user once,
 * ordered by last name and then first name, HTML-escapes names and shows the login of a user who
 * has no names. Three users are created and two of them sign in through plugin requests,
 * online-jan twice. The third user then creates a dashboard, adds the gadget to it and fetches the
 * rendered gadget page. All assertions run on that page.
 */
package com.valdador.plugin.gadgets.usersonline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.ServiceFactory;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class UsersOnlineTest {

    static final String KEY = "com.valdador.plugin-usersonline";
    static final String PASSWORD = "pw";

    @Test
    void gadgetListsEachSignedInUserOnceByLastAndFirstName() throws Exception {
        StandIn.server();
        UserService users = ServiceFactory.getUserService();
        User jan = new User("online-jan", PASSWORD);
        jan.setFirstName("Jan");
        jan.setLastName("Kowalski");
        users.createUser(jan, new ArrayList<>(), new ArrayList<>());
        User eve = new User("online-eve", PASSWORD);
        eve.setFirstName("<b>Eve</b>");
        eve.setLastName("Adams");
        users.createUser(eve, new ArrayList<>(), new ArrayList<>());
        users.createUser(new User("online-nameless", PASSWORD), new ArrayList<>(), new ArrayList<>());
        // each request signs in anew: Jan has two sessions
        for (String user : new String[] { "online-jan", "online-jan", "online-nameless" }) {
            // Only online-jan and online-nameless sign in here; online-eve is signed in by the
            // dashboard requests below, which is why she is listed as well.
            assertEquals(200, Http.plugin(user, PASSWORD, "GET", KEY, "gadget/users-online", null).statusCode());
        }

        Gson gson = new Gson();
        Http.server("online-eve", PASSWORD, "POST", "dashboard/api/dashboards?name=Online&description=", null);
        // The dashboard id is the first entry of the "data" array of the created-dashboards query,
        // so this relies on online-eve having created only this one dashboard.
        long dashboard = gson.fromJson(Http.server("online-eve", PASSWORD, "GET", "dashboard/api/dashboards/query?type=created", null).body(),
                JsonObject.class).getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsLong();
        // The gadget is named by the plugin key followed by ":users-online"; the "id" in the
        // answer is the gadget instance that showgadget needs.
        long gadget = gson.fromJson(Http.server("online-eve", PASSWORD, "POST", "dashboard/api/dashboards/" + dashboard
                + "/gadgets?gadget=" + KEY + ":users-online", null).body(), JsonObject.class).get("id").getAsLong();
        // The gadget's own path under /plugin/KEY is URL-encoded because it travels inside the url
        // query parameter of showgadget.
        String page = Http.server("online-eve", PASSWORD, "GET", "dashboard/showgadget?gadget=" + gadget + "&url="
                + URLEncoder.encode("/plugin/" + KEY + "/gadget/users-online", StandardCharsets.UTF_8), null).body();

        assertTrue(page.contains("<div id=\"usersOnline\" data-skin-path=\"skins/pwfl\"><div>"), page);
        assertTrue(page.contains("<div class=\"online-users-item dvnt-body2\">Adams &lt;b&gt;Eve&lt;/b&gt;</div>"), page);
        assertTrue(page.contains("<div class=\"online-users-item dvnt-body2\">online-nameless</div>"), page);
        // Splitting on the name and subtracting one counts how often it occurs: one entry gives 2
        // pieces, hence 1, although online-jan holds two sessions.
        assertEquals(1, page.split("Kowalski Jan").length - 1, page);
        // Adams comes before Kowalski, so entries are ordered by last name.
        assertTrue(page.indexOf("Adams") < page.indexOf("Kowalski"), page);
    }
}
