/*
 * Runs the eVault download task against a local eVault server started once for the class, with the
 * plugin's connection parameters pointed at it. Setup also creates an ev-invoices document class
 * with a string number index and a double amount index when that class is missing. Each test
 * publishes documents into numbered eVault classes in status 1, runs the task through download,
 * and checks what was archived and which documents moved to status 2. The credentials test changes
 * the stored password and restores it in finally, so later tests can still log in.
 */
package com.valdador.plugin.evault;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.administration.configuration.SystemParameter;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.IndexType;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.standin.evault.EVaultServer;
import com.valdador.pwfl.util.ServiceFactory;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EVaultJobsTest {

    /**
     * Registered name of the task that download runs.
     */
    static final String TASK = "plus-evault.download-document-from-evault";

    static EVaultServer eVault;

    @BeforeAll
    static void service() throws Exception {
        StandIn.server();
        // The server accepts only this customer, user and password; the same three values are
        // stored as parameters below so the task can authenticate.
        eVault = EVaultServer.start("cust-1", "integrator", "s3cret");
        parameter("eVault.ApiURL", eVault.getUrl());
        parameter("eVault.CustomerGUID", "cust-1");
        parameter("eVault.UserName", "integrator");
        parameter("eVault.UserPassword", "s3cret");
        DocumentClassService classes = ServiceFactory.lookup(DocumentClassService.class);
        // Creates the class only when it is missing, so a rerun against an existing database does
        // not create it twice.
        if (classes.getDocumentClass("ev-invoices") == null) {
            DocumentClass invoices = new DocumentClass();
            invoices.setName("ev-invoices");
            invoices.addIndex(new DocumentClassIndex(null, "number", IndexType.STRING));
            invoices.addIndex(new DocumentClassIndex(null, "amount", IndexType.DOUBLE));
            classes.createDocumentClass(invoices);
        }
    }

    @AfterAll
    static void stop() {
        eVault.close();
    }

    static void parameter(String key, String value) throws Exception {
        StandIn.parameter("eVault", key, value);
    }

    /**
     * Runs the task for one eVault class, taking documents in status 1 into ev-invoices as new
     * documents rather than new versions and giving them status 2; mapping is JSON from archive
     * index name to eVault attribute name, or null.
     */
    static InvocationResult download(int classId, String mapping) throws Exception {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("classId", String.valueOf(classId));
        values.put("status", "1");
        values.put("newStatus", "2");
        values.put("documentClassName", "ev-invoices");
        values.put("indexMappingJson", mapping);
        values.put("saveAsNewVersion", "false");
        return StandIn.run(TASK, values);
    }

    @Test
    void hookCreatesTheSystemParametersOfThePlugin() throws Exception {
        SystemParameter password = ServiceFactory.getSystemParameterService().getParameter("eVault.UserPassword");
        assertNotNull(password);
        assertNotNull(ServiceFactory.getSystemParameterService().getParameter("eVault.ApiURL"));
    }

    @Test
    void taskArchivesTheDocumentsOfTheClassWithTheirAttributesAndMovesThemOn() throws Exception {
        // Two documents in class 71 and one in class 72; only the first two should be fetched.
        String first = eVault.publish(71, 1, "fv-1.pdf", "first".getBytes(StandardCharsets.UTF_8), Map.of("NR", "FV/1/2026", "KWOTA", "120.5"));
        String second = eVault.publish(71, 1, "fv-2.pdf", "second".getBytes(StandardCharsets.UTF_8), Map.of("NR", "FV/2/2026", "KWOTA", "7"));
        String other = eVault.publish(72, 1, "other.pdf", "other".getBytes(StandardCharsets.UTF_8), Map.of("NR", "X"));

        InvocationResult result = download(71, "{\"number\":\"NR\",\"amount\":\"KWOTA\"}");

        assertTrue(result.isSuccessful(), String.valueOf(result.getError()));
        assertEquals("SUCCESS : Documents downloaded 2/2", result.getReturned());
        assertEquals(2, eVault.status(first));
        assertEquals(2, eVault.status(second));
        // The class 72 document is left in status 1.
        assertEquals(1, eVault.status(other));
        Long classId = ServiceFactory.lookup(DocumentClassService.class).getDocumentClass("ev-invoices").getId();
        List<WfDocument> archived = ServiceFactory.lookup(DocumentFinder.class).findByIndexes(classId, List.of(), null, 0, 0).getData();
        // Keyed by number; toMap throws on a repeated key, so a document archived twice fails the
        // test.
        Map<Object, Object> amounts = archived.stream()
                .collect(Collectors.toMap(document -> document.getIndexByName("number").getValue(), document -> document.getIndexByName("amount").getValue()));
        // Amounts come back as doubles because the amount index is DOUBLE, so the attribute text 7
        // is read as 7.0.
        assertEquals(120.5, amounts.get("FV/1/2026"));
        assertEquals(7.0, amounts.get("FV/2/2026"));
    }

    @Test
    void taskFailsWhenTheMappingNamesAnAttributeTheDocumentLacks() throws Exception {
        String document = eVault.publish(73, 1, "fv-3.pdf", "third".getBytes(StandardCharsets.UTF_8), Map.of("NR", "FV/3/2026"));

        // The document has no NUMER attribute, so the task fails and the document stays in status
        // 1.
        InvocationResult result = download(73, "{\"number\":\"NUMER\"}");

        assertFalse(result.isSuccessful());
        assertTrue(result.getError().getMessage().contains("Document attribute with name:  NUMER does not  exist"), result.getError().getMessage());
        assertEquals(1, eVault.status(document));
    }

    @Test
    void taskStopsWhenEVaultRefusesTheCredentials() throws Exception {
        parameter("eVault.UserPassword", "wrong");
        try {
            // No mapping is given; the error message must end with the authorization failure.
            InvocationResult result = download(71, null);

            assertFalse(result.isSuccessful());
            assertTrue(result.getError().getMessage().endsWith("authorization exception: Authorization failed"), result.getError().getMessage());
        } finally {
            parameter("eVault.UserPassword", "s3cret");
        }
    }
}
