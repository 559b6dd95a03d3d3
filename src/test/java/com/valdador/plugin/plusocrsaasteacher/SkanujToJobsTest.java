/*
 * Runs the skanuj.to teacher's applications against a local skanuj.to server started once for the
 * class. The PlusOCR system parameters are set again before every test, because one test changes
 * the password. The helper process creates a workflow process and an OcrData record linking it to
 * a document id held by the server; the applications work on that document, and the tests read the
 * outcome from the OCR services and from the server. The last test calls the plugin's HTTP
 * endpoints for the form.
 */
package com.valdador.plugin.plusocrsaasteacher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.valdador.plusocr.domain.OcrData;
import com.valdador.plusocr.domain.PositionRow;
import com.valdador.plusocr.services.OcrDataService;
import com.valdador.plusocr.services.PositionRowService;
import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.standin.skanujto.SkanujToServer;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The skanuj.to teacher against a local skanuj.to service; the system parameters ApiUrl, Login,
 * Password and CompanyId point at it.
 */
class SkanujToJobsTest {

    /**
     * The plugin's key, used to address its HTTP endpoints.
     */
    static final String KEY = "com.valdador.plugin-plusocrsaasteacher";
    static final ObjectMapper JSON = new ObjectMapper();

    static SkanujToServer skanujTo;

    @BeforeAll
    static void service() throws Exception {
        StandIn.server();
        // One account is registered; the parameters set before each test log in with it.
        skanujTo = SkanujToServer.start();
        skanujTo.addAccount("ocr@example.com", "tajne");
        // Defines the process type that process() instantiates.
        HostStore.get().define(new ProcessDefinition("ocr", "ocr-invoices", "Invoices").addActivity("check", "Check", "admin"));
    }

    @AfterAll
    static void close() {
        skanujTo.close();
    }

    /**
     * Runs before each test so a password changed by an earlier test does not carry over.
     */
    @BeforeEach
    void parameters() throws Exception {
        parameter("ApiUrl", skanujTo.getApiUrl());
        parameter("Login", "ocr@example.com");
        parameter("Password", "tajne");
        parameter("CompanyId", "17");
    }

    static void parameter(String key, String value) throws Exception {
        StandIn.parameter("PlusOCR", key, value);
    }

    /** A process whose document the OCR system holds under the id. */
    static String process(String docId) {
        // Each call makes a new process, so several processes may point at the same document id.
        String processId = ServiceFactory.getProcessService().createProcess(
                new ProcessBuilderDefinition("ocr-invoices", "admin", null, "ocr", new HashMap<>()));
        OcrData data = new OcrData();
        data.setProcessId(processId);
        data.setDocId(docId);
        ServiceFactory.lookup(OcrDataService.class).update(data);
        return processId;
    }

    /**
     * Builds the OCR JSON the server holds for a document: header fields and one position whose
     * values the first test reads back.
     */
    static ObjectNode invoice(String number) {
        ObjectNode ocr = JSON.createObjectNode().put("type", 1).put("invoiceNumber", number).put("sellerNip", "5260250995")
                .put("netto", 100).put("brutto", 123);
        ocr.putArray("positions").addObject().put("nazwa", "Papier").put("ilosc", 2).put("jednostka", "ryza").put("cena", 50)
                .put("netto", 100).put("stawkaVAT", 23).put("vat", 23).put("brutto", 123);
        return ocr;
    }

    @Test
    void ocrDataOfTheDocumentIsStoredWithItsPositions() throws Exception {
        // The document belongs to client-1; ImproveOcr with that client id stores the header and
        // the one position, with numbers read back as strings.
        skanujTo.addDocument("doc-1", "ocr@example.com", "client-1", invoice("FV/1"));
        String processId = process("doc-1");
        InvocationResult result = StandIn.run("plusocrsaasteacher.applications.ImproveOcr", Map.of("@process", processId, "clientId", "client-1"));
        assertTrue(result.isSuccessful(), result::toString);
        OcrData data = ServiceFactory.lookup(OcrDataService.class).get(processId);
        assertEquals("FV/1", data.getInvoiceNumber());
        assertEquals("123", data.getBrutto());
        List<PositionRow> rows = ServiceFactory.lookup(PositionRowService.class).getRows(data);
        assertEquals(1, rows.size());
        assertEquals("Papier", rows.get(0).getpNazwa());
        assertEquals("23", rows.get(0).getpStawkaVAT());
    }

    @Test
    void documentsOfAnotherClientOrUnknownAreRefused() throws Exception {
        skanujTo.addDocument("doc-2", "ocr@example.com", "client-1", invoice("FV/2"));
        // The same document asked for under client-2 is refused with the invalid-response message.
        InvocationResult other = StandIn.run("plusocrsaasteacher.applications.ImproveOcr", Map.of("@process", process("doc-2"), "clientId", "client-2"));
        assertTrue(other.getError().getMessage().startsWith("Invalid response from skanuj.to!"), other::toString);
        // With a wrong password the login itself fails, and the error points at the credentials.
        parameter("Password", "zgadywane");
        InvocationResult login = StandIn.run("plusocrsaasteacher.applications.ImproveOcr", Map.of("@process", process("doc-2")));
        assertEquals("Skanuj.to authorization failed! Check skanuj.to credentials.", login.getError().getMessage());
    }

    @Test
    void documentsAreRemovedFromTheOcrSystem() throws Exception {
        skanujTo.addDocument("doc-3", "ocr@example.com", "client-1", invoice("FV/3"));
        // Removal deletes the document on the server.
        assertTrue(StandIn.run("plusocrsaasteacher.applications.RemoveDocument", Map.of("@process", process("doc-3"))).isSuccessful());
        assertTrue(skanujTo.isDeleted("doc-3"));
        // A second removal of the same id fails, since the server no longer holds the document.
        InvocationResult again = StandIn.run("plusocrsaasteacher.applications.RemoveDocument", Map.of("@process", process("doc-3")));
        assertEquals("Document ID not found in OCR system or user has no rights to the document.", again.getError().getMessage());
        // A record already marked deleted is removed successfully without any call deleting doc-4
        // on the server.
        String deleted = process("doc-4");
        ServiceFactory.lookup(OcrDataService.class).get(deleted).setIsDeleted(true);
        assertTrue(StandIn.run("plusocrsaasteacher.applications.RemoveDocument", Map.of("@process", deleted)).isSuccessful());
        assertFalse(skanujTo.isDeleted("doc-4"));
    }

    @Test
    void theFormGetsTheParametersAndATokenOverHttp() throws Exception {
        // Both endpoints are GET requests with no body; the parameters come back as JSON with the
        // company id and login set before the test.
        JsonNode parameters = JSON.readTree(Http.plugin("GET", KEY, "skanujto/ocr-system-parameters", null).body());
        assertEquals("17", parameters.get("companyId").asText());
        assertEquals("ocr@example.com", parameters.get("login").asText());
        HttpResponse<String> token = Http.plugin("GET", KEY, "skanujto/token", null);
        assertEquals(200, token.statusCode());
        // The token is checked only by status and length.
        assertEquals(36, token.body().length(), token.body());
        // Also checks that the DocumentVerification action is registered.
        assertNotNull(StandIn.component(ComponentKind.ACTION, "plusocrsaasteacher.actions.DocumentVerification"));
    }
}
