/*
 * Seeds two users and three autologin configurations once, then requests a plugin page with no
 * signed-in user and only query parameters, and checks the HTTP status: 200 when the configuration
 * id and token match, 401 otherwise. The configurations are stored under the autologin plugin key,
 * but the request goes to the archive-tools plugin's page, so the sign-in is checked on a page of
 * a different plugin.
 */
package com.valdador.plugin.plusautologin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.ArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The autologin sign-in path: a request without a signed-in user brings a configuration's id and token and is signed in
 * as the configuration's user.
 */
class AutologinTest {

    private static final String KEY = "com.valdador.plugin-plusautologin";

    @BeforeAll
    static void configurations() throws Exception {
        // Users are created only when missing, so running the setup again adds no duplicates; a
        // login ending in "inactive" is created as an inactive user.
        for (String login : new String[] { "autologin-user", "autologin-inactive" }) {
            if (ServiceFactory.getUserService().getUser(login) == null) {
                User user = new User(login, "pw");
                user.setActive(!login.endsWith("inactive"));
                ServiceFactory.getUserService().createUser(user, new ArrayList<Long>(), new ArrayList<Long>());
            }
        }
        // There is one valid configuration, plus one for each refusal case: a blank token and a
        // user who is not active.
        configuration("autologin-ok", "{\"username\":\"autologin-user\",\"token\":\"s3cret\"}");
        configuration("autologin-blank", "{\"username\":\"autologin-user\",\"token\":\"\"}");
        configuration("autologin-inactive", "{\"username\":\"autologin-inactive\",\"token\":\"s3cret\"}");
    }

    @Test
    void theConfiguredTokenSignsTheUserIn() throws Exception {
        assertEquals(200, signIn("configId=autologin-ok&token=s3cret"));
    }

    @Test
    void anythingElseIsRefused() throws Exception {
        assertEquals(401, signIn("configId=autologin-ok&token=wrong"));
        assertEquals(401, signIn("configId=autologin-ok"));
        // An empty token is refused even though it equals the blank one stored in the
        // configuration.
        assertEquals(401, signIn("configId=autologin-blank&token="));
        assertEquals(401, signIn("configId=autologin-inactive&token=s3cret"));
        assertEquals(401, signIn("configId=no-such-configuration&token=s3cret"));
    }

    /** The status of a request to a plugin page, without a signed-in user, bringing the parameters. */
    private static int signIn(String parameters) throws Exception {
        return Http.plugin(null, null, "GET", "com.valdador.plugin-plusarchivetools", "view/all?" + parameters, null).statusCode();
    }

    private static void configuration(String id, String json) throws Exception {
        StandIn.configuration(KEY, id, json);
    }
}
