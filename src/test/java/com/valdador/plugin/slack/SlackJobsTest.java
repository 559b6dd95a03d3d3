/*
 * Runs the slack-integrator component through StandIn.run, once as an application and once as a
 * variable setter, and checks the error message each invocation reports for a bad recipient.
 * Before any test, the plugin's "config" file must already exist, and it is then overwritten with
 * a JSON object holding a token, so both invocations read that token.
 */
package com.valdador.plugin.slack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.StandIn;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Slack integrator up to the Slack API (whose address the SDK fixes): the plugin's upgrade
 * task made its "config" file, the token is read from it and the recipients are checked.
 */
class SlackJobsTest {

    static final String KEY = "com.valdador.plugin-slack";

    @BeforeAll
    static void token() throws Exception {
        // The service is taken by bean name from the plugin's own Spring context, so the cast
        // depends on that bean being registered as "configurationFileService".
        ConfigurationFileService files = (ConfigurationFileService) StandIn.plugin(KEY).getContext().getBean("configurationFileService");
        // Checking that the file exists before saving makes a missing upgrade result fail here,
        // rather than being hidden by the save creating the file.
        assertTrue(files.doesFileExist(KEY, "config"));
        files.saveFile(KEY, "config", new ByteArrayInputStream("{\"token\": \"xoxb-local\"}".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void anUnknownRecipientTypeIsRefused() throws Exception {
        // EVERYONE is not an accepted recipient type, so the invocation ends in an error whose
        // message quotes the rejected value.
        InvocationResult result = StandIn.run("APPLICATION:slack-integrator", Map.of("recipientType", "EVERYONE", "message", "hi"));
        assertEquals("Recipient type 'EVERYONE' is not valid!", result.getError().getMessage());
    }

    @Test
    void aLoginWithoutUserStopsTheMessageToUsers() throws Exception {
        // The login matches no user, so sending to USERS stops with an error naming that login.
        InvocationResult result = StandIn.run("VARIABLE_SETTER:slack-integrator",
                Map.of("recipientType", "USERS", "logins", "nobody-here", "message", "hi"));
        assertEquals("User 'nobody-here' not found or has no defined an email address", result.getError().getMessage());
    }
}
