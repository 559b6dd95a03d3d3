/*
 * Checks the rules and error answers behind the editor plugin's endpoints. It covers package
 * validation on load, versioning through refresh and history, saved packages and an upgrade step,
 * zip and translation round trips, reserved variable ids and permissions for a non-admin user. It
 * also covers compilation errors, form reload refusals, generated documentation and drafting
 * through a language model. Many tests chain endpoints so that one answer feeds the next request.
 * For example, a package is saved, found by search, opened by path to get an id, and then fetched
 * by that id. The private helpers send requests as a second basic-auth user and read nested zip
 * entries.
 */
package com.valdador.plugin.pwe;

import static com.valdador.plugin.pwe.Pwe.get;
import static com.valdador.plugin.pwe.Pwe.json;
import static com.valdador.plugin.pwe.Pwe.lz;
import static com.valdador.plugin.pwe.Pwe.post;
import static com.valdador.plugin.pwe.Pwe.postForBytes;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.valdador.plugin.pwe.upgrader.ResetGlobalDefaultStylesChange;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.ServiceFactory;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** The rules and error paths the editor's jobs rest on. */
class PweRulesTest {

    /** An activity's definition as the editor sends it, with the form variables it shows. */
    static String activityDefinition(String... variableIds) {
        // Each variable id becomes one object in the ExtendedAttributes array.
        JSONArray attributes = new JSONArray();
        for (String variableId : variableIds) {
            // Worked example: activityDefinition("amount") gives
            // {"Activity":[{"ExtendedAttributes":[{"ExtendedAttribute":[{"Name":"VariableToProcess_UPDATE"},{"Value":"amount"}]}]}]}.
            // With no ids the ExtendedAttributes array is empty.
            attributes.put(new JSONObject().put("ExtendedAttribute", new JSONArray()
                    .put(new JSONObject().put("Name", "VariableToProcess_UPDATE")).put(new JSONObject().put("Value", variableId))));
        }
        return new JSONObject().put("Activity", new JSONArray().put(new JSONObject().put("ExtendedAttributes", attributes))).toString();
    }

    @Test
    void packageFailingValidationIsNotLoaded() throws Exception {
        // Retargets a transition from "done" to "nowhere", so the package fails validation.
        String broken = Pwe.xpdlJson("broken").replace("\"To\":\"done\"", "\"To\":\"nowhere\"");
        JsonObject refused = Pwe.load("export", "broken", null, broken, "");
        assertFalse(refused.get("loaded").getAsBoolean());
        // The expected text is compared exactly, so a change to the plugin's message text breaks
        // this check.
        assertEquals("Wystąpił błąd walidacji pakietu.", refused.get("loadError").getAsString());
        assertTrue(refused.get("detailedError").getAsString().contains("t2"), refused.toString());
        // A refused package leaves no version behind, so its version list is an empty array.
        assertEquals("[]", get("api/xpdl/getPackageVersionNodes", "packageId", "broken").body());
        // The variable id "amount" becomes "select", a reserved id that validateVariableId also
        // refuses. The detailed error must name it.
        String forbidden = Pwe.xpdlJson("forbidden").replace("\"Id\":\"amount\"", "\"Id\":\"select\"");
        assertTrue(Pwe.load("export", "forbidden", null, forbidden, "").get("detailedError").getAsString().contains("select"));
    }

    @Test
    void exportOfLoadedPackageAsksForRefresh() throws Exception {
        Pwe.load("export", "twice", null, Pwe.xpdlJson("twice"), "");
        // Exporting a package that is already loaded does not load it again. It asks for a refresh
        // and reports the version in place, "1".
        JsonObject again = Pwe.load("export", "twice", null, Pwe.xpdlJson("twice"), "");
        assertTrue(again.get("shouldRefresh").getAsBoolean(), again.toString());
        assertEquals("1", again.get("currentVersion").getAsString());
    }

    @Test
    void refreshLoadsNextVersionAndKeepsThePreviousInHistory() throws Exception {
        String xpdl = Pwe.xpdlJson("versions");
        Pwe.load("export", "versions", null, xpdl, "first");
        // Refreshing from version "1" with a renamed process gives version "2", with package info
        // "second".
        JsonObject refreshed = Pwe.load("refresh", "versions", "1", xpdl.replace("Order handling", "Order handling 2"), "second");
        assertEquals("2", refreshed.get("currentVersion").getAsString(), refreshed.toString());
        assertTrue(get("api/xpdl/getPackageVersionNodes", "packageId", "versions").body().contains("\"packageVersion\":\"2\""));
        JsonObject info = json(get("api/xpdl/getPackageVersionInfo", "packageId", "versions", "packageVersion", "2")).getAsJsonObject("data");
        // Version 2's info carries both package infos, the new "second" and the earlier "first".
        assertTrue(info.get("info").getAsString().contains("second"), info.toString());
        assertTrue(info.get("info").getAsString().contains("first"), info.toString());
        // The history is sorted by uploadTime, newest first. It still holds version 1 with its id,
        // name and version in that field order.
        JsonArray history = json(get("api/xpdl/getHistory", "start", "0", "limit", "50", "sort", "uploadTime", "dir", "DESC")).getAsJsonArray("data");
        assertTrue(history.toString().contains("\"id\":\"versions\",\"name\":\"Orders\",\"version\":\"1\""), history.toString());
        // Rebuilding version 1 from history returns a zip whose .xpdl entry keeps the old process
        // name. Version 2, read below, has the new one.
        byte[] zip = postForBytes("api/xpdl/generateFromHistory", "packageId", "versions", "packageVersion", "1", "fileName", "v1").body();
        assertTrue(new String(entry(zip, ".xpdl"), StandardCharsets.UTF_8).contains("Name=\"Order handling\""));
        assertEquals("Order handling 2", json(get("api/xpdl/getProcesses", "packageId", "versions", "packageVersion", "2"))
                .getAsJsonArray("data").get(0).getAsJsonObject().get("processName").getAsString());
    }

    @Test
    void savedPackageIsListedAndOpened() throws Exception {
        String xpdl = Pwe.xpdlJson("saved");
        // A save takes every part of the editor state, each through lz, and answers the literal
        // "true".
        assertEquals("true", post("api/xpdl/save", "fileName", "SavedOrders", "xpdl", lz(xpdl), "formTemplates", lz("[]"),
                "processSpecifications", lz("[]"), "formPreviewProcessDataSets", lz("[]"), "processGlobalSettings", lz("[]"),
                "xpdlTranslations", lz("{}"), "moduleStartTime", "1").body());
        // The query "savedord" finds "SavedOrders", so the search ignores case and matches a
        // fragment.
        JsonObject found = json(get("api/xpdl/getFromServer", "source", "SAVED", "query", "savedord")).getAsJsonArray("data").get(0).getAsJsonObject();
        // Opening takes two steps: posting the path returns an id, and getting that id returns the
        // package.
        String id = json(post("api/xpdl/openFromSaved", "path", found.get("path").getAsString())).get("id").getAsString();
        JsonObject opened = json(get("api/xpdl/openFromSaved", "id", id));
        assertTrue(opened.get("success").getAsBoolean(), opened.toString());
        assertTrue(opened.get("xpdl").getAsString().contains("\"saved\""));
    }

    @Test
    void upgradeClearsGlobalSettingsThatHoldTheDefaults() throws Exception {
        String settings = "[{\"id\":\"order\",\"formVariableLabel\":{\"labelAlign\":\"left\",\"labelColor\":\"#ff0000\"},"
                + "\"label\":{\"color\":\"#000000\",\"fontSize\":13},\"variableSetFont\":{\"headerFontSize\":13,\"cellFontSize\":12}}]";
        // The saved settings give formVariableLabel a left alignment and a red colour.
        post("api/xpdl/save", "fileName", "Styled", "xpdl", lz(Pwe.xpdlJson("styled")), "formTemplates", lz("[]"),
                "processSpecifications", lz("[]"), "formPreviewProcessDataSets", lz("[]"), "processGlobalSettings", lz(settings),
                "xpdlTranslations", lz("{}"), "moduleStartTime", "1");
        // Runs the upgrade step directly, with null as its argument, against the packages stored
        // so far.
        new ResetGlobalDefaultStylesChange().execute(null);
        String path = json(get("api/xpdl/getFromServer", "source", "SAVED", "query", "styled")).getAsJsonArray("data").get(0)
                .getAsJsonObject().get("path").getAsString();
        // Opens the saved package by the same two steps and parses its processGlobalSettings
        // string as a JSON array. It then takes formVariableLabel of the first entry.
        JsonObject label = new com.google.gson.Gson().fromJson(json(get("api/xpdl/openFromSaved", "id",
                json(post("api/xpdl/openFromSaved", "path", path)).get("id").getAsString())).get("processGlobalSettings").getAsString(),
                JsonArray.class).get(0).getAsJsonObject().getAsJsonObject("formVariableLabel");
        // the default alignment was cleared (it reads back empty), the chosen colour kept
        assertEquals("", label.get("labelAlign").getAsString(), label.toString());
        assertEquals("#ff0000", label.get("labelColor").getAsString());
    }

    @Test
    void zipOfPackageLoadsIntoSystem() throws Exception {
        // The zip is built by the plugin itself from lz-wrapped parts and then uploaded as a file
        // to exportZip, with packageInfo text.
        byte[] zip = postForBytes("api/xpdl/generateZip", "fileName", "Zipped", "packageId", "zipped", "xpdl", lz(Pwe.xpdlJson("zipped")),
                "formTemplates", lz("[]"), "processSpecifications", lz("[]"), "formPreviewProcessDataSets", lz("[]"),
                "processGlobalSettings", lz("[]"), "xpdlTranslations", lz("{}"), "javaClasses", lz("[]"), "customJs", lz("")).body();
        JsonObject exported = json(Pwe.upload("api/xpdl/exportZip", "file", "Zipped.zip", zip, "packageInfo", "from zip"));
        assertTrue(exported.get("success").getAsBoolean(), exported.toString());
        // After a successful upload the package is listed in the system under its packageId.
        assertTrue(get("api/xpdl/getPackageNodes").body().contains("\"packageId\":\"zipped\""));
    }

    @Test
    void translationsGoThroughSpreadsheetAndSystem() throws Exception {
        // One record holds the default, English and Polish values for a process key.
        String records = "[{\"key\":\"PACK(tr)_PROC(order)\",\"keyType\":\"process\",\"defaultValue\":\"Order handling\",\"en\":\"Order handling\",\"pl\":\"Obsługa zamówienia\"}]";
        byte[] xlsx = postForBytes("api/xpdl/exportTranslations", "fileName", "tr", "translations", lz(records)).body();
        // The spreadsheet bytes from the export are uploaded back, and the Polish value must
        // survive the round trip.
        JsonObject imported = json(Pwe.upload("api/xpdl/importTranslations", "file", "tr.xlsx", xlsx));
        assertTrue(imported.get("success").getAsBoolean(), imported.toString());
        assertTrue(imported.toString().contains("Obsługa zamówienia"), imported.toString());
        // This value is posted as plain JSON, not through lz. Its ASCII spelling differs from the
        // spreadsheet's, so the check below shows the text came from this call.
        assertEquals(200, post("api/xpdl/loadTranslationsToSystem", "xpdlTranslations",
                "{\"PACK(tr)_PROC(order)\":{\"pl\":\"Obsluga zamowienia\"}}").statusCode());
        Pwe.load("export", "tr", null, Pwe.xpdlJson("tr"), "");
        // Opening from the system also takes two steps, and the package's translations must carry
        // the text loaded above.
        String id = json(post("api/xpdl/openFromSystem", "path", "tr")).get("id").getAsString();
        assertTrue(json(get("api/xpdl/openFromSystem", "id", id)).get("xpdlTranslations").getAsString().contains("Obsluga zamowienia"));
    }

    @Test
    void variableIdsThatAreReservedAreRefused() throws Exception {
        // "select" is refused and "amount" accepted. An empty previousVariableId means no earlier
        // id is being renamed.
        assertFalse(json(get("api/xpdl/validateVariableId", "variableId", "select", "previousVariableId", "")).get("correct").getAsBoolean());
        assertTrue(json(get("api/xpdl/validateVariableId", "variableId", "amount", "previousVariableId", "")).get("correct").getAsBoolean());
    }

    @Test
    void programNeedsPermissionOfUserOrGroup() throws Exception {
        UserService users = ServiceFactory.lookup(UserService.class);
        // The group and user are created only when the user is missing, and both are created
        // together.
        if (users.getUser("pwe-designer") == null) {
            users.createGroup(new UserGroup("pwe-designers"));
            users.createUser(new User("pwe-designer", "secret"), "pwe-designers");
        }
        // Without a permission the designer gets the unauthorized page instead of the program.
        assertTrue(asDesigner("").contains("id=\"unauthorized\""));
        // A permission for the designer's group is enough; no permission names the user directly.
        post("api/permission/add", "scope", "GROUP", "value", "pwe-designers");
        assertTrue(asDesigner("").contains("var PWE_CONFIGURATION"));
        // Group permission opens the program but not the administration page, which still answers
        // unauthorized.
        assertTrue(asDesigner("administration").contains("id=\"unauthorized\""));
    }

    @Test
    void duplicatePermissionIsRefused() throws Exception {
        post("api/permission/add", "scope", "USER", "value", "twice");
        // A second identical permission is refused with executed false. The expected message text
        // is compared exactly.
        JsonObject again = json(post("api/permission/add", "scope", "USER", "value", "twice")).getAsJsonObject("data");
        assertFalse(again.get("executed").getAsBoolean());
        assertEquals("Uprawnienie już istnieje.", again.get("executionError").getAsString());
    }

    @Test
    void compilationErrorsAreReportedWhereTheyAre() throws Exception {
        JsonObject result = json(post("api/javacode/validate", "qualifiedName", "rules.Bad", "sourceCode",
                "package rules;\npublic class Bad {\n int x = ;\n}")).getAsJsonObject("data").getAsJsonObject("compilationResult");
        assertFalse(result.get("isCorrect").getAsBoolean());
        assertEquals(3, result.getAsJsonArray("errors").get(0).getAsJsonObject().get("lineNumber").getAsInt());
    }

    @Test
    void formReloadRefusesFormThatDiffersFromThePackage() throws Exception {
        Pwe.load("export", "reload2", null, Pwe.xpdlJson("reload2"), "");
        String template = "{\"ProcessDefId\":\"order\",\"ActivityDefId\":\"register\",\"Template\":{\"Form\":[{\"Id\":\"f1\"}]}}";
        // The package's form holds amount and customer. Adding "extra" must be refused with the
        // message for an added variable.
        JsonObject added = json(post("api/formtemplate/reloadActivityForm", "packageId", "reload2", "formTemplate", template,
                "activityDefinition", activityDefinition("amount", "customer", "extra")));
        assertEquals("Dodano nową zmienną do formularza.", added.get("errorMessage").getAsString());
        // Sending only "amount" drops customer and must be refused with the message for a removed
        // variable.
        JsonObject removed = json(post("api/formtemplate/reloadActivityForm", "packageId", "reload2", "formTemplate", template,
                "activityDefinition", activityDefinition("amount")));
        assertEquals("Usunięto zmienną z formularza.", removed.get("errorMessage").getAsString());
        // An unknown packageId gives the message for a changed package identifier, whatever
        // variables are sent.
        JsonObject unknown = json(post("api/formtemplate/reloadActivityForm", "packageId", "nosuchpackage", "formTemplate", template,
                "activityDefinition", activityDefinition()));
        assertEquals("Zmieniono identyfikator pakietu.", unknown.get("errorMessage").getAsString());
    }

    @Test
    void documentationDescribesTheProcess() throws Exception {
        String spec = "{\"id\":\"order\",\"activitySpecifications\":{\"register\":{\"generalActivityDescription\":\"The clerk registers it.\"}}}";
        // This configuration becomes the one used when the documentation is generated below, with
        // roles, manual and system tasks and routes switched on.
        post("api/documentationconfig/set", "documentationType", "TECHNICAL", "rolesList", "true", "showManualTasks", "true",
                "showSystemTasks", "true", "showRoutes", "true");
        byte[] zip = postForBytes("api/documentation/generate", "xpdl", lz(Pwe.xpdlJson("doc2")), "processSpecification", lz(spec),
                "xpdlTranslations", lz("{}"), "fileName", "doc2", "packageId", "doc2", "processDefId", "order", "attachmentDirectory", "doc2").body();
        // The zip holds a .docx, which is itself a zip. entry is applied twice to reach
        // word/document.xml inside it.
        String text = new String(entry(entry(zip, ".docx"), "word/document.xml"), StandardCharsets.UTF_8);
        assertTrue(text.contains("Register order"));
        assertTrue(text.contains("The clerk registers it."));
        // The failure message states the rule: a tool activity is described together with its
        // application.
        assertTrue(text.contains("Send confirmation - Notify"), "the tool activity is described with its application");
    }

    @Test
    void changeCardListsChangedDescriptions() throws Exception {
        String base = "{\"id\":\"order\",\"assumptionsAndScope\":{\"clientName\":\"Acme\"}}";
        String compared = "{\"id\":\"order\",\"assumptionsAndScope\":{\"clientName\":\"Acme Group\"}}";
        // The base and compared descriptions differ only in clientName. Here the card is the
        // document itself, so word/document.xml is read from it directly.
        byte[] card = postForBytes("api/documentation/generateChangeCard", "xpdl", lz(Pwe.xpdlJson("card")), "xpdlTranslations", lz("{}"),
                "fileName", "card", "packageId", "card", "processDefId", "order", "changeCardSubtitle", "Changes",
                "baseVersionSource", lz("CURRENTPROCESS"), "baseVersionValue", lz(base),
                "comparedVersionSource", lz("CURRENTPROCESS"), "comparedVersionValue", lz(compared)).body();
        String text = new String(entry(card, "word/document.xml"), StandardCharsets.UTF_8);
        assertTrue(text.contains("Changes"));
        assertFalse(text.contains("nodifferences"), text);
        // Comparing the base with itself must produce the "nodifferences" text, which the first
        // card lacks.
        byte[] same = postForBytes("api/documentation/generateChangeCard", "xpdl", lz(Pwe.xpdlJson("card")), "xpdlTranslations", lz("{}"),
                "fileName", "card", "packageId", "card", "processDefId", "order", "changeCardSubtitle", "Changes",
                "baseVersionSource", lz("CURRENTPROCESS"), "baseVersionValue", lz(base),
                "comparedVersionSource", lz("CURRENTPROCESS"), "comparedVersionValue", lz(base)).body();
        assertTrue(new String(entry(same, "word/document.xml"), StandardCharsets.UTF_8).contains("nodifferences"));
    }

    @Test
    void aiGenerationReadsTheProcessTheLanguageModelDrafts() throws Exception {
        // Port 0 makes the system pick a free port, which is read back below.
        HttpServer model = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        String draft = "{\"summary\":\"An order process.\",\"process\":{\"name\":\"Orders\",\"activities\":[{\"name\":\"Register\"}],"
                + "\"variables\":[{\"name\":\"Amount\",\"type\":\"float\"}]}}";
        // Any request on this path gets the draft as the content of the first choice's message.
        model.createContext("/v1/chat/completions", exchange -> {
            byte[] answer = new JSONObject().put("choices", new JSONArray().put(new JSONObject().put("message",
                    new JSONObject().put("role", "assistant").put("content", draft)))).toString().getBytes(StandardCharsets.UTF_8);
            // The exact length is sent, so the body is written in one piece and then closed.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        model.start();
        // Points the plugin at the local server through a system property.
        System.setProperty("pwfl.llm.url", "http://localhost:" + model.getAddress().getPort() + "/v1/chat/completions");
        try {
            // The finish reason and the process and summary from the draft must come back in the
            // plugin's answer.
            JsonObject response = json(post("api/ai/llm/rules/process", "prompt", "an order process"));
            assertEquals("SUCCESS", response.get("finishReason").getAsString(), response.toString());
            assertEquals("Register", response.getAsJsonObject("process").getAsJsonArray("activities").get(0).getAsJsonObject()
                    .get("name").getAsString());
            assertTrue(response.get("summary").getAsString().contains("An order process."));
        } finally {
            // Clearing the property and stopping the server restores a state with no model, which
            // PweJobsTest expects when it checks for "FAILURE".
            System.clearProperty("pwfl.llm.url");
            model.stop(0);
        }
    }

    private static String asDesigner(String path) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + StandIn.server().getPort() + "/plugin/" + Pwe.KEY + "/" + path))
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString("pwe-designer:secret".getBytes(StandardCharsets.UTF_8)))
                .build();
        // Only the body is returned. The unauthorized case is told apart by page content, not by
        // status.
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
    }

    /** The first entry of the zip whose name ends with the suffix. */
    private static byte[] entry(byte[] zip, String suffix) throws Exception {
        try (ZipInputStream entries = new ZipInputStream(new ByteArrayInputStream(zip))) {
            // Entries are read in stored order, and the first whose name ends with the suffix
            // wins.
            for (ZipEntry entry = entries.getNextEntry(); entry != null; entry = entries.getNextEntry()) {
                if (entry.getName().endsWith(suffix)) {
                    // Reads only the current entry, because the stream stops at the entry's end.
                    return entries.readAllBytes();
                }
            }
        }
        // Reached only when no entry matches. The suffix in the message names what was missing.
        throw new AssertionError("No entry " + suffix);
    }
}
