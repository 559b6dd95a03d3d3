/*
 * Exercises the OCI plugin end to end over HTTP against the StandIn server. A one-time setup saves
 * a shop configuration and one named password for it, and keeps both ids in static fields that the
 * tests reuse, so every test depends on that setup having run first. The administration test adds
 * and removes its own second configuration so the shared one stays intact. The punch-out test
 * builds the shop URL, reads its query parameters, posts a basket back as a browser form would,
 * and then checks the activity variables that the basket lands in.
 */
package com.valdador.plugin.oci;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.framework.Plugin;
import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.CreateProcessResult;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.net.URI;
import java.net.URLDecoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The OCI plugin: the shops' administration (configurations, passwords, permissions) and the punch-out round trip
 * (the shop URL for the signed-in user, the basket posted back into the activity's variables).
 */
class OciJobsTest {

    /**
     * Plugin key used in every request path, both through Http.plugin and in the raw form request
     * built by form().
     */
    static final String KEY = "com.valdador.plugin.oci-mercateo";
    static final ObjectMapper JSON = new ObjectMapper();

    static long configId;
    static long passwordId;

    @BeforeAll
    static void shop() throws Exception {
        // The server is obtained before any plugin request is sent; form() later reads its port
        // through the same call.
        StandIn.server();
        // The default password saved here is what the shop URL is expected to carry whenever no
        // permission selects another password.
        JsonNode saved = json(Http.plugin("POST", KEY, "config", "{\"name\": \"OCI test shop\", \"url\": \"http://shop.example/oci\","
                + " \"login\": \"buyer\", \"backButtonName\": \"Back\", \"defaultPassword\": \"default-pw\", \"secureMode\": false}"));
        assertTrue(saved.get("success").asBoolean(), saved.toString());
        // The save answer only reports success, so the id is looked up by the configuration's
        // name, with the space URL-encoded as %20.
        configId = json(Http.plugin("GET", KEY, "config/OCI%20test%20shop", null)).get("id").asLong();
        assertTrue(json(Http.plugin("POST", KEY, "config/password/save", "{\"name\": \"team\", \"password\": \"team-pw\","
                + " \"priorityValue\": 1, \"config\": {\"id\": " + configId + "}}")).get("success").asBoolean());
        // Takes the first entry, which at this point is the only password saved for this
        // configuration.
        passwordId = json(Http.plugin("GET", KEY, "config/password/" + configId, null)).get("passwords").get(0).get("id").asLong();
    }

    /**
     * Fails with the body as the message when the status is not 200, so callers can read the JSON
     * without checking the status themselves.
     */
    static JsonNode json(HttpResponse<String> response) throws Exception {
        assertEquals(200, response.statusCode(), response.body());
        return JSON.readTree(response.body());
    }

    /**
     * The order endpoint receives a URL-encoded form rather than JSON, so the request is built by
     * hand with HTTP Basic credentials for user admin and an empty password. A new HttpClient does
     * not follow redirects by default, so a 302 stays visible to the caller.
     */
    static HttpResponse<String> form(String path, String body) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                URI.create("http://localhost:" + StandIn.server().getPort() + "/plugin/" + KEY + "/" + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:".getBytes(StandardCharsets.UTF_8)))
                .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Splits the raw query at each & and each pair at its first = only, then decodes the value as
     * UTF-8; a repeated name keeps its last value. For example "USERNAME=buyer&PASSWORD=team-pw"
     * gives USERNAME=buyer and PASSWORD=team-pw.
     */
    static Map<String, String> query(String url) {
        Map<String, String> values = new HashMap<>();
        for (String pair : URI.create(url).getRawQuery().split("&")) {
            String[] nameValue = pair.split("=", 2);
            values.put(nameValue[0], URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
        }
        return values;
    }

    @Test
    void pluginIsActiveWithItsAction() throws Exception {
        // The startup error message is the failure message, so an inactive plugin reports why it
        // did not start.
        assertEquals(Plugin.PluginState.ACTIVE, StandIn.plugin(KEY).getState(), StandIn.plugin(KEY).getSystemStartupErrorMessage());
        assertNotNull(StandIn.component(ComponentKind.ACTION, "go-to-mercateo-action"));
        HttpResponse<String> page = Http.plugin("GET", KEY, "administration", null);
        assertEquals(200, page.statusCode());
        assertTrue(page.body().contains("OCI shops"));
    }

    @Test
    void configurationsAreListedAndDeleted() throws Exception {
        // The name query matches only the setup's shop, hence a total of 1; the id is compared as
        // text, which works whether it is sent as a JSON string or a number.
        JsonNode combo = json(Http.plugin("GET", KEY, "config/all?query=OCI%20test%20shop&start=0&limit=10", null));
        assertEquals(1, combo.get("total").asInt());
        assertEquals(String.valueOf(configId), combo.get("data").get(0).get("id").asText());
        JsonNode all = json(Http.plugin("GET", KEY, "configs", null));
        assertTrue(all.toString().contains("\"defaultPassword\":\"default-pw\""), all.toString());

        // A second configuration is created here, so the deletes below leave the shared one
        // untouched.
        assertTrue(json(Http.plugin("POST", KEY, "config", "{\"name\": \"OCI other shop\", \"url\": \"http://other.example\"}"))
                .get("success").asBoolean());
        long other = json(Http.plugin("GET", KEY, "config/OCI%20other%20shop", null)).get("id").asLong();
        assertTrue(json(Http.plugin("POST", KEY, "config/password/save", "{\"name\": \"once\", \"password\": \"x\","
                + " \"priorityValue\": 1, \"config\": {\"id\": " + other + "}}")).get("success").asBoolean());
        JsonNode passwords = json(Http.plugin("GET", KEY, "config/password/" + other, null)).get("passwords");
        assertEquals(1, passwords.size());
        assertTrue(json(Http.plugin("GET", KEY, "config/password/delete/" + passwords.get(0).get("id").asLong(), null)).get("success").asBoolean());
        assertEquals(0, json(Http.plugin("GET", KEY, "config/password/" + other, null)).get("passwords").size());
        assertTrue(json(Http.plugin("GET", KEY, "config/delete/" + other, null)).get("success").asBoolean());
        // A second delete of the same id still answers HTTP 200, but with success false and a
        // fixed message.
        JsonNode missing = json(Http.plugin("GET", KEY, "config/delete/" + other, null));
        assertEquals(false, missing.get("success").asBoolean());
        assertEquals("The configuration could not be deleted.", missing.get("message").asText());
    }

    @Test
    void shopUrlCarriesThePasswordThePermissionGivesAndTheBasketComesBackIntoTheActivity() throws Exception {
        // With no permission saved yet and empty mappings, the URL carries the configuration's
        // default password.
        String shop = Http.plugin("POST", KEY, "oci/shop", "{\"configId\": \"" + configId + "\", \"mappings\": {}}").body();
        assertEquals("default-pw", query(shop).get("PASSWORD"));

        long admin = ServiceFactory.getUserService().getUser("admin").getObjectId();
        // Grants the team password to the admin user; from here on the shop URL is expected to
        // carry team-pw instead of the default.
        assertTrue(json(Http.plugin("POST", KEY, "config/permissions/save",
                "{\"passwordId\": " + passwordId + ", \"resourceId\": " + admin + ", \"resourceType\": \"USER\"}")).get("success").asBoolean());
        JsonNode permissions = json(Http.plugin("GET", KEY, "config/permissions/" + configId, null)).get("permissions");
        assertEquals(1, permissions.size());
        assertEquals("team", permissions.get(0).get("passwordName").asText());
        // The query tea is expected to find the password named team, giving one result.
        assertEquals(1, json(Http.plugin("GET", KEY, "config/permissions/passwords/" + configId + "?query=tea&start=0&limit=10", null))
                .get("total").asInt());

        // A one-activity process gives the basket a target: s_desc starts as Paper and s_price
        // starts empty.
        HostStore.get().define(new ProcessDefinition("oci", "oci_proc", "OCI").addActivity("buy", "Buy", "admin"));
        CreateProcessResult process = ServiceFactory.getProcessService().createProcessWithResult(new ProcessBuilderDefinition(
                "oci_proc", "admin", null, "oci", new HashMap<>(Map.of("s_desc", "Paper", "s_price", ""))));
        // The mappings name the process, the activity and the variables that receive item
        // descriptions and prices.
        String url = Http.plugin("POST", KEY, "oci/shop", "{\"configId\": \"" + configId + "\", \"mappings\": {\"processId\": \""
                + process.getProcessId() + "\", \"activityId\": \"" + process.getActivityId()
                + "\", \"description\": \"s_desc\", \"price\": \"s_price\"}}").body();
        Map<String, String> parameters = query(url);
        assertTrue(url.startsWith("http://shop.example/oci?"), url);
        assertEquals("buyer", parameters.get("USERNAME"));
        assertEquals("team-pw", parameters.get("PASSWORD"));
        assertTrue(parameters.get("HOOK_URL").endsWith("/plugin/" + KEY + "/oci/order"), url);
        // The mapping key ties a posted basket to this process and activity, so each item must
        // echo it.
        String mappingKey = parameters.get("NEW_ITEM-MAPPING_KEY");

        // Two items indexed [1] and [2], with the brackets encoded as %5B and %5D; item 2 has no
        // price and its description contains an encoded semicolon (%3B).
        HttpResponse<String> order = form("oci/order", "NEW_ITEM-DESCRIPTION%5B1%5D=Pen&NEW_ITEM-PRICE%5B1%5D=2.50"
                + "&NEW_ITEM-MAPPING_KEY%5B1%5D=" + mappingKey + "&NEW_ITEM-DESCRIPTION%5B2%5D=Ink%3Bblue&NEW_ITEM-MAPPING_KEY%5B2%5D=" + mappingKey);
        assertEquals(302, order.statusCode());
        assertTrue(order.headers().firstValue("Location").orElse("").contains("ProcesActivity.do?activityId=" + process.getActivityId()));
        Map<String, Object> variables = ServiceFactory.getActivityService().getActivityContext(process.getProcessId(), process.getActivityId());
        // The existing Paper is followed by Pen and "Ink;blue", whose inner semicolon becomes a
        // comma since the semicolon separates entries; the prices give 2.50 plus an empty entry
        // for item 2, with no leading separator from the empty start value.
        assertEquals("Paper;Pen;Ink,blue", variables.get("s_desc"));
        assertEquals("2.50;", variables.get("s_price"));

        // An unknown mapping key still redirects, but the variables keep their earlier values.
        HttpResponse<String> unknown = form("oci/order", "NEW_ITEM-DESCRIPTION%5B1%5D=Pen&NEW_ITEM-MAPPING_KEY%5B1%5D=expired");
        assertEquals(302, unknown.statusCode());
        assertEquals("Paper;Pen;Ink,blue", ServiceFactory.getActivityService()
                .getActivityContext(process.getProcessId(), process.getActivityId()).get("s_desc"));

        // Once the permission is deleted, the shop URL falls back to the default password again.
        long permission = permissions.get(0).get("id").asLong();
        assertTrue(json(Http.plugin("GET", KEY, "config/permissions/delete/" + permission, null)).get("success").asBoolean());
        assertEquals("default-pw", query(Http.plugin("POST", KEY, "oci/shop", "{\"configId\": \"" + configId + "\", \"mappings\": {}}").body())
                .get("PASSWORD"));
    }
}
