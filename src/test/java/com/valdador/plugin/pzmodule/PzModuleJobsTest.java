/*
 * Exercises the PZ module plugin end to end over HTTP. `fixture` builds `pz_test_docs` with three
 * rows, defines a one-activity process, starts it and uploads the test configurations. The tests
 * then hit the administration, page, record, settings, save and partial-attachment endpoints. The
 * tests share the `processId` and `activityId` fields that `fixture` sets. Every helper (`get`,
 * `post`, `send`, `upload`, `importFile`) builds on `request`. `PzModuleSaveTest` imports these
 * static helpers too.
 */
package com.valdador.plugin.pzmodule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.UUID;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The PZ module of the running start: its components, a configuration imported from XML by the
 * administration, the module's page for a process, the records of the configured table, the users'
 * settings and the partial attachments.
 */
class PzModuleJobsTest {

    static final String KEY = "com.valdador.plugin-pzmodule";
    static final HttpClient CLIENT = HttpClient.newHttpClient();
    /**
     * Base configuration: `nr` is a filterable string column and `kwota` is a float column.
     * Not-attached records are sorted by `nr` ascending, and they are searched in `pz_test_docs`,
     * keyed on the integer column `id`.
     */
    static final String CONFIG = "<PZModuleConfig><Columns>"
            + "<Column><Id>nr</Id><Name>Number</Name><Type>string</Type><Filter>true</Filter></Column>"
            + "<Column><Id>kwota</Id><Name>Amount</Name><Type>float</Type></Column>"
            + "<SortNotAttachedBy direction=\"ASC\">nr</SortNotAttachedBy></Columns>"
            + "<Search><Location><Type>table</Type><TableName>pz_test_docs</TableName><AttachedTableName>pz_test_docs</AttachedTableName>"
            + "<PrimaryKey type=\"int\">id</PrimaryKey></Location></Search></PZModuleConfig>";
    /**
     * Adds a save step that copies the form value `nr` into the process variable `pz`. The save
     * test expects the attached records' values joined with a comma.
     */
    static final String SAVE = CONFIG.replace("</PZModuleConfig>",
            "<Save><SaveVariablesAction><Variable type=\"FORM\" operation=\"value\" from=\"nr\" to=\"pz\"/></SaveVariablesAction></Save>"
            + "</PZModuleConfig>");
    /**
     * Set once in `fixture` and read by every test that needs a process and its open activity.
     */
    static String processId;
    static String activityId;

    @BeforeAll
    static void fixture() throws Exception {
        StandIn.server();
        JdbcTemplate jdbc = new JdbcTemplate(HostDatabase.dataSource());
        // `CREATE TABLE IF NOT EXISTS` followed by `DELETE` means each run starts with exactly the
        // three rows below, even when the table survives from an earlier run.
        jdbc.execute("CREATE TABLE IF NOT EXISTS pz_test_docs (id bigint, nr varchar(50), kwota float)");
        jdbc.update("DELETE FROM pz_test_docs");
        // These rows drive the expectations further down. The sum of `kwota` is 20.5 + 10.0 + 3.0
        // = 33.5. Sorting by `nr` puts "PZ/1" before "PZ/2" even though "PZ/2" is inserted first.
        // "WZ/7" is the only row matching "wz" and the only one with `kwota` not above 5.
        jdbc.update("INSERT INTO pz_test_docs VALUES (?, ?, ?)", 1, "PZ/2", 20.5);
        jdbc.update("INSERT INTO pz_test_docs VALUES (?, ?, ?)", 2, "PZ/1", 10.0);
        jdbc.update("INSERT INTO pz_test_docs VALUES (?, ?, ?)", 3, "WZ/7", 3.0);
        // The process variable `pz` starts empty, and the save test writes into it.
        HostStore.get().define(new ProcessDefinition("pzproc", "pzmodule-test", "PZ module test").addActivity("pick", "Pick", "admin")
                .addVariable("pz", ""));
        processId = ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition("pzmodule-test", "admin", null, "pzproc",
                new HashMap<>()));
        // The first open activity of the new process. The page and record calls pass it together
        // with `processId`.
        activityId = ServiceFactory.getActivityService().getOpenActivitiesForProcess(processId).get(0).getActivityId();
        // Configurations persist between runs, and a second upload with the same id is refused. So
        // the uploads happen only when `pz-test` is not yet listed.
        if (!get("api/administration/configuration/read").body().contains("\"configurationId\":\"pz-test\"")) {
            assertEquals("{\"success\":true,\"message\":null,\"saveValid\":false,\"validationErrors\":null}", upload("pz-test", CONFIG).body());
            upload("pz-save", SAVE);
            // Dropping the `to` attribute gives a save step that the save test expects to be
            // reported as not valid.
            upload("pz-save-broken", SAVE.replace(" to=\"pz\"", ""));
            // Adds a computed column `brutto` = `kwota` × `$rate`. The update test supplies `rate`
            // through `activityContext`.
            upload("pz-expression", CONFIG.replace("</Columns>",
                    "<Column><Id>brutto</Id><Name>Gross</Name><Type>float</Type><Expression>[kwota] * [$rate]</Expression></Column></Columns>"));
        }
    }

    @Test
    void actionsAndEventActionAreRegisteredWithTheirScripts() throws Exception {
        assertEquals("action/run-pz-module.js",
                StandIn.component(ComponentKind.ACTION, "run-pz-module").getDefinition().getAttribute("ActionsScript"));
        assertEquals("action/delete-partial-attachment.js",
                StandIn.component(ComponentKind.ACTION, "delete-partial-attachment").getDefinition().getAttribute("ActionsScript"));
        assertEquals("event/run-pz-module.js",
                StandIn.component(ComponentKind.EVENT_ACTION, "run-pz-module").getDefinition().getAttribute("ActionsScript"));
    }

    @Test
    void administrationImportsListsDownloadsAndRefusesADuplicateConfiguration() throws Exception {
        String list = get("api/administration/configuration/read").body();
        assertTrue(list.contains("\"configurationId\":\"pz-test\""), list);
        // Pulls the numeric id of the `pz-test` entry. This relies on `"id"` coming immediately
        // before `"configurationId"` in the JSON. `(?s)` lets `.*` span newlines. For example,
        // `...{"id":7,"configurationId":"pz-test",...}` becomes "7". Without a match, `replaceAll`
        // returns the whole list and the next request goes to a wrong path.
        String id = list.replaceAll("(?s).*\"id\":(\\d+),\"configurationId\":\"pz-test\".*", "$1");
        String xml = send("POST", "api/administration/configuration/download/" + id + "?configurationId=pz-test").body();
        assertTrue(xml.contains("<TableName>pz_test_docs</TableName>") && xml.contains("<Id>kwota</Id>"), xml);
        String duplicate = upload("pz-test", CONFIG).body();
        assertTrue(duplicate.contains("\"success\":false") && duplicate.contains("A configuration with this id already exists"), duplicate);
        // A separate configuration is used for the read, rename and delete steps, so `pz-test`
        // stays in place for the other tests.
        upload("pz-removed", CONFIG);
        String removed = get("api/administration/configuration/read").body()
                .replaceAll("(?s).*\"id\":(\\d+),\"configurationId\":\"pz-removed\".*", "$1");
        assertTrue(get("api/administration/configuration/get/" + removed).body().contains("\"configurationId\":\"pz-removed\""));
        // With `useFile=false`, only the name changes and no file is sent. The new name must then
        // appear in the list.
        String renamed = post("api/administration/configuration/update/" + removed, "configurationId=pz-removed&name=Renamed&useFile=false").body();
        assertTrue(renamed.contains("\"success\":true") && get("api/administration/configuration/read").body().contains("\"name\":\"Renamed\""), renamed);
        // An id with no configuration behind it must be answered with a failure message, not an
        // error status.
        String unknown = post("api/administration/configuration/update/987654", "configurationId=pz-none&name=None&useFile=false").body();
        assertTrue(unknown.contains("\"success\":false") && unknown.contains("Configuration not found"), unknown);
        // The configuration is deleted at the end, so the next run can create `pz-removed` again.
        assertEquals(200, send("DELETE", "api/administration/configuration/delete/" + removed).statusCode());
        assertTrue(!get("api/administration/configuration/read").body().contains("pz-removed"));
    }

    @Test
    void modulePageCarriesTheConfigurationOrTellsItIsMissing() throws Exception {
        String page = get("?configurationId=pz-test&processId=" + processId + "&activityId=" + activityId + "&pzPreviousUrl=back").body();
        assertTrue(page.contains("pzmodule-program") && page.contains("pz_test_docs"), page);
        // An unknown `configurationId` is reported inside the page body. Only the text is checked,
        // not the status.
        String missing = get("?configurationId=none&processId=" + processId + "&activityId=" + activityId + "&pzPreviousUrl=back").body();
        assertTrue(missing.contains("The configuration of the PZ module is not valid"), missing);
        assertTrue(get("administration").body().contains("pzmodule-administration"));
        assertEquals(200, get("close").statusCode());
    }

    @Test
    void recordsOfTheTableAreReadFilteredSortedAndPaged() throws Exception {
        // The sort JSON contains brackets, braces and quotes, so it is URL-encoded with `enc`.
        // With `nr` ascending and `limit=2`, the first page holds "PZ/1" and "PZ/2", while `total`
        // still counts all 3 rows and "WZ/7" falls to the next page.
        String all = post("api/record/read", "configurationId=pz-test&attached=false&processId=" + processId + "&activityId=" + activityId
                + "&start=0&limit=2&sort=" + enc("[{\"property\":\"nr\",\"direction\":\"ASC\"}]")).body();
        assertTrue(all.contains("\"total\":3") && all.indexOf("PZ/1") < all.indexOf("PZ/2") && !all.contains("WZ/7"), all);
        // The lower-case value "wz" is expected to match "WZ/7" and nothing else, so `total` is 1.
        String filtered = post("api/record/read", "configurationId=pz-test&attached=false&processId=" + processId + "&activityId=" + activityId
                + "&start=0&limit=10&filter=" + enc("[{\"field\":\"nr\",\"type\":\"string\",\"value\":\"wz\"}]")).body();
        assertTrue(filtered.contains("\"total\":1") && filtered.contains("WZ/7"), filtered);
        // `gt` 5 keeps 20.5 and 10.0 and drops 3.0, giving `total` 2.
        String greater = post("api/record/read", "configurationId=pz-test&attached=false&processId=" + processId + "&activityId=" + activityId
                + "&start=0&limit=10&filter=" + enc("[{\"field\":\"kwota\",\"type\":\"float\",\"comparison\":\"gt\",\"value\":\"5\"}]")).body();
        assertTrue(greater.contains("\"total\":2") && !greater.contains("WZ/7"), greater);
    }

    @Test
    void columnIsSummedOverAllRecordsOfAKnownConfiguration() throws Exception {
        // Sums over all records, not over one page: 20.5 + 10.0 + 3.0 = 33.5.
        String sum = post("api/record/sumall", "configurationId=pz-test&attached=false&columnId=kwota&processId=" + processId
                + "&activityId=" + activityId).body();
        assertTrue(sum.contains("\"sum\":33.5"), sum);
        // With an unknown configuration, a failure is expected even though no process or activity
        // is given.
        String unknown = post("api/record/sumall", "configurationId=none&attached=false&columnId=kwota").body();
        assertTrue(unknown.contains("\"success\":false") && unknown.contains("Configuration not found"), unknown);
    }

    @Test
    void recordIsComputedByTheColumnsExpressionAndGroupsAreSummed() throws Exception {
        // `activityContext` is itself a JSON string inside the JSON body, hence the escaped
        // quotes. `kwota` "1 234,5", with a space as the thousands separator and a comma as the
        // decimal mark, must be read as 1234.5. So `brutto` = 1234.5 × 2 = 2469.0.
        String body = "{\"configurationId\":\"pz-expression\",\"attached\":\"false\",\"activityContext\":\"{\\\"rate\\\":2}\","
                + "\"extraParameters\":\"{}\",\"nr\":\"PZ/9\",\"kwota\":\"1 234,5\"}";
        // The update goes out as a PUT with a JSON body to record id 1. The form helpers cannot
        // send this, so the request is built here.
        String updated = CLIENT.send(request("api/record/update/1").header("Content-Type", "application/json")
                .PUT(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString()).body();
        assertTrue(updated.contains("\"brutto\":\"2469.0\""), updated);
        String sums = post("api/record/sum", "configurationId=pz-test&attached=false&processId=" + processId + "&activityId=" + activityId).body();
        assertTrue(sums.contains("\"success\":true"), sums);
    }

    @Test
    void settingsAreSavedAndReadBackForTheConfiguration() throws Exception {
        String saved = post("api/settings/create", "configurationId=pz-test&attached=false&name=Mine&isDefault=true&shared=false").body();
        assertTrue(saved.contains("\"success\":true"), saved);
        String read = get("api/settings/read?attached=false&configurationId=pz-test").body();
        assertTrue(read.contains("\"name\":\"Mine\""), read);
        // Takes the id of the setting named "Mine". `[^}]*` keeps the match inside one JSON
        // object, so an id from another setting cannot be paired with this name. For example,
        // `{"id":12,"configurationId":"pz-test","name":"Mine"}` gives "12".
        String id = read.replaceAll("(?s).*\"id\":(\\d+)[^}]*\"name\":\"Mine\".*", "$1");
        assertTrue(get("api/settings/read/" + id).body().contains("\"name\":\"Mine\""));
        assertTrue(get("api/settings/setasdefault/" + id + "?attached=false&configurationId=pz-test").body().contains("\"success\":true"));
        // After the delete, the list read must no longer contain the setting. That also lets a
        // rerun create it again.
        assertEquals(200, send("DELETE", "api/settings/delete/" + id).statusCode());
        assertTrue(!get("api/settings/read?attached=false&configurationId=pz-test").body().contains("\"name\":\"Mine\""));
    }

    @Test
    void saveWritesTheAttachedRecordsIntoTheProcessOrTellsTheConfigurationIsWrong() throws Exception {
        // The records are given as id 2 then id 1, and `pz` is expected to become "PZ/1,PZ/2": the
        // `nr` values in the order sent, joined by a comma.
        String records = enc("[{\"id\":\"2\",\"nr\":\"PZ/1\"},{\"id\":\"1\",\"nr\":\"PZ/2\"}]");
        String saved = post("api/save", "configurationId=pz-save&processId=" + processId + "&activityId=" + activityId
                + "&attachedRecords=" + records).body();
        assertTrue(saved.contains("\"success\":true"), saved);
        assertEquals("PZ/1,PZ/2", ServiceFactory.getProcessService().getProcessContext(processId).get("pz"));
        // Same records, but with the configuration whose save variable lacks its target. A failure
        // with the "not valid" message is expected.
        String broken = post("api/save", "configurationId=pz-save-broken&processId=" + processId + "&activityId=" + activityId
                + "&attachedRecords=" + records).body();
        assertTrue(broken.contains("\"success\":false") && broken.contains("The configuration of the PZ module is not valid"), broken);
    }

    @Test
    void partialAttachmentsOfTheProcessAreDeleted() throws Exception {
        // Only the status is checked. The process may have no partial attachments at this point.
        assertEquals(200, send("DELETE", "api/partialattachment/delete?configurationId=pz-test&processId=" + processId).statusCode());
    }

    @Test
    void partialAttachmentsAreImportedFromTheTemplateAndARowWithoutAmountIsRefused() throws Exception {
        // The template arrives as workbook bytes from a POST with no body. Its first header cell
        // must be `configuration_id`.
        byte[] template = CLIENT.send(request("api/administration/partialattachment/template").POST(HttpRequest.BodyPublishers.noBody()).build(),
                HttpResponse.BodyHandlers.ofByteArray()).body();
        try (Workbook workbook = WorkbookFactory.create(new ByteArrayInputStream(template))) {
            assertEquals("configuration_id", workbook.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
            // Sheet row index 1 is filled in cells 0, 1, 3 and 5, and cells 2 and 4 stay empty.
            // The first import with this row must succeed.
            Row row = workbook.getSheetAt(0).createRow(1);
            row.createCell(0).setCellValue("pz-test");
            row.createCell(1).setCellValue(processId);
            row.createCell(3).setCellValue(2);
            row.createCell(5).setCellValue(4.5);
            assertTrue(importFile(workbook).contains("\"success\":true"));
            // A second row with only cell 0 filled lacks the process id and the amount. The reply
            // counts rows from 1, so sheet index 2 is named "Row 3".
            workbook.getSheetAt(0).createRow(2).createCell(0).setCellValue("pz-test");
            String refused = importFile(workbook);
            assertTrue(refused.contains("Row 3 lacks the configuration id, the process id or the amount"), refused);
        }
    }

    /**
     * Writes the workbook to bytes and sends it as a hand-built multipart body. The body has an
     * `overrideData=false` part, then a `file` part named "pz.xlsx". Each call draws a fresh
     * random boundary. The CRLF separators and the closing `--` are part of the multipart format.
     */
    static String importFile(Workbook workbook) throws Exception {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        workbook.write(file);
        String boundary = "pz" + UUID.randomUUID();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"overrideData\"\r\n\r\nfalse\r\n--" + boundary
                + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"pz.xlsx\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8));
        body.write(file.toByteArray());
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return CLIENT.send(request("api/administration/partialattachment/import").header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    static HttpResponse<String> get(String path) throws Exception {
        return CLIENT.send(request(path).GET().build(), HttpResponse.BodyHandlers.ofString());
    }

    static HttpResponse<String> post(String path, String form) throws Exception {
        return CLIENT.send(request(path).header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Sends any method with an empty body. It is used for the DELETE calls and for the
     * configuration download POST.
     */
    static HttpResponse<String> send(String method, String path) throws Exception {
        return CLIENT.send(request(path).method(method, HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Creates a configuration by a multipart POST. `fields` holds name and value pairs, read two
     * at a time, so `i` steps by 2 and `fields[i + 1]` is the value. `useFile` is "true" because
     * the XML goes in the `file` part. The response is returned unchecked, so callers decide what
     * to assert.
     */
    static HttpResponse<String> upload(String configurationId, String xml) throws Exception {
        String boundary = "pz" + UUID.randomUUID();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String[] fields = { "configurationId", configurationId, "name", "Test", "description", "PZ of tests", "useFile", "true" };
        for (int i = 0; i < fields.length; i += 2) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"pz.xml\"\r\nContent-Type: text/xml\r\n\r\n"
                + xml + "\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return CLIENT.send(request("api/administration/configuration/create").header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * URL-encodes a form value as UTF-8, for JSON that is passed in form bodies.
     */
    static String enc(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /**
     * Every request goes to `/plugin/KEY/<path>` on the port of `StandIn.server()`. It carries
     * Basic authorization for user "admin" with an empty password, since the encoded text is
     * "admin:".
     */
    private static HttpRequest.Builder request(String path) throws Exception {
        return HttpRequest.newBuilder(URI.create("http://localhost:" + StandIn.server().getPort() + "/plugin/" + KEY + "/" + path))
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:".getBytes(StandardCharsets.UTF_8)));
    }
}
