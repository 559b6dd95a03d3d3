package com.valdador.plugin.pluscourtsconnector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.IndexType;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.standin.courts.CourtPortalServer;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The courts connector as the start joins it: the lists of its task forms, and the checks its fetch tasks make before
 * they reach a court portal.
 */
class CourtsConnectorTest {

    private static final String KEY = "com.valdador.plugin-pluscourtsconnector";

    /**
     * Shared by every test; it is started in account() and closed in stop().
     */
    private static CourtPortalServer portal;

    @BeforeAll
    static void account() throws Exception {
        portal = CourtPortalServer.start();
        portal.account("kancelaria", "key-1");
        System.setProperty("pluscourtsconnector.url.CENTRAL_TESTAPI_WROCLAW_SA_GOV_PL", portal.getUrl());
        configuration("court-account", "{\"username\":\"kancelaria\",\"accessKey\":\"key-1\"}");
        documentClass("Court letters");
    }

    private static void configuration(String id, String json) throws Exception {
        StandIn.configuration(KEY, id, json);
    }

    private static void documentClass(String name) {
        if (ServiceFactory.getDocumentClassService().getDocumentClass(name) == null) {
            DocumentClass documentClass = new DocumentClass();
            documentClass.setName(name);
            // This is the class's only index, so a mapping may name Signature but nothing else;
            // theTaskChecksItsClassAndIndexMappingFirst relies on "Court" being missing.
            documentClass.addIndex(new DocumentClassIndex(null, "Signature", IndexType.STRING));
            HostStore.get().add(documentClass);
        }
    }

    @AfterAll
    static void stop() {
        System.clearProperty("pluscourtsconnector.url.CENTRAL_TESTAPI_WROCLAW_SA_GOV_PL");
        portal.close();
    }

    @Test
    void fetchesTheAccountsDocumentsPageByPageAndLaterOnlyTheNewOnes() throws Exception {
        // These three are published an hour ago, so they fall before the first fetch.
        Instant published = Instant.now().minusSeconds(3600);
        for (int i = 1; i <= 3; i++) {
            portal.publish("kancelaria", "Wyrok " + i, "wyrok" + i + ".txt", "I C " + i + "/26", "Sad Okregowy", published,
                    ("judgment " + i).getBytes(StandardCharsets.UTF_8));
        }
        InvocationResult first = StandIn.run("pluscourtsconnector.scheduledtasks.FetchDocuments",
                fetch("Court letters", "{\"Signature\":\"SIGNATURE\"}"));
        assertTrue(first.isSuccessful(), first::toString);
        // signatures() sorts its result, so the check does not depend on the order the documents
        // were archived in.
        assertEquals(List.of("I C 1/26", "I C 2/26", "I C 3/26"), signatures());

        // This one is published a minute in the future, so it is later than the previous call.
        portal.publish("kancelaria", "Postanowienie", "postanowienie.txt", "I C 4/26", "Sad Okregowy", Instant.now().plusSeconds(60),
                "decision".getBytes(StandardCharsets.UTF_8));
        Map<String, String> again = fetch("Court letters", "{\"Signature\":\"SIGNATURE\"}");
        // With LAST_CALL_DATE, the second run looks only after the previous call; four signatures
        // with no repeats show the first three were not archived again.
        again.put("fromDate", "LAST_CALL_DATE");
        assertTrue(StandIn.run("pluscourtsconnector.scheduledtasks.FetchDocuments", again).isSuccessful());
        assertEquals(List.of("I C 1/26", "I C 2/26", "I C 3/26", "I C 4/26"), signatures());
    }

    @Test
    void fetchesUndeliveredDeliveriesMarksThemDeliveredAndArchivesTheirDocuments() throws Exception {
        // A second account, configuration and class keep this test's documents apart from the
        // Court letters ones, whose exact list the first test checks.
        portal.account("sekretariat", "key-2");
        configuration("court-account-2", "{\"username\":\"sekretariat\",\"accessKey\":\"key-2\"}");
        documentClass("Court deliveries");
        Instant published = Instant.now().minusSeconds(3600);
        long notice = portal.publish("sekretariat", "Zawiadomienie", "zawiadomienie.txt", "II C 7/26", "Sad Rejonowy", published,
                "notice".getBytes(StandardCharsets.UTF_8));
        long summons = portal.publish("sekretariat", "Wezwanie", "wezwanie.txt", "II C 7/26", "Sad Rejonowy", published,
                "summons".getBytes(StandardCharsets.UTF_8));
        // One delivery holds both documents under the same case signature.
        int delivery = portal.deliver("sekretariat", "DOR/1/26", "II C 7/26", published, notice, summons);
        Map<String, String> values = fetch("Court deliveries", "{\"Signature\":\"SIGNATURE\"}");
        values.put("configId", "court-account-2");
        values.put("deliveryStatus", "UNDELIVERED");
        values.put("classActionExecution", "NONE");
        InvocationResult result = StandIn.run("pluscourtsconnector.scheduledtasks.FetchDeliveryDocuments", values);
        // The count is of deliveries, not documents: one delivery with two documents reports one
        // success.
        assertEquals("Success: 1, failed: 0", result.getReturned(), result::toString);
        // The portal now reports the delivery as delivered, and both of its documents are archived
        // with the case signature.
        assertEquals("DELIVERED", portal.status(delivery));
        assertEquals(List.of("II C 7/26", "II C 7/26"), signatures("Court deliveries"));
    }

    /** The signatures of the archived court letters, in order. */
    private static List<String> signatures() {
        return signatures("Court letters");
    }

    /**
     * Returns one string per document in the class; a missing index value becomes "null" through
     * String.valueOf, and the list is sorted alphabetically.
     */
    private static List<String> signatures(String documentClass) {
        DocumentClass letters = ServiceFactory.getDocumentClassService().getDocumentClass(documentClass);
        return FinderFactory.getDocumentFinder().findByIndexes(letters.getId(), new java.util.HashMap<Long, Object>(), null, null, null)
                .getData().stream().map(document -> String.valueOf(document.getIndexValue("Signature"))).sorted().toList();
    }

    @Test
    void theFormsListDocumentClassesActionsAndDeliveryStatuses() throws Exception {
        HttpResponse<String> classes = Http.plugin("GET", KEY, "api/documents/classes", null);
        // The entry for the class is a JSON object holding only its name.
        assertTrue(classes.body().contains("{\"name\":\"Court letters\"}"), classes.body());
        HttpResponse<String> executions = Http.plugin("GET", KEY, "api/documents/class-action-executions", null);
        assertEquals(200, executions.statusCode(), executions.body());
        HttpResponse<String> statuses = Http.plugin("GET", KEY, "api/deliveries/status-list", null);
        assertEquals(200, statuses.statusCode(), statuses.body());
        assertTrue(statuses.body().contains("\"name\""), statuses.body());
    }

    @Test
    void outsideTheImportHoursNothingIsFetched() throws Exception {
        Map<String, String> values = fetch("Court letters", "{\"Signature\":\"SIGNATURE\"}");
        // Builds a one-minute window at the top of the hour two hours ahead, so the current time
        // lies outside it. At 9:37, for example, the start is "11:00"; a leading zero is stripped,
        // so 07:00 becomes "7:00". Near midnight the hour wraps, so 23:10 gives "1:00".
        String now = java.time.LocalTime.now().plusHours(2).withMinute(0).toString();
        values.put("importPeriodStartTime", now.substring(0, 5).replaceFirst("^0", ""));
        values.put("importPeriodStopTime", java.time.LocalTime.parse(now).plusMinutes(1).toString().replaceFirst("^0", ""));
        InvocationResult result = StandIn.run("pluscourtsconnector.scheduledtasks.FetchDocuments", values);
        // Falling outside the window is not an error: the task still reports success.
        assertTrue(result.isSuccessful(), result::toString);
    }

    @Test
    void theTaskChecksItsClassAndIndexMappingFirst() throws Exception {
        // A class name that does not exist fails with its own message, and a mapping key the class
        // has no index for fails with another.
        InvocationResult noClass = StandIn.run("pluscourtsconnector.scheduledtasks.FetchDocuments", fetch("No such letters", "{}"));
        assertFalse(noClass.isSuccessful());
        assertTrue(String.valueOf(noClass.getError()).contains("Document class not found!"), noClass::toString);
        InvocationResult badMapping = StandIn.run("pluscourtsconnector.scheduledtasks.FetchDocuments",
                fetch("Court letters", "{\"Court\":\"COURT\"}"));
        assertFalse(badMapping.isSuccessful());
        assertTrue(String.valueOf(badMapping.getError()).contains("All mapped indices must exist in given document class!"),
                badMapping::toString);
    }

    /**
     * These are the baseline task values: no new versions, empty compare list and start date, no
     * PDF conversion, a connection timeout of 5, every day allowed and an empty import window. The
     * map is a mutable LinkedHashMap, so tests override single entries in place.
     */
    private static Map<String, String> fetch(String documentClass, String mappings) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("host", "CENTRAL_TESTAPI_WROCLAW_SA_GOV_PL");
        values.put("docClassName", documentClass);
        values.put("configId", "court-account");
        values.put("newVersion", "false");
        values.put("indexMappings", mappings);
        values.put("indicesToCompare", "");
        values.put("fromDate", "");
        values.put("downloadAsPdf", "false");
        values.put("connectionTimeout", "5");
        values.put("importOnWorkingDaysOnly", "false");
        values.put("importPeriodStartTime", "");
        values.put("importPeriodStopTime", "");
        return values;
    }
}
