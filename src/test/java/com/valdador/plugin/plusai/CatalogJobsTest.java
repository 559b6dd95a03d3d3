/*
 * Queries the plus-ai plugin's AI-tool catalog and its configuration list over HTTP and checks
 * paging, filtering and the link with the configuration manager. Static helpers from PlusAi send
 * the requests and parse the bodies. The configuration test first makes sure the plugin service is
 * up, then reads the template through the manager and triggers the initial configuration before
 * listing.
 */
package com.valdador.plugin.plusai;

import static com.valdador.plugin.plusai.PlusAi.http;
import static com.valdador.plugin.plusai.PlusAi.json;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.valdador.pwfl.standin.Http;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The catalog of AI tools (/plus-ai/catalog/ai-tools) and the plugin's configurations: the template and
 * initial configuration it gives the configuration manager, and their list (/pcm/configurations).
 */
class CatalogJobsTest {

    @Test
    void toolsCatalogPagesAndFiltersTheTools() throws Exception {
        // start is an offset: start=2 with limit=3 returns the tools at positions 2 to 4 of all
        // 19, while total still counts every tool.
        JsonNode page = json(http("GET", "plus-ai/catalog/ai-tools?query=&start=2&limit=3", null));
        assertEquals(19, page.get("total").asInt());
        assertEquals(3, page.get("data").size());
        assertEquals("get_supervisor_by_login", page.at("/data/0/id").asText());

        // The executionSide filter leaves 15 tools, and every one has an id with the variable_
        // prefix.
        JsonNode client = json(http("GET", "plus-ai/catalog/ai-tools?query=&start=0&limit=50&executionSide=Client", null));
        assertEquals(15, client.get("total").asInt());
        assertTrue(client.get("data").findValuesAsText("id").stream().allMatch(id -> id.startsWith("variable_")));

        // An upper-case query still matches exactly one tool.
        JsonNode byName = json(http("GET", "plus-ai/catalog/ai-tools?query=LIST_USER_GROUPS&start=0&limit=10", null));
        assertEquals(1, byName.get("total").asInt());
        assertEquals("Groups of a user.", byName.at("/data/0/description").asText());

        // Leaving out start is rejected with 400.
        assertEquals(400, http("GET", "plus-ai/catalog/ai-tools?query=&limit=10", null).statusCode());
    }

    @Test
    void configurationsListTheConfigurationFiles() throws Exception {
        PlusAi.service();
        JsonNode template = json(Http.plugin("GET", PlusAi.PCM, "configuration/plugin/" + PlusAi.KEY + "/template", null));
        // Both sides are compared as JSON trees, so spacing and key order do not matter; the
        // template has empty url and key fields.
        assertEquals(PlusAi.JSON.readTree("{\"url\":\"\",\"key\":\"\"}"), PlusAi.JSON.readTree(template.get("content").asText()));
        // The response is ignored; only the side effect of creating the initial configuration is
        // needed before the listing.
        Http.plugin("POST", PlusAi.PCM, "configuration/file/" + PlusAi.KEY + "/initConfiguration", null);

        JsonNode configurations = json(http("GET", "pcm/configurations", null));
        List<String> ids = configurations.get("data").findValuesAsText("id");
        assertTrue(ids.contains(PlusAi.CONFIGURATION) && ids.contains("plusai_configuration"), configurations.toString());
        // total equals the number of returned items, so this list is not paged.
        assertEquals(configurations.get("data").size(), configurations.get("total").asInt());
    }
}
