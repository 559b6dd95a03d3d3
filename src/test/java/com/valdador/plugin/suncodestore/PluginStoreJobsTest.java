/*
 * Checks the store plugin's catalog and install endpoints against a PluginStoreServer started for
 * this class, whose URL is placed in the autoupdate.server.url system property for all the tests.
 * The store lists two products; the catalog must return both with polmos first, each with its
 * local install state, and both install requests must answer 500.
 */
package com.valdador.plugin.suncodestore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.standin.store.PluginStoreServer;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The store's catalog against a local update server whose store lists two plugins, one of them
 * installed here; no installation has paid, so the store refuses every download.
 */
class PluginStoreJobsTest {

    static final String KEY = "com.valdador.plugin-suncodestore";
    static final ObjectMapper JSON = new ObjectMapper();

    static PluginStoreServer store;
    /**
     * Holds the property value found before setup, so close() can put it back.
     */
    static String previous;

    @BeforeAll
    static void store() throws Exception {
        StandIn.server();
        store = PluginStoreServer.start();
        store.addProduct("com.valdador.plugin-zeta-reports", "Zeta reports", "2.1.0");
        store.addProduct("com.valdador.plugin-polmos", "Polmos", "1.0.0");
        previous = System.getProperty("autoupdate.server.url");
        // The property is set after the products are added, so the plugin sees a store that
        // already lists both.
        System.setProperty("autoupdate.server.url", store.getUrl());
    }

    @AfterAll
    static void close() {
        // The old value is restored only when one existed; the store server is closed in either
        // case.
        if (previous != null) {
            System.setProperty("autoupdate.server.url", previous);
        }
        store.close();
    }

    @Test
    void catalogListsTheStoresPluginsByNameWithTheirStateHere() throws Exception {
        HttpResponse<String> response = Http.plugin("GET", KEY, "catalog", null);
        assertEquals(200, response.statusCode());
        JsonNode catalog = JSON.readTree(response.body());
        // Two entries: polmos at index 0 reports INSTALLED, and the zeta entry at index 1 reports
        // NOT_INSTALLED under its display name.
        assertEquals(2, catalog.size());
        assertEquals("com.valdador.plugin-polmos", catalog.get(0).get("key").asText());
        assertEquals("INSTALLED", catalog.get(0).get("state").asText());
        assertEquals("Zeta reports", catalog.get(1).get("displayName").asText());
        assertEquals("NOT_INSTALLED", catalog.get(1).get("state").asText());
    }

    @Test
    void installIsRefusedWhileUnpaid() throws Exception {
        // The refused download answers 500, and the framework must still not list the plugin as
        // installed.
        assertEquals(500, Http.plugin("POST", KEY, "catalog/com.valdador.plugin-zeta-reports/install", null).statusCode());
        assertFalse(StandIn.server().getFramework().isInstalled("com.valdador.plugin-zeta-reports"));
    }

    @Test
    void installOfAPluginTheStoreDoesNotListFails() throws Exception {
        // A key the store does not list is also answered with 500.
        assertEquals(500, Http.plugin("POST", KEY, "catalog/com.valdador.plugin-unknown/install", null).statusCode());
    }
}
