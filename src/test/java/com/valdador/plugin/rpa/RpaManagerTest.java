/*
 * Exercises the RPA manager plugin over HTTP, sending each request through Http.plugin with the
 * plugin key and checking status codes and JSON bodies. StandIn.server starts the shared server
 * once before all tests. Configs, workers, processes and documents made by one test stay in the
 * same store for the others, so every id used here starts with "rpa-" and differs between tests.
 * The json helper asserts a 200 response before parsing, so any other status fails the test with
 * the response body as message. Calls that expect another status, or a body that is not JSON, go
 * to Http.plugin directly.
 */
package com.valdador.plugin.rpa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The RPA manager's endpoints as RPA workers and the manager page call them.
 */
class RpaManagerTest {

    /**
     * Plugin key that Http.plugin puts into the request path to reach this plugin's endpoints.
     */
    static final String KEY = "com.valdador.plugin-rpa";
    /**
     * One Jackson mapper shared by all tests; it is only used to read response bodies into trees.
     */
    static final ObjectMapper JSON = new ObjectMapper();

    @BeforeAll
    static void server() throws Exception {
        StandIn.server();
    }

    /**
     * Fails the test unless the status is 200, passing the body as a supplier so it is only read
     * to build the failure message. It then parses the body as JSON. A null body is handed to
     * Http.plugin unchanged, as the GET and DELETE calls do.
     */
    static JsonNode json(String method, String path, String body) throws Exception {
        var response = Http.plugin(method, KEY, path, body);
        assertEquals(200, response.statusCode(), response::body);
        return JSON.readTree(response.body());
    }

    /**
     * Builds the config JSON by plain concatenation with no escaping, so the arguments must not
     * contain quotes or backslashes. The accepting user, both action names and the screenshot
     * document class id are the same in every config.
     */
    static String config(String id, String processDefId, String activityDefId, String scriptId) {
        return "{\"id\":\"" + id + "\",\"processDefId\":\"" + processDefId + "\",\"activityDefId\":\"" + activityDefId
                + "\",\"acceptUserName\":\"admin\",\"scriptId\":\"" + scriptId + "\",\"successActionName\":\"done\","
                + "\"errorActionName\":\"failed\",\"screenshotDocClassId\":\"7\"}";
    }

    @Test
    void configsAreCreatedReadChangedAndDeleted() throws Exception {
        // The POST answers with the stored config, whose id is the one sent.
        assertEquals("rpa-b", json("POST", "configs", config("rpa-b", "p", "a", "s")).get("id").asText());
        json("POST", "configs", config("rpa-a", "p", "a", "s"));
        // The request carries only three of the config's fields.
        JsonNode changed = json("PUT", "configs/rpa-a", "{\"processDefId\":\"p2\",\"activityDefId\":\"a2\",\"scriptId\":\"s2\"}");
        assertEquals("p2", changed.get("processDefId").asText());
        // an update overwrites every field, those left out of the request too
        assertTrue(changed.get("successActionName").isNull());
        assertEquals("a2", json("GET", "configs/rpa-a", null).get("activityDefId").asText());
        JsonNode all = json("GET", "configs", null);
        // The list comes back in id order. "rpa-booking" from the task test starts with "rpa-b"
        // and is longer, so it sorts after "rpa-b" and the first two entries stay "rpa-a" and
        // "rpa-b" whichever test runs first.
        assertEquals(List.of("rpa-a", "rpa-b"), List.of(all.get(0).get("id").asText(), all.get(1).get("id").asText()));
        assertEquals("rpa-b", json("DELETE", "configs/rpa-b", null).get("id").asText());
        // Once a config is deleted, reading it gives an empty body; this call goes to Http.plugin
        // directly because json would try to parse that body.
        assertEquals("", Http.plugin("GET", KEY, "configs/rpa-b", null).body());
    }

    @Test
    void aTaskIsHandedOutOnceForEachOpenActivity() throws Exception {
        // The activity "robot" is the one the config below points to, and the two variables are
        // what the task's contextMap and the generated script are built from.
        HostStore.get().define(new ProcessDefinition("rpa", "rpa-invoices", "Invoices").addActivity("robot", "Robot", "admin")
                .addVariable("invoice", "FV/1").addVariable("amount", "120"));
        String processId = ServiceFactory.getProcessService().createProcess(
                new ProcessBuilderDefinition("rpa-invoices", "admin", null, "rpa", new HashMap<>()));
        // The script is written straight into the pm_rpa_scripts table, and the config refers to
        // it by the id "rpa-book".
        try (Connection connection = HostDatabase.dataSource().getConnection();
                PreparedStatement insert = connection.prepareStatement("INSERT INTO pm_rpa_scripts (id, name, content) VALUES (?, ?, ?)")) {
            insert.setString(1, "rpa-book");
            insert.setString(2, "Book invoice");
            insert.setString(3, "MsgBox %invoice%");
            insert.executeUpdate();
        }
        json("POST", "configs", config("rpa-booking", "rpa-invoices", "robot", "rpa-book"));

        // The task path names the config, not the process; the manager finds the open "robot"
        // activity of the single process made above.
        JsonNode task = json("GET", "tasks/rpa-booking", null);
        assertEquals(processId, task.get("processId").asText());
        assertEquals("rpa-book", task.get("scriptId").asText());
        assertEquals("FV/1", task.get("contextMap").get("invoice").asText());
        assertEquals("done", task.get("successActionName").asText());
        String script = task.get("script").asText();
        // The script starts with lines generated from the process variables, which end in CRLF,
        // ahead of the stored content. The stored content "MsgBox %invoice%" has no line end, yet
        // the script ends with "\n", so one is added.
        assertTrue(script.contains("invoice := \"\"\r\n"), script);
        assertTrue(script.contains("  if (splitted_param[1] == \"amount\") {\r\n    amount := splitted_param[2]"), script);
        assertTrue(script.endsWith("MsgBox %invoice%\n"), script);
        // the activity is being processed: the next worker finds nothing to do
        assertEquals(404, Http.plugin("GET", KEY, "tasks/rpa-booking", null).statusCode());
    }

    @Test
    void workersReportByHeartbeatAndTheirConnectionsAreRecorded() throws Exception {
        // Both heartbeats carry the same id, so the second one updates the same worker rather than
        // adding another.
        assertEquals(200, Http.plugin("POST", KEY, "workers/heartbeat", "{\"id\":\"rpa-w1\",\"name\":\"Robot 1\",\"status\":\"IDLE\"}").statusCode());
        assertEquals(200, Http.plugin("POST", KEY, "workers/heartbeat",
                "{\"id\":\"rpa-w1\",\"name\":\"Robot 1\",\"status\":\"PERFORMING_TASK\"}").statusCode());
        JsonNode worker = json("GET", "workers/rpa-w1", null);
        assertEquals("PERFORMING_TASK", worker.get("status").asText());
        // The ip field holds the address the heartbeat came from; the test client connects over
        // loopback.
        assertEquals("127.0.0.1", worker.get("ip").asText());
        assertTrue(json("GET", "workers", null).toString().contains("\"id\":\"rpa-w1\""));
        // An unknown worker gives 404, which the json helper would reject, so the status is read
        // directly.
        assertEquals(404, Http.plugin("GET", KEY, "workers/rpa-unknown", null).statusCode());

        // worker-events/workers lists the ids of the workers that have recorded events.
        assertTrue(json("GET", "worker-events/workers", null).toString().contains("\"rpa-w1\""));
        JsonNode events = json("GET", "worker-events/rpa-w1", null);
        // the second heartbeat only refreshes the worker
        assertEquals(1, events.size());
        assertEquals("CONNECTED", events.get(0).get("type").asText());
    }

    @Test
    void aWorkersFileIsAddedToTheProcessDocuments() throws Exception {
        // The class is given only a name; its id is assigned when it is added to the store and is
        // then sent as docclassId.
        DocumentClass screenshots = new DocumentClass();
        screenshots.setName("RPA screenshots");
        HostStore.get().add(screenshots);
        HostStore.get().define(new ProcessDefinition("rpa", "rpa-orders", "Orders").addActivity("robot", "Robot", "admin"));
        String processId = ServiceFactory.getProcessService().createProcess(
                new ProcessBuilderDefinition("rpa-orders", "admin", null, "rpa", new HashMap<>()));
        // The file bytes are Base64-encoded and then URL-encoded. The stored file reads back as
        // "screen", so the endpoint undoes both encodings.
        String content = URLEncoder.encode(Base64.getEncoder().encodeToString("screen".getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);

        assertEquals(200, Http.plugin("POST", KEY, "uploadfile", "{\"content\":\"" + content + "\",\"processId\":\"" + processId
                + "\",\"docclassId\":\"" + screenshots.getId() + "\",\"description\":\"Error\",\"fileName\":\"screen.png\"}").statusCode());

        // The process was created just above, so the uploaded file is its only document.
        List<WfDocument> documents = FinderFactory.getDocumentFinder().getDocumentsFromProcess(processId);
        assertEquals(1, documents.size());
        assertEquals("screen.png", documents.get(0).getFile().getFileName());
        try (InputStream file = ServiceFactory.getFileService().getFileInputStream(documents.get(0).getFile().getId())) {
            assertEquals("screen", new String(file.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    void aWorkersLogIsReadFromTheServersLogFile() throws Exception {
        // The body is a JSON string whose content is itself a JSON object, so the log entry
        // reaches the endpoint encoded twice.
        assertEquals(200, Http.plugin("POST", KEY, "logs",
                "\"{\\\"workerId\\\":\\\"rpa-w2\\\",\\\"content\\\":\\\"started\\\",\\\"type\\\":\\\"INFO\\\"}\"").statusCode());

        // the server's logging writes each worker's lines to the RPA manager's log file, "worker | message"
        Path log = Paths.get(System.getProperty("plusworkflow.home")).getParent().resolve("logs/rpa-manager/rpa-manager.log");
        // The log path is the parent of the plusworkflow.home system property plus
        // logs/rpa-manager/rpa-manager.log, and its directory may not exist yet.
        Files.createDirectories(log.getParent());
        // Files.writeString replaces the whole file, including anything written for the POST
        // above. This leaves two "rpa-w2" lines and one line of another worker.
        Files.writeString(log, "rpa-w2 | started\nrpa-w3 | other\nrpa-w2 | step 1<br />step 2\n");
        JsonNode all = json("GET", "logs/rpa-w2", null);
        // Only rpa-w2's lines are kept, without the "worker | " prefix, and they are joined with
        // "\n". A "<br />" inside a line becomes System.lineSeparator().
        assertEquals("started\nstep 1" + System.lineSeparator() + "step 2", all.get("content").asText());
        // lastLine counts only this worker's lines, from 0: "started" is 0 and "step 1<br />step
        // 2" is 1.
        assertEquals(1, all.get("lastLine").asInt());

        Files.writeString(log, "rpa-w2 | done\n", java.nio.file.StandardOpenOption.APPEND);
        // Asking for lines after lastLine=1 returns only "done", with firstLine 2.
        JsonNode updated = json("GET", "logs/updated/rpa-w2?lastLine=1", null);
        assertEquals("done", updated.get("content").asText());
        assertEquals(2, updated.get("firstLine").asInt());
        // When no line follows the given one, lastLine comes back as -1.
        assertEquals(-1, json("GET", "logs/updated/rpa-w2?lastLine=2", null).get("lastLine").asInt());
    }

    @Test
    void theManagerPageIsServedInTheUsersLanguage() throws Exception {
        // The page is HTML, not JSON, so it is fetched without the json helper.
        var page = Http.plugin("GET", KEY, "rpa-manager", null);
        assertEquals(200, page.statusCode());
        // The root element carries the language code in data-lang; for this request it is "en".
        assertTrue(page.body().contains("<div id=\"rpa-manager\" data-lang=\"en\">"), page.body());
    }
}
