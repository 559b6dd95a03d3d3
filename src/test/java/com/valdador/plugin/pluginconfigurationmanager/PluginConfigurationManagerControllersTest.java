/*
 * Drives the configuration manager's HTTP controllers end to end for a test plugin installed from
 * a generated descriptor archive. Setup installs and starts that plugin once and names
 * TestConfigurationProvider as both its template and its graphic-schema provider, so the template
 * and schema endpoints can be compared with that class's constants. request sends every call to
 * the manager plugin's paths. createFile posts a new XML file and then scans the plugin's file
 * list to recover its numeric id, which the rename, delete and content tests then address.
 */
package com.valdador.plugin.pluginconfigurationmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginFramework;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The configuration manager's controllers, for a plugin whose descriptor declares its
 * configuration (template and graphic schema by {@link TestConfigurationProvider}).
 */
class PluginConfigurationManagerControllersTest {

    static final String PCM = "com.valdador.plugin-plugin-configuration-manager";
    static final String CONFIGURED = "com.valdador.test-configured-plugin";

    /**
     * One mapper is shared by all tests to parse response bodies into trees.
     */
    static final ObjectMapper JSON = new ObjectMapper();

    @BeforeAll
    static void installConfiguredPlugin() throws Exception {
        PluginFramework framework = StandIn.server().getFramework();
        // The server is shared, so the plugin may already be installed by an earlier run in the
        // same server.
        if (framework.getPlugin(CONFIGURED) == null) {
            String provider = TestConfigurationProvider.class.getName();
            // The descriptor declares a plugin-configuration entry whose template and schema
            // providers are the same class, given by its fully qualified name.
            Plugin plugin = framework.installPlugin(Http.descriptorArchive("configured.jar",
                    "<valdador-plugin key=\"" + CONFIGURED + "\" name=\"Configured\">"
                            + "<plugin-configuration key=\"configuration\" template-provider=\"" + provider
                            + "\" graphic-schema-provider=\"" + provider + "\"/></valdador-plugin>").toFile());
            // The plugin is started so that the manager lists it and can call its providers.
            plugin.start();
        }
    }

    static HttpResponse<String> request(String method, String path, String json) throws Exception {
        // json is null for requests without a body, such as GET and DELETE.
        return Http.plugin(method, PCM, path, json);
    }

    /**
     * The create call returns no id, so the id is looked up by readableFileId in the plugin's file
     * list. The first match wins, so each caller passes a name no other test uses; if the name is
     * not listed, an AssertionError is thrown.
     */
    static long createFile(String readableFileId) throws Exception {
        assertEquals(200, request("POST", "configuration/file/plugin/" + CONFIGURED,
                "{\"readableFileId\":\"" + readableFileId + "\",\"fileType\":\"XML\"}").statusCode());
        for (JsonNode file : JSON.readTree(request("GET", "configuration/file/plugin/" + CONFIGURED, null).body())) {
            if (file.get("readableFileId").asText().equals(readableFileId)) {
                return file.get("id").asLong();
            }
        }
        throw new AssertionError(readableFileId + " not listed");
    }

    @Test
    void viewRendersManagerPage() throws Exception {
        HttpResponse<String> response = request("GET", "plugin/configuration/manager", null);
        assertEquals(200, response.statusCode());
        // The page must contain the container element the manager's front end mounts into.
        assertTrue(response.body().contains("<div id=\"pluginConfigurationManager\">"), response.body());
    }

    @Test
    void definitionsListConfiguredPlugin() throws Exception {
        JsonNode definitions = JSON.readTree(request("GET", "configuration/all", null).body());
        JsonNode configured = null;
        for (JsonNode definition : definitions) {
            if (definition.at("/pluginInfo/id").asText().equals(CONFIGURED)) {
                configured = definition;
            }
        }
        assertEquals("Configured", configured.at("/pluginInfo/name").asText());
        assertTrue(configured.get("supportsTemplate").asBoolean());
        assertTrue(configured.get("supportsGraphicSchema").asBoolean());
        // No init-configuration provider is declared, so this flag is false.
        assertTrue(!configured.get("supportsInitConfiguration").asBoolean());
    }

    @Test
    void templateIsProvidersContent() throws Exception {
        HttpResponse<String> response = request("GET", "configuration/plugin/" + CONFIGURED + "/template", null);
        assertEquals(TestConfigurationProvider.TEMPLATE, JSON.readTree(response.body()).get("content").asText());
    }

    @Test
    void graphicSchemaIsProvidersSchema() throws Exception {
        HttpResponse<String> response = request("GET", "configuration/plugin/" + CONFIGURED + "/settings/graphicSchema", null);
        assertEquals(TestConfigurationProvider.SCHEMA, JSON.readTree(response.body()).get("content").asText());
    }

    @Test
    void filesAreCreatedRenamedAndDeleted() throws Exception {
        long id = createFile("renamed-before");
        // A rename can change both the readable id and the file type.
        assertEquals(200, request("POST", "configuration/file/" + id, "{\"readableFileId\":\"renamed-after\",\"fileType\":\"JSON\"}")
                .statusCode());
        String files = request("GET", "configuration/file/plugin/" + CONFIGURED, null).body();
        // The list entry holds exactly id, readableFileId and fileType, in that order.
        assertTrue(files.contains("{\"id\":" + id + ",\"readableFileId\":\"renamed-after\",\"fileType\":\"JSON\"}"), files);
        assertEquals(200, request("DELETE", "configuration/file/" + id, null).statusCode());
        assertTrue(!request("GET", "configuration/file/plugin/" + CONFIGURED, null).body().contains("renamed-after"));
    }

    @Test
    void contentStartsAsTemplateAndOnlyValidContentIsSaved() throws Exception {
        long id = createFile("content");
        JsonNode content = JSON.readTree(request("GET", "configuration/file/" + id + "/content", null).body());
        // A newly created file already exists and holds the provider's template as its content.
        assertTrue(content.get("doesFileExist").asBoolean());
        assertEquals(TestConfigurationProvider.TEMPLATE, content.get("content").asText());

        // An unclosed element is rejected with 406 and a JSON array of messages.
        HttpResponse<String> invalid = request("POST", "configuration/file/" + id + "/content/validate", "{\"content\":\"<a>\"}");
        assertEquals(406, invalid.statusCode());
        assertEquals("[\"Incorrect XML structure\"]", invalid.body());
        // Validation does not store anything; the separate content POST below is what saves.
        assertEquals(200, request("POST", "configuration/file/" + id + "/content/validate", "{\"content\":\"<a/>\"}").statusCode());

        assertEquals(200, request("POST", "configuration/file/" + id + "/content", "{\"content\":\"<a/>\"}").statusCode());
        assertEquals("<a/>", JSON.readTree(request("GET", "configuration/file/" + id + "/content", null).body()).get("content").asText());
        assertEquals(200, request("POST", "configuration/file/" + CONFIGURED + "/refresh", null).statusCode());
        // The plugin declares no init configuration, so the result is an empty array.
        assertEquals("[]", request("POST", "configuration/file/" + CONFIGURED + "/initConfiguration", null).body());
    }
}
