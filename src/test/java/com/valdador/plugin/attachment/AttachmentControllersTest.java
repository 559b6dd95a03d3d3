/*
 * Drives the attachment plugin's HTTP controllers against the server from StandIn.server(),
 * sending each request as the administrator. The helpers send, json and encode build every call:
 * send puts the path under the plugin key and adds a multipart Content-Type only when a boundary
 * is given, and json insists on status 200 before parsing. One document class, made once in
 * server(), is shared by the tests. The upload test takes a process from Archive and chains calls
 * on the one uploaded file: upload, info lookups, index and description updates, removable ids and
 * options, then the refusals for a file never attached.
 */
package com.valdador.plugin.attachment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.util.CreateProcessResult;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AttachmentControllersTest {

    /**
     * Second path segment after /plugin/ in every request URL, so it must match the key under
     * which the plugin's controllers are mounted.
     */
    static final String KEY = "com.valdador.plugin-attachment";
    static final ObjectMapper JSON = new ObjectMapper();
    /**
     * One client serves all requests; it holds no per-request state.
     */
    static final HttpClient CLIENT = HttpClient.newHttpClient();

    /**
     * Set in server() before any test runs; its id is compared with controller answers, and its
     * only index, "web-number", is the one the upload's cfg names.
     */
    static DocumentClass documents;

    @BeforeAll
    static void server() throws Exception {
        // The server must be up before the document class is created and before send asks it for
        // its port.
        StandIn.server();
        // the upload finds an index by its name among all classes' indexes: this class's index name is its own
        documents = Archive.documentClass("att-web", "web-number");
    }

    /** A request to the plugin's path as the administrator; a multipart body if a boundary is given. */
    static HttpResponse<String> send(String method, String path, String boundary, byte[] body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(
                URI.create("http://localhost:" + StandIn.server().getPort() + "/plugin/" + KEY + "/" + path))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofByteArray(body))
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString((Http.ADMIN + ":").getBytes(StandardCharsets.UTF_8)));
        // Requests without a boundary carry no Content-Type, so they pass everything in the query
        // string.
        if (boundary != null) {
            request.header("Content-Type", "multipart/form-data; boundary=" + boundary);
        }
        // The body is read as text whatever the status, so callers must check the status
        // themselves.
        return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    static JsonNode json(String method, String path) throws Exception {
        HttpResponse<String> response = send(method, path, null, null);
        // The supplier puts the response body into the failure message only when the status is not
        // 200.
        assertEquals(200, response.statusCode(), response::body);
        return JSON.readTree(response.body());
    }

    /**
     * Process and activity ids and bracketed array names such as indexName[] go through this, so
     * reserved characters reach the controllers intact.
     */
    static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    @Test
    void graphicFileConfigListsPagesAndPositions() throws Exception {
        // With an empty query every page destination matches: total 2, and the first entry pairs a
        // label with an enum-like value.
        JsonNode pages = json("GET", "config/graphicFile/pageDestination?query=&start=0&limit=10");
        assertEquals(2, pages.get("total").asInt());
        assertEquals("First page", pages.get("data").get(0).get("name").asText());
        assertEquals("FIRST_PAGE", pages.get("data").get(0).get("value").asText());

        // query=top leaves 3 matches and start=1 skips the first, so data(0) is the second match,
        // while total still counts all 3 rather than the page.
        JsonNode positions = json("GET", "config/graphicFile/positionOnPage?query=top&start=1&limit=5");
        assertEquals(3, positions.get("total").asInt());
        assertEquals("TOP_MIDDLE", positions.get("data").get(0).get("value").asText());
        // A start past the last match gives an empty data array, not an error.
        assertEquals(0, json("GET", "config/graphicFile/positionOnPage?query=&start=9&limit=5").get("data").size());
    }

    @Test
    void userControllerGivesTheFullName() throws Exception {
        // The answer is plain text, not JSON; an unknown login comes back unchanged instead of
        // failing.
        assertEquals("Administrator", send("POST", "api/fullusername?username=admin", null, null).body());
        assertEquals("nobody.here", send("POST", "api/fullusername?username=nobody.here", null, null).body());
    }

    @Test
    void multiManagerViewRendersTheData() throws Exception {
        // The last path segment is passed through as is; the rendered page must carry it unchanged
        // in its data-data64 attribute.
        HttpResponse<String> response = send("GET", "multimanager/eyJhIjoxfQ", null, null);

        assertEquals(200, response.statusCode(), response::body);
        assertTrue(response.body().contains("data-data64=\"eyJhIjoxfQ\""), response::body);
    }

    @Test
    void documentInfoControllerListsClassesIndexesParametersAndIcons() throws Exception {
        // Archive.file returns the file id, and "I-1" fills the class's index; docid must map that
        // file id to its document id.
        long file = Archive.file(documents, "info.pdf", Archive.pdf(1, 0), "I-1", null, null);
        String documentId = send("GET", "api/docid/" + file, null, null).body();
        assertEquals(String.valueOf(ServiceFactory.getDocumentService().getDocument(file).getId()), documentId);

        // The upper-case query still finds the class named "att-web", so class names match without
        // regard to case.
        JsonNode classes = json("GET", "api/docClassList?query=ATT-WEB&start=0&limit=10");
        assertEquals(1, classes.get("total").asInt());
        assertEquals(String.valueOf(documents.getId()), classes.get("data").get(0).get("docClassId").asText());

        JsonNode indexes = json("GET", "api/docClassIndexList/" + documents.getId() + "?query=&start=0&limit=10");
        assertEquals("web-number", indexes.get("data").get(0).get("docClassIndexName").asText());
        assertEquals("STRING", indexes.get("data").get(0).get("docClassIndexType").asText());

        // total counts all 5 matching parameters while data holds only the page of 2 set by limit.
        JsonNode parameters = json("GET", "api/docParamList?query=file&start=0&limit=2");
        assertEquals(5, parameters.get("total").asInt());
        assertEquals(2, parameters.get("data").size());

        // limit caps data at 3, yet total reports more, so more icons exist than the page shows.
        JsonNode icons = json("GET", "api/icon?query=&start=0&limit=3");
        assertEquals(3, icons.get("data").size());
        assertTrue(icons.get("total").asInt() > 3);
    }

    @Test
    void documentControllerUploadsAndUpdatesAttachments() throws Exception {
        // Process with no variables; its process and activity ids tie the uploaded file to it
        // through cfg and are sent again in later queries.
        CreateProcessResult process = Archive.process(Map.of());
        String boundary = "att-boundary";
        // cfg names the class, user, process and activity, a fileName without extension, a
        // description and index values keyed by index name.
        String cfg = "{\"documentClassName\":\"att-web\",\"userName\":\"admin\",\"processId\":\"" + process.getProcessId()
                + "\",\"activityId\":\"" + process.getActivityId() + "\",\"fileName\":\"offer\",\"description\":\"first\","
                + "\"indexes\":{\"web-number\":\"U-1\"}}";
        // A hand-built multipart body: a "cfg" text part, then a "files" part named scan.pdf, each
        // opened by --boundary and CRLF, with a blank line between part headers and content.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"cfg\"\r\n\r\n" + cfg + "\r\n--" + boundary
                + "\r\nContent-Disposition: form-data; name=\"files\"; filename=\"scan.pdf\"\r\nContent-Type: application/pdf\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8));
        body.write(Archive.pdf(1, 0));
        // The closing delimiter is the boundary followed by "--"; without it the last part would
        // not end.
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));

        HttpResponse<String> uploaded = send("POST", "api/docs/upload", boundary, body.toByteArray());
        assertEquals(200, uploaded.statusCode(), uploaded::body);
        JsonNode upload = JSON.readTree(uploaded.body());
        assertTrue(upload.get("success").asBoolean(), uploaded::body);
        // The id of the first uploaded file; every later call in this test works on it.
        long file = upload.get("files").get(0).get("id").asLong();
        FileService files = ServiceFactory.lookup(FileService.class);
        // The stored name "offer.pdf" takes its base from cfg's fileName and its extension from
        // the uploaded scan.pdf.
        assertEquals("offer.pdf", files.getFile(file).getFileName());
        assertEquals("U-1", ServiceFactory.getDocumentService().getDocument(file).getIndexByName("web-number").getValue());

        // Reused for both fileInfo lookups, so the attached file and the other one are checked
        // against the same process and activity.
        String where = "processId=" + encode(process.getProcessId()) + "&activityId=" + encode(process.getActivityId());
        JsonNode info = json("GET", "api/docs/fileInfo?fileId=" + file + "&" + where);
        assertTrue(info.get("success").asBoolean(), info::toString);
        assertEquals("att-web", info.get("data").get("documentClassName").asText());
        assertEquals("first", info.get("data").get("description").asText());
        assertEquals("offer.pdf", json("GET", "api/docs/getFile/" + file).get("name").asText());

        // This endpoint uses the lower-case parameter names fileid and processid, unlike the
        // others.
        JsonNode classId = json("POST", "api/docs/getDocumentClassId?fileid=" + file + "&processid=" + encode(process.getProcessId()));
        assertEquals(documents.getId().longValue(), classId.get("data").asLong());

        // indexName[] and indexValue[] are matched by position; the single pair here changes
        // web-number from U-1 to U-2.
        JsonNode indexes = json("POST", "api/doc/updateIndecies?processId=" + encode(process.getProcessId()) + "&fileId=" + file
                + "&" + encode("indexName[]") + "=web-number&" + encode("indexValue[]") + "=U-2");
        assertTrue(indexes.get("success").asBoolean(), indexes::toString);
        assertEquals("U-2", ServiceFactory.getDocumentService().getDocument(file).getIndexByName("web-number").getValue());

        JsonNode description = json("POST", "api/doc/updateDescription?processId=" + encode(process.getProcessId()) + "&fileId="
                + file + "&descriptionFile=second");
        assertTrue(description.get("success").asBoolean(), description::toString);
        assertEquals("second", files.getFile(file).getDescription());

        // A second file of the same class that is never attached to the process.
        long other = Archive.file(documents, "other.pdf", Archive.pdf(1, 0), "O", null, null);
        // Both ids go as repeated fileids[] parameters; only the unattached one comes back, so a
        // file attached to the process is left out of the removable list.
        JsonNode removable = json("POST", "api/docs/getRemoveFileIds?" + encode("fileids[]") + "=" + file + "&"
                + encode("fileids[]") + "=" + other + "&processid=" + encode(process.getProcessId()) + "&activityid="
                + encode(process.getActivityId()));
        assertEquals("[" + other + "]", removable.get("data").toString());

        // Each option flag is passed in the query, and deleteFromArchive is false; for the
        // attached file, show and download come back true.
        JsonNode options = json("GET", "api/docs/getOptions?processId=" + encode(process.getProcessId()) + "&fileId=" + file
                + "&showOption=true&addOption=true&detachOption=true&downloadOption=true&deleteFromArchive=false");
        assertTrue(options.get("showOption").asBoolean(), options::toString);
        assertTrue(options.get("downloadOption").asBoolean(), options::toString);

        // a file not attached to the process is not answered for it
        JsonNode notAttached = json("GET", "api/docs/fileInfo?fileId=" + other + "&" + where);
        // json has already checked for status 200, so refusals arrive as a message key in the
        // body, not as an error status.
        assertEquals("document.error.notAttached", notAttached.get("message").asText());
        // updateDescription refuses an unattached file with its own message key, distinct from
        // fileInfo's.
        assertEquals("attachment.msg.docnotattach", json("POST", "api/doc/updateDescription?processId="
                + encode(process.getProcessId()) + "&fileId=" + other + "&descriptionFile=x").get("message").asText());
    }
}
