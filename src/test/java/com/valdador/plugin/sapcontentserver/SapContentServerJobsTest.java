/*
 * Drives the SAP content server plugin with raw java.net.http requests, since each command and its
 * parameters go in the query string after the plugin path, for example "get&pVersion=0047&...".
 * The SAPREP document class is created once before all tests, with the three string indexes,
 * unless it already exists. The tests create, read, describe and delete a document and check
 * status codes plus the Server and X- headers. They also check the plugin's answers to a missing
 * parameter and to an unknown repository.
 */
package com.valdador.plugin.sapcontentserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.IndexType;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.ServiceFactory;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * SAP's content server interface over the archive: the SAP repository is the document class of its
 * name, with the indexes docId, pVersion and docProt.
 */
class SapContentServerJobsTest {

    /**
     * One HTTP client shared by all requests.
     */
    static final HttpClient CLIENT = HttpClient.newHttpClient();

    @BeforeAll
    static void repository() throws Exception {
        StandIn.server();
        DocumentClassService classes = ServiceFactory.getDocumentClassService();
        // The class is created only when the lookup returns null, so SAPREP is never created twice
        // in a store that already holds it.
        if (classes.getDocumentClass("SAPREP") == null) {
            DocumentClass repository = new DocumentClass();
            repository.setName("SAPREP");
            repository.setDescription("SAP repository");
            for (String index : new String[] { "docId", "pVersion", "docProt" }) {
                // Each index is added with a null id.
                repository.addIndex(new DocumentClassIndex(null, index, IndexType.STRING));
            }
            classes.createDocumentClass(repository);
        }
    }

    static HttpResponse<String> request(String method, String query, String body) throws Exception {
        // The query is appended after "?" exactly as given, with no encoding, so every value
        // passed must already be URL-safe. Basic authentication sends user "admin" with an empty
        // password.
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + StandIn.server().getPort()
                + "/plugin/com.valdador.plugin-sapcontentserver/?" + query))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body))
                .header("Content-Type", "text/plain")
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:".getBytes(StandardCharsets.UTF_8)))
                .build();
        return CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void serverInfoReportsTheServerRunning() throws Exception {
        HttpResponse<String> response = request("GET", "serverInfo&pVersion=0047", null);
        assertEquals(200, response.statusCode());
        assertTrue(response.body().startsWith("serverStatus=Running;"));
        assertEquals("SAP Content Server", response.headers().firstValue("Server").orElse(null));
    }

    @Test
    void adminContRepCreatesTheRepositoryAsDocumentClass() throws Exception {
        // operation=create with contRep=SAPNEW creates a document class named SAPNEW.
        assertEquals(200, request("GET", "adminContRep&pVersion=0047&operation=create&contRep=SAPNEW", null).statusCode());
        assertNotNull(ServiceFactory.getDocumentClassService().getDocumentClass("SAPNEW"));
    }

    @Test
    void aCreatedDocumentIsReadDescribedAndDeleted() throws Exception {
        // Creating a component answers 201, not 200.
        assertEquals(201, request("PUT", "create&pVersion=0047&contRep=SAPREP&docId=D100&compId=data", "scanned order 100").statusCode());

        HttpResponse<String> data = request("GET", "get&pVersion=0047&contRep=SAPREP&docId=D100&compId=data", null);
        assertEquals(200, data.statusCode());
        assertEquals("scanned order 100", data.body());

        HttpResponse<String> document = request("GET", "docGet&pVersion=0047&contRep=SAPREP&docId=D100", null);
        assertEquals(200, document.statusCode());
        // The document's id comes back in the X-docId header.
        assertEquals("D100", document.headers().firstValue("X-docId").orElse(null));
        // the data and the description (its index values)
        assertEquals("2", document.headers().firstValue("X-numComps").orElse(null));
        // The body lists the components, including the "data" component.
        assertTrue(document.body().contains("X-compId: data"));

        assertEquals(200, request("DELETE", "delete&pVersion=0047&contRep=SAPREP&docId=D100", null).statusCode());
        // Once deleted, reading the document answers 409 rather than 404.
        assertEquals(409, request("GET", "get&pVersion=0047&contRep=SAPREP&docId=D100&compId=data", null).statusCode());
    }

    @Test
    void requestsMissingARequiredParameterOrRepositoryAreRefused() throws Exception {
        // Without docId the create is refused with 400, and the reason is given in the
        // X-ErrorDescription header.
        HttpResponse<String> noDocId = request("PUT", "create&pVersion=0047&contRep=SAPREP&compId=data", "x");
        assertEquals(400, noDocId.statusCode());
        assertEquals("URL nie definiuje poprawnie wszystkich obowiazkowych parametrow dla akcji create",
                noDocId.headers().firstValue("X-ErrorDescription").orElse(null));
        // An unknown repository gives 404.
        assertEquals(404, request("PUT", "create&pVersion=0047&contRep=NOREP&docId=D1&compId=data", "x").statusCode());
    }
}
