/*
 * Exercises the tree view plugin's HTTP API on the running server that StandIn.server() brings up.
 * A one-time set-up creates a reader in a group that holds the read right on a document class with
 * one text index, a second user with neither, and two archived documents. Each test then calls the
 * plugin as one of these users through request and checks status codes, headers and JSON bodies.
 * The queries are built from the static fields that the set-up fills (the class, the id of its
 * index and the second document's id), so set-up must finish before any test runs.
 */
package com.valdador.plugin.treeview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talrarex.util.Authorization;
import com.valdador.plugin.framework.web.WebFragmentsManager;
import com.valdador.plugin.framework.web.support.MenuEntry;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.IndexType;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;

import java.io.ByteArrayInputStream;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The tree view's HTTP API from the running start: its stored configuration, translations, page, the current user's
 * groups, and the document classes and documents the user may read.
 */
class TreeViewJobsTest {

    /**
     * KEY serves both as the plugin segment of every request path and as the owner of the stored
     * "config" file.
     */
    static final String KEY = "com.valdador.plugin-treeview";
    /**
     * READER is given the group and, through it, the read right on the class; STRANGER gets
     * neither and is the negative case in every permission check.
     */
    static final String READER = "tree-reader";
    static final String STRANGER = "tree-stranger";
    /**
     * All three users log in with this one password, which is what request sends.
     */
    static final String PASSWORD = "pw";
    static final Gson GSON = new Gson();

    /**
     * These three are filled once by server() and read by every test; number holds the id of the
     * class's only index, and scanId holds the id of the "U/2" document.
     */
    static DocumentClass contracts;
    static long number;
    static long scanId;

    @BeforeAll
    static void server() throws Exception {
        StandIn.server();
        // The set-up runs only while contracts is unset, so a repeated call finds the fields
        // filled and creates no second group, users or class.
        if (contracts == null) {
            UserService users = ServiceFactory.getUserService();
            users.createGroup(new UserGroup("tree-group"));
            users.createUser(new User(READER, PASSWORD), new ArrayList<>(), new ArrayList<>());
            users.createUser(new User(STRANGER, PASSWORD), new ArrayList<>(), new ArrayList<>());
            users.addUserToGroup(READER, "tree-group");
            contracts = new DocumentClass();
            contracts.setName("Tree contracts");
            contracts.addIndex(new DocumentClassIndex(null, "number", IndexType.STRING));
            HostStore.get().add(contracts);
            // The class was given exactly one index, so the first id in getIndexes is the "number"
            // index; it is read only after the class is stored.
            number = contracts.getIndexes().iterator().next().getId();
            // Grants the group read access to this class only; without it READER's queries would
            // return "[]" just like STRANGER's.
            Authorization.addRight("System.Archive.DocClasses." + contracts.getId() + ".read", "tree-group", true);
            document("umowa-1.pdf", "U/1");
            // Of the two documents only the second one's id is kept, because the index and
            // full-text tests look for that one.
            scanId = document("umowa-2.pdf", "U/2");
        }
    }

    /**
     * Archives a document as admin, with its single index value keyed by the index id, its content
     * being the file name's UTF-8 bytes; returns the new document's id.
     */
    static long document(String fileName, String numberValue) {
        DocumentDefinition definition = new DocumentDefinition();
        definition.setDocumentClassId(contracts.getId());
        definition.setFileName(fileName);
        definition.setUserName("admin");
        definition.setIndexes(Map.of(number, numberValue));
        definition.setInputStream(new ByteArrayInputStream(fileName.getBytes(StandardCharsets.UTF_8)));
        return ServiceFactory.getDocumentService().addDocument(definition).getId();
    }

    /**
     * Every call authenticates as the given user with PASSWORD; json is the request body, and the
     * GET calls pass null for it.
     */
    static HttpResponse<String> request(String user, String method, String path, String json) throws Exception {
        return Http.plugin(user, PASSWORD, method, KEY, path, json);
    }

    @Test
    void storedConfigurationIsServedAsItIs() throws Exception {
        ConfigurationFileService files = (ConfigurationFileService) StandIn.plugin(KEY).getContext().getBean("configurationFileService");
        // the plugin's upgrade task created the file at start
        assertTrue(files.doesFileExist(KEY, "config"));
        String json = "{\"staticChildren\": [{\"permissions\": {\"users\": [\"" + READER + "\"]}}]}";
        // Overwrites the stored configuration with JSON that names only READER; the next request
        // must return it byte for byte, so the plugin may not reparse or reformat it.
        files.saveFile(KEY, "config", new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));

        HttpResponse<String> response = request(READER, "GET", "api/configuration", null);

        assertEquals(200, response.statusCode(), response.body());
        assertEquals(json, response.body());
        // An absent header becomes "", so a missing Cache-Control fails this check as well.
        assertEquals("no-cache", response.headers().firstValue("Cache-Control").orElse(""));
    }

    @Test
    void menuEntryFollowsThePermissionsOfTheSavedConfiguration() throws Exception {
        ConfigurationFileService files = (ConfigurationFileService) StandIn.plugin(KEY).getContext().getBean("configurationFileService");
        // A configuration that grants the only node to the group alone: READER is a member,
        // STRANGER is not.
        files.saveFile(KEY, "config", new ByteArrayInputStream(
                "{\"staticChildren\": [{\"permissions\": {\"groups\": [\"tree-group\"]}}]}".getBytes(StandardCharsets.UTF_8)));
        assertTrue(visibleTo(READER));
        assertFalse(visibleTo(STRANGER));

        // a node naming nobody opens the tree to everyone
        files.saveFile(KEY, "config", new ByteArrayInputStream(
                "{\"staticChildren\": [{\"permissions\": {\"groups\": [\"tree-group\"]}}, {}]}".getBytes(StandardCharsets.UTF_8)));
        assertTrue(visibleTo(STRANGER));
    }

    /** Whether the tree view's entry of the top menu (rebuilt when the configuration is saved) shows to the user. */
    static boolean visibleTo(String user) throws Exception {
        // Looks up the tree view's entry among the top menu entries; orElseThrow fails the test
        // when the entry is absent.
        MenuEntry entry = StandIn.server().getRootContext().getBean(WebFragmentsManager.class).getMenuEntries("system.menu.top").stream()
                .filter(item -> item.getKey().equals("tree-view")).findFirst().orElseThrow();
        assertEquals("/plugin/" + KEY + "/tree", entry.getLink().getPath());
        // The condition is checked for whichever user is active, so the user is activated first
        // and deactivated in finally, which keeps later checks and tests from running as that
        // user.
        UserContext.activate(user);
        try {
            return entry.meetsCondition(null);
        } finally {
            UserContext.deactivate();
        }
    }

    @Test
    void pageAndTranslationsAndGroupsOfTheCurrentUser() throws Exception {
        HttpResponse<String> page = request(READER, "GET", "tree", null);
        assertEquals(200, page.statusCode(), page.body());
        assertTrue(page.body().contains("tree-view"), page.body());

        // Asks for a key that is not translated; the answer still has to carry that key in its
        // JSON object.
        HttpResponse<String> translated = request(READER, "POST", "translation/custom", "[\"tree.unknown.key\"]");
        assertEquals(200, translated.statusCode(), translated.body());
        assertTrue(GSON.fromJson(translated.body(), JsonObject.class).has("tree.unknown.key"), translated.body());

        HttpResponse<String> groups = request(READER, "GET", "user/current/groups", null);
        // An exact match: READER belongs only to "tree-group", so any other group in the answer
        // fails the test.
        assertEquals("[\"tree-group\"]", groups.body());
    }

    @Test
    void documentClassesAndDocumentsFoundByIndex() throws Exception {
        HttpResponse<String> classes = request(READER, "GET", "documents/classes", null);
        assertEquals(200, classes.statusCode(), classes.body());
        assertTrue(classes.body().contains("Tree contracts"), classes.body());

        // Filters the class on its number index with "eq" and "U/2", which only the second
        // document carries, so exactly one result is expected and its id must equal scanId.
        String query = "{\"documentClassId\": " + contracts.getId() + ", \"filter\": {\"indexId\": " + number
                + ", \"value\": \"U/2\", \"operator\": \"eq\"}}";
        HttpResponse<String> found = request(READER, "POST", "documents/query", query);
        assertEquals(200, found.statusCode(), found.body());
        JsonArray documents = GSON.fromJson(found.body(), JsonArray.class);
        assertEquals(1, documents.size(), found.body());
        assertEquals(scanId, documents.get(0).getAsJsonObject().get("documentId").getAsLong());

        // without the read right to the class nothing is found
        assertEquals("[]", request(STRANGER, "POST", "documents/query", query).body());
    }

    @Test
    void distinctValuesOfAnIndex() throws Exception {
        // An empty filter object asks for every value of the index: "U/1" and "U/2", one value per
        // document.
        HttpResponse<String> all = request(READER, "POST", "documents/indexes/distinct/" + number, "{}");
        assertEquals(200, all.statusCode(), all.body());
        JsonArray values = GSON.fromJson(all.body(), JsonArray.class);
        assertEquals(2, values.size(), all.body());
        assertTrue(all.body().contains("U/1") && all.body().contains("U/2"), all.body());

        String filtered = "{\"filter\": {\"indexId\": " + number + ", \"value\": \"U/1\", \"operator\": \"eq\"}}";
        // With the filter set to "U/1" only that value is left; STRANGER, who has no read right,
        // gets an empty array for the same request.
        assertEquals("[\"U/1\"]", request(READER, "POST", "documents/indexes/distinct/" + number, filtered).body());
        assertEquals("[]", request(STRANGER, "POST", "documents/indexes/distinct/" + number, filtered).body());
    }

    @Test
    void fullTextSearchReadsTheClassIndexDirectory() throws Exception {
        // A fresh temporary directory becomes the class's full-text index path on the in-memory
        // class object, with a "content" and an "index" subdirectory.
        Path index = Files.createTempDirectory("tree-fulltext");
        contracts.setIndexPath(index.toString());
        Files.createDirectories(index.resolve("content"));
        Files.createDirectories(index.resolve("index"));
        // The content file is named after scanId, so a match on its text must come back as that
        // document's id.
        Files.writeString(index.resolve("content").resolve(scanId + ".txt"), "lease agreement for the warehouse");
        Files.writeString(index.resolve("index").resolve("7.txt"), "warehouse");

        // The search phrase is padded with spaces, and minFullTextScore sets a 0.8 floor on the
        // score; the expected answer is only scanId.
        String query = "{\"documentClassId\": " + contracts.getId() + ", \"searchPhrase\": \" lease warehouse \", \"minFullTextScore\": 0.8}";
        HttpResponse<String> found = request(READER, "POST", "documents/fulltext/query", query);

        assertEquals(200, found.statusCode(), found.body());
        assertEquals("[" + scanId + "]", found.body());
    }
}
