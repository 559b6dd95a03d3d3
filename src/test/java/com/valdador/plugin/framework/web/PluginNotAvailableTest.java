/*
 * Checks that a stopped plugin's URLs are answered with status 404 and a "Plugin [key] is not
 * available" message instead of by the plugin's own dispatcher. The plugin comes from a descriptor
 * with a single web-mvc module. It is installed and started first, so the answer can be compared
 * before and after the stop.
 */
package com.valdador.plugin.framework.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.plugin.framework.Plugin;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

class PluginNotAvailableTest {

    @Test
    void stoppedPluginIsNotAvailable() throws Exception {
        String key = "com.valdador.test-stopped-plugin";
        Plugin plugin = StandIn.server().getFramework().installPlugin(Http.descriptorArchive("stopped.jar",
                "<valdador-plugin key=\"" + key + "\" name=\"Stopped\"><web-mvc key=\"web-mvc\"/></valdador-plugin>").toFile());
        plugin.start();
        // its own dispatcher answers: no such mapping
        assertTrue(!Http.plugin("GET", key, "nothing", null).body().contains("is not available"));
        plugin.stop();
        // The same request after stop must now get the framework's answer.
        HttpResponse<String> response = Http.plugin("GET", key, "nothing", null);
        assertEquals(404, response.statusCode());
        assertTrue(response.body().contains("Plugin [" + key + "] is not available"), response.body());
    }
}
