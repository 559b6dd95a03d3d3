/*
 * Tests the attach-documents plugin over HTTP: a multipart upload of a file with document-class
 * index values, the wizard execution that attaches it to the chosen processes, the document
 * classes offered, per-user permissions and the administration pages. The archive setup must run
 * before any test. It creates the wiz-invoices class when it is missing, links it to wizorder and
 * gives admin a permission without a process definition. upload returns the document descriptors
 * that the execution test then passes on unchanged as documentsToAttach.
 */
package com.valdador.plugin.wizards.attachdocuments;

import static com.valdador.plugin.wizards.WizardsFixture.JSON;
import static com.valdador.plugin.wizards.WizardsFixture.assertSuccess;
import static com.valdador.plugin.wizards.WizardsFixture.definition;
import static com.valdador.plugin.wizards.WizardsFixture.execute;
import static com.valdador.plugin.wizards.WizardsFixture.field;
import static com.valdador.plugin.wizards.WizardsFixture.json;
import static com.valdador.plugin.wizards.WizardsFixture.map;
import static com.valdador.plugin.wizards.WizardsFixture.process;
import static com.valdador.plugin.wizards.WizardsFixture.processSearch;
import static com.valdador.plugin.wizards.WizardsFixture.status;
import static com.valdador.plugin.wizards.WizardsFixture.unique;
import static com.valdador.plugin.wizards.WizardsFixture.user;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.IndexType;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.ActivityDocument;
import com.valdador.pwfl.workflow.process.ProcessDocumentClass;
import com.valdador.pwfl.workflow.process.util.CreateProcessResult;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** 134: attaching documents to the processes or activities of a search, and who may. */
class AttachDocumentsTest {

    /**
     * Plugin key that forms the first path segment of every request sent to this plugin.
     */
    static final String KEY = "com.valdador.plugin-attachdocuments";

    /**
     * Set once by archive and read by upload for the class id and its index id.
     */
    static DocumentClass invoices;

    /** Processes of wizorder take invoices (index "number"); admin may attach documents to every process. */
    @BeforeAll
    static void archive() throws Exception {
        definition();
        // The class is looked up by name first, so a class that already exists in the shared host
        // is reused; it is only created and linked to wizorder when it is missing.
        invoices = ServiceFactory.getDocumentClassService().getDocumentClass("wiz-invoices");
        if (invoices == null) {
            invoices = new DocumentClass();
            invoices.setName("wiz-invoices");
            // The index is created with a null id; upload reads the id the service assigns through
            // the class's first index.
            invoices.addIndex(new DocumentClassIndex(null, "number", IndexType.STRING));
            ServiceFactory.getDocumentClassService().createDocumentClass(invoices);
            // Linking the class to wizorder is what makes it offered for processes and activities
            // of that definition.
            definition().getDocumentClasses().add(new ProcessDocumentClass("wizorder", invoices));
        }
        // The request names no processDefId, which gives admin a permission for every process; the
        // wizard execution relies on it.
        assertSuccess(json("POST", KEY, "permissions", "{\"resourceType\":\"USER\",\"resourceId\":" + user("admin").getObjectId() + "}"));
    }

    /** Uploads the file (multipart, as the wizard's page does) for the invoices; returns the documents to attach. */
    static JsonNode upload(String name, String content, String number) throws Exception {
        // A fixed boundary works only as long as no uploaded content contains it; the callers here
        // pass short plain text.
        String boundary = "wizard-boundary";
        // One file-data entry describes the single uploaded file: its class, description, the
        // value of the "number" index, and copyForEach true. With copyForEach, every process after
        // the first gets its own copy of the file.
        String data = JSON.writeValueAsString(List.of(map("documentClassId", invoices.getId(), "saveAsNewVersion", false,
                "copyForEach", true, "description", "scan", "indexes", List.of(map("id", invoices.getIndexes().iterator().next().getId(),
                        "value", number)))));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The body has two parts separated by CRLF-delimited boundaries: the JSON text field
        // fileDataArrayString, then the file itself as text/plain. The closing boundary ends with
        // "--".
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"fileDataArrayString\"\r\n\r\n" + data + "\r\n--" + boundary
                + "\r\nContent-Disposition: form-data; name=\"files\"; filename=\"" + name + "\"\r\nContent-Type: text/plain\r\n\r\n"
                + content + "\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        // Uses the JDK HttpClient directly so the multipart content type and raw bytes can be set.
        // Basic authorization is admin with an empty password.
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                URI.create("http://localhost:" + StandIn.server().getPort() + "/plugin/" + KEY + "/file"))
                .POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray()))
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:".getBytes(StandardCharsets.UTF_8))).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals(200, response.statusCode(), response::body);
        // The body is a JSON array with one document per uploaded file, each carrying its fileId.
        return JSON.readTree(response.body());
    }

    /**
     * Filters the host store's attachments by process id and maps them to their files, in store
     * order.
     */
    static List<WfFile> attached(String processId) {
        return HostStore.get().attachments().stream().filter(attachment -> attachment.getProcessId().equals(processId))
                .map(ActivityDocument::getFile).collect(Collectors.toList());
    }

    @Test
    void wizardAttachesTheUploadedDocumentAndACopyForEveryOtherProcess() throws Exception {
        String customer = unique("attach-");
        CreateProcessResult first = process(customer);
        CreateProcessResult second = process(customer);
        JsonNode documents = upload("invoice.txt", "invoice 7", "FV/7");
        // The id of the uploaded document, which the first process should receive itself.
        long fileId = documents.get(0).get("fileId").asLong();
        assertEquals("FV/7", ServiceFactory.getDocumentService().getDocument(fileId).getIndexByName("number").getValue());

        // Both processes are units of a process search, and the comment is added for each of them.
        JsonNode execution = execute("attachDocuments", "attach-documents", processSearch(field("customer", customer, true)),
                map("units", List.of(map("id", first.getProcessId()), map("id", second.getProcessId())), "searchType", "PROCESS",
                        "documentsToAttach", documents, "comment", "Invoice attached"));

        assertEquals("EXECUTED", status(execution, first.getProcessId()), execution::toString);
        assertEquals("EXECUTED", status(execution, second.getProcessId()));
        // The first process gets exactly the uploaded file, with no copy made for it.
        assertEquals(List.of(fileId), attached(first.getProcessId()).stream().map(WfFile::getId).collect(Collectors.toList()));
        WfFile copy = attached(second.getProcessId()).get(0);
        // The second process gets a copy: a new file id, but the same file name and index value as
        // the upload.
        assertNotEquals(fileId, copy.getId().longValue());
        assertEquals("invoice.txt", copy.getFileName());
        assertEquals("FV/7", ServiceFactory.getDocumentService().getDocument(copy.getId()).getIndexByName("number").getValue());
        // One comment is written per process, so both processes together hold two.
        assertEquals(2, HostStore.get().comments().stream().filter(comment -> comment.getComment().equals("Invoice attached")
                && (comment.getProcessId().equals(first.getProcessId()) || comment.getProcessId().equals(second.getProcessId()))).count());
    }

    @Test
    void documentClassesOfferedAreThoseOfEveryChosenProcess() throws Exception {
        CreateProcessResult process = process(unique("attach-"));
        // processesIds lists the chosen processes; the classes offered are those linked to their
        // definitions, here only wiz-invoices with its "number" index.
        JsonNode forProcesses = json("POST", KEY, "documentClass/processes?processesIds=" + process.getProcessId(), null);
        assertEquals(List.of("wiz-invoices"), names(forProcesses));
        assertEquals("number", forProcesses.get(0).get("indexes").get(0).get("name").asText());
        // The same class is offered when the choice is made by activity id.
        assertEquals(List.of("wiz-invoices"), names(json("POST", KEY, "documentClass/activities?activitiesIds=" + process.getActivityId(), null)));
    }

    /**
     * Collects the "name" of each element of a JSON array in order.
     */
    static List<String> names(JsonNode classes) {
        List<String> names = new ArrayList<>();
        classes.forEach(documentClass -> names.add(documentClass.get("name").asText()));
        return names;
    }

    @Test
    void aPermissionForOneProcessNarrowsTheGlobalOne() throws Exception {
        // user returns the wizattach user, whose object id becomes the permission's resourceId.
        Long userId = user("wizattach").getObjectId();
        assertSuccess(json("POST", KEY, "permissions", "{\"resourceType\":\"USER\",\"resourceId\":" + userId + "}"));
        JsonNode global = permission("wizattach");
        // A permission saved without a process definition reports "*" as its processDefName.
        assertEquals("*", global.get("processDefName").asText());

        // Saving again for the same user with a processDefId updates the existing permission: the
        // id stays the same and the definition's name replaces "*".
        assertSuccess(json("POST", KEY, "permissions", "{\"resourceType\":\"USER\",\"resourceId\":" + userId + ",\"processDefId\":\"wizorder\"}"));
        JsonNode narrowed = permission("wizattach");
        assertEquals(global.get("id").asLong(), narrowed.get("id").asLong());
        assertEquals("Wizard order", narrowed.get("processDefName").asText());

        // The first delete succeeds; repeating it with the same id fails with a message instead of
        // an HTTP error.
        assertSuccess(json("DELETE", KEY, "permissions/" + narrowed.get("id").asLong(), null));
        JsonNode again = json("DELETE", KEY, "permissions/" + narrowed.get("id").asLong(), null);
        assertFalse(again.get("success").asBoolean());
        assertEquals("The permission could not be deleted.", again.get("message").asText());
    }

    /**
     * Scans the permission list for rows whose resourceName ends with the login in parentheses. A
     * second match fails the test, so duplicate permissions are caught, and null is returned when
     * there is no match.
     */
    static JsonNode permission(String resourceName) throws Exception {
        JsonNode found = null;
        JsonNode all = json("GET", KEY, "permissions", null);
        for (JsonNode listed : all.get("data")) {
            if (listed.get("resourceName").asText().endsWith("(" + resourceName + ")")) {
                assertTrue(found == null, all::toString);
                found = listed;
            }
        }
        return found;
    }

    @Test
    void administrationIsForAdministratorsOnly() throws Exception {
        // The plain Http.plugin call uses the helper's default credentials; the wizclerk calls
        // below pass their own.
        HttpResponse<String> page = Http.plugin("GET", KEY, "administration", null);
        assertEquals(200, page.statusCode());
        assertTrue(page.body().contains("Attach documents: administration"));
        // The definitions list is paged by start and limit and filtered by the query text "wiz".
        JsonNode definitions = json("GET", KEY, "administration/processdefinitions?query=wiz&start=0&limit=5", null);
        assertTrue(names(definitions.get("data"), "processDefName").contains("Wizard order"), definitions::toString);

        user("wizclerk");
        // wizclerk has no administrator rights and gets 403 from both the administration page and
        // the permissions API.
        assertEquals(403, Http.plugin("wizclerk", "pw", "GET", KEY, "administration", null).statusCode());
        assertEquals(403, Http.plugin("wizclerk", "pw", "GET", KEY, "permissions", null).statusCode());
    }

    /**
     * Collects the given field of each item in order, for arrays whose name field is not "name".
     */
    static List<String> names(JsonNode items, String field) {
        List<String> names = new ArrayList<>();
        items.forEach(item -> names.add(item.get(field).asText()));
        return names;
    }
}
