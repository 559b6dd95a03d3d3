/*
 * Checks the event-functions plugin through its HTTP endpoints and the component registry. Setup
 * starts the server, creates two document classes with one string index named number when they are
 * missing, and declares RowsDataSource. One helper calls an endpoint under the plugin key,
 * requires a 200 and parses the JSON reply; another adds a Base64 document through that helper and
 * returns its file id. The tests cover registered event-action definitions, class and index
 * listing, the archive, attach, detach and move path of one document, and datasource execution in
 * its two response forms.
 */
package com.valdador.plugin.eventfunctions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.IndexType;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.component.ComponentDefinition;
import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.component.registry.ComponentRegistry;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.CreateProcessResult;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EventFunctionsJobsTest {

    /**
     * Plugin key under which Http.plugin addresses every endpoint here.
     */
    static final String KEY = "com.valdador.plugin-eventfunctions";
    static final ObjectMapper JSON = new ObjectMapper();

    static DocumentClass orders;
    static DocumentClass archive;

    @BeforeAll
    static void server() throws Exception {
        StandIn.server();
        orders = documentClass("ef-orders");
        archive = documentClass("ef-archive");
        RowsDataSource.declare();
    }

    /**
     * Looks the class up by name first, so a rerun reuses an existing class instead of creating it
     * again.
     */
    static DocumentClass documentClass(String name) {
        DocumentClassService classes = ServiceFactory.lookup(DocumentClassService.class);
        DocumentClass documentClass = classes.getDocumentClass(name);
        if (documentClass == null) {
            documentClass = new DocumentClass();
            documentClass.setName(name);
            documentClass.addIndex(new DocumentClassIndex(null, "number", IndexType.STRING));
            classes.createDocumentClass(documentClass);
        }
        return documentClass;
    }

    static JsonNode call(String method, String path, String json) throws Exception {
        HttpResponse<String> response = Http.plugin(method, KEY, path, json);
        // The body is passed as the failure message, so a non-200 reply shows what the plugin
        // returned.
        assertEquals(200, response.statusCode(), response::body);
        return JSON.readTree(response.body());
    }

    static long addBase64(String documentClass, String name, String number) throws Exception {
        // The content is the text "content of " followed by the name, Base64-encoded; for
        // order.txt it is the bytes of "content of order.txt".
        String content = Base64.getEncoder().encodeToString(("content of " + name).getBytes(StandardCharsets.UTF_8));
        // The index value is keyed by the id of the orders class's first index, whatever class is
        // named, and the description is set to the class name.
        JsonNode added = call("POST", "document/addBase64Document", "{\"base64Input\":\"" + content + "\",\"documentClass\":\"" + documentClass
                + "\",\"newVersionMode\":\"none\",\"documentName\":\"" + name + "\",\"documentDescription\":\"" + documentClass + "\",\"indices\":{\"" + orders.getIndexes().iterator().next().getId()
                + "\":\"" + number + "\"}}");
        assertEquals(documentClass, added.get("documentClassName").asText());
        return added.get("fileId").asLong();
    }

    @Test
    void eventActionsAndFunctionsAreRegisteredWithTheirDefinitions() throws Exception {
        ComponentRegistry registry = StandIn.server().getRootContext().getBean(ComponentRegistry.class);
        // Names are message keys rather than text, and the html parameter has no description.
        ComponentDefinition insertHtml = StandIn.component(ComponentKind.EVENT_ACTION, "eventfunctions.advanced.actions.InsertHTML").getDefinition();
        assertEquals("eventfunctions.advanced.actions.InsertHTML.param.html.name", insertHtml.getParameter("html").getName());
        assertEquals(null, insertHtml.getParameter("html").getDescription());
        ComponentDefinition setValue = StandIn.component(ComponentKind.EVENT_ACTION, "eventfunctions.variableset.actions.SetValue").getDefinition();
        assertNotNull(setValue);
        ComponentDefinition datasource = StandIn.component(ComponentKind.EVENT_ACTION, "eventfunctions.datasources.actions.ExecuteDatasourceVer2").getDefinition();
        assertEquals("eventfunctions.datasources.actions.ExecuteDatasourceVer2.name", datasource.getName());
        assertNotNull(registry);
    }

    @Test
    void documentClassesAndTheirIndicesAreListed() throws Exception {
        // The query EF- matches both ef- classes although their names are lower case; limit 1
        // returns one row while total still counts both, and ef-archive is expected first.
        JsonNode classes = call("GET", "document/classes?query=EF-&start=0&limit=1", null);
        assertEquals(2, classes.get("total").asInt());
        assertEquals("ef-archive", classes.get("data").get(0).get("name").asText());

        assertEquals("ef-orders", call("GET", "document/documentClassById?id=" + orders.getId(), null).get("name").asText());
        // An id with no class gives 404 rather than an empty 200.
        assertEquals(404, Http.plugin("GET", KEY, "document/documentClassById?id=987654", null).statusCode());

        JsonNode indices = call("GET", "document/classes/ef-orders/indices", null);
        assertEquals("number", indices.get("data").get(0).get("name").asText());
        assertEquals("STRING", indices.get("data").get(0).get("type").asText());
    }

    @Test
    void base64DocumentIsArchivedAttachedDetachedAndMovedToAnotherClass() throws Exception {
        // A one-activity process assigned to admin gives the document an activity to be attached
        // to.
        HostStore.get().define(new ProcessDefinition("ef", "ef_proc", "Event functions").addActivity("check", "Check", "admin"));
        CreateProcessResult process = ServiceFactory.getProcessService().createProcessWithResult(
                new ProcessBuilderDefinition("ef_proc", "admin", null, "ef", new HashMap<>()));
        long fileId = addBase64("ef-orders", "order.txt", "Z/1");
        assertEquals("order.txt", ServiceFactory.getFileService().getFile(fileId).getFileName());
        // Query suffix naming the process and its activity, shared by the attach and detach calls.
        String where = "&processId=" + process.getProcessId() + "&activityId=" + process.getActivityId();

        // Attach and detach answer with the plain text true or false rather than JSON.
        assertEquals("true", Http.plugin("POST", KEY, "document/attachDocumentToProcess?fileId=" + fileId + "&username=admin" + where, null).body());
        DocumentFinder finder = ServiceFactory.lookup(DocumentFinder.class);
        assertEquals(1, finder.getDocumentsFromActivity(process.getProcessId(), process.getActivityId()).size());
        assertEquals("true", Http.plugin("POST", KEY, "document/detachDocumentFromProcess?fileId=" + fileId + where, null).body());
        assertEquals(0, finder.getDocumentsFromActivity(process.getProcessId(), process.getActivityId()).size());
        // A second detach finds nothing attached and answers false.
        assertEquals("false", Http.plugin("POST", KEY, "document/detachDocumentFromProcess?fileId=" + fileId + where, null).body());

        // Moves the file to ef-archive, limited to files currently in ef-orders, and sets number
        // to A/9; the reply maps each old file id to its new one.
        JsonNode moved = call("POST", "document/changeDocumentClassAndSetIndexes", "{\"processId\":\"" + process.getProcessId() + "\",\"fileIds\":["
                + fileId + "],\"filterByDocumentClass\":[\"ef-orders\"],\"targetDocumentClass\":\"ef-archive\",\"fileIdIndexMapDto\":{\"" + fileId
                + "\":[{\"indexName\":\"number\",\"indexValue\":\"A/9\"}]}}");
        long movedFile = moved.get(String.valueOf(fileId)).asLong();
        // The moved document is looked up by its new file id within the archive class.
        WfDocument document = finder.findByFileId(movedFile, archive.getId());
        assertEquals("A/9", document.getIndexByName("number").getValue());
        // the description that named the old class names the new one
        assertEquals("ef-archive", document.getFile().getDescription());

    }

    @Test
    void datasourceIsExecutedWithItsKnownInputsAndTypedForTheForm() throws Exception {
        // The prefix ap selects apple and apricot; unknown is not an input of the datasource, and
        // the request still succeeds.
        String request = "{\"datasourceId\":\"" + RowsDataSource.ID + "\",\"datasourceInputParametersId\":[\"prefix\",\"unknown\"],"
                + "\"datasourceInputParametersValue\":[\"ap\",\"x\"]}";

        // This endpoint returns the rows as a plain JSON array.
        JsonNode rows = call("POST", "datasources/execute", request);
        assertEquals(2, rows.size());
        assertEquals("apple", rows.get(0).get("name").asText());

        // The v2 endpoint types columns from the output parameters: amount is INTEGER, so apple's
        // 3 stays 3, apricot's string 7 comes back as 0, and internal, not an output, is dropped.
        JsonNode store = call("POST", "datasources/v2/execute", request);
        assertEquals("integer", store.get("variableTypes").get("amount").asText().toLowerCase());
        assertEquals(3, store.get("data").get(0).get("amount").asInt());
        assertEquals(0, store.get("data").get(1).get("amount").asInt());
        assertTrue(store.get("data").get(0).get("internal") == null);

        // An unknown datasource id gives a 500.
        HttpResponse<String> unknown = Http.plugin("POST", KEY, "datasources/execute",
                "{\"datasourceId\":\"no-such\",\"datasourceInputParametersId\":[],\"datasourceInputParametersValue\":[]}");
        assertEquals(500, unknown.statusCode());
    }
}
