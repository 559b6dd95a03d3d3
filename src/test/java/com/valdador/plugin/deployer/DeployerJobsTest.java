package com.valdador.plugin.deployer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.framework.PluginStore;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;

import java.io.InputStream;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * The deployer's page and its project mappings, kept in the plugin's store.
 */
class DeployerJobsTest {

    static final String KEY = "com.valdador.plugin-deployer";
    static final ObjectMapper JSON = new ObjectMapper();

    static String mapping(String plugin, Path path, boolean autostart) {
        return "{\"pluginKey\":\"" + plugin + "\",\"path\":\"" + path + "\",\"autostart\":" + autostart + "}";
    }

    static JsonNode mappings() throws Exception {
        HttpResponse<String> response = Http.plugin("GET", KEY, "mappings", null);
        assertEquals(200, response.statusCode());
        return JSON.readTree(response.body());
    }

    static String storedConfig() throws Exception {
        PluginStore store = StandIn.plugin(KEY).getContext().getBean(PluginStore.class);
        try (InputStream in = store.read("config").getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void configPageIsServed() throws Exception {
        HttpResponse<String> response = Http.plugin("GET", KEY, "config", null);
        assertEquals(200, response.statusCode());
        assertTrue(response.body().contains("<title>Deployer</title>"));
    }

    @Test
    void mappingsAreAddedUpdatedAndDeletedAndKeptInTheStore() throws Exception {
        Path project = Files.createTempDirectory("deployer-project").toRealPath();
        assertEquals(200, Http.plugin("POST", KEY, "mappings", mapping("com.valdador.plugin-polmos", project, false)).statusCode());
        JsonNode added = mappings().get(0);
        assertEquals(project.toString(), added.get("path").asText());
        assertEquals(false, added.get("autostart").asBoolean());
        assertEquals("com.valdador.plugin-polmos#" + project + "#false\n", storedConfig());

        assertEquals(200, Http.plugin("PUT", KEY, "mappings", mapping("com.valdador.plugin-polmos", project, true)).statusCode());
        assertEquals(true, mappings().get(0).get("autostart").asBoolean());
        assertEquals("com.valdador.plugin-polmos#" + project + "#true\n", storedConfig());

        assertEquals(200, Http.plugin("DELETE", KEY, "mappings", mapping("com.valdador.plugin-polmos", project, true)).statusCode());
        assertEquals(0, mappings().size());
        assertEquals("", storedConfig());
    }

    @Test
    void aPathThatIsNoDirectoryIsNotMapped() throws Exception {
        Path missing = Path.of("/tmp/deployer-no-such-project");
        assertEquals(200, Http.plugin("POST", KEY, "mappings", mapping("com.valdador.plugin-polmos", missing, true)).statusCode());
        assertEquals(0, mappings().size());
        // removing needs an existing directory: the project asserts it
        assertEquals(500, Http.plugin("DELETE", KEY, "mappings", mapping("com.valdador.plugin-polmos", missing, true)).statusCode());
    }
}
