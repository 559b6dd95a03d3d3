/*
 * Tests the Hermes tasks against one HermesBroker, which is started lazily and kept in a static
 * field for all tests. Each task's input map comes from endpoints, which points the task at the
 * broker's host and port, gives it a free local client port, and then adds the test's own pairs.
 * The SQL tests create and empty their tables on the broker, or in the host's database, before
 * each run, because the tables outlive single tests. The document tests create a process whose
 * "docNo" and "positions" variables are preset. After the task has run, they read those variables
 * back and compare the broker's document count with the count taken before the run, since other
 * tests add documents to the same broker.
 */
package com.valdador.plugin.plushermesintegratorwitpol;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.standin.hermes.HermesBroker;
import com.valdador.pwfl.standin.hermes.HermesBroker.HermesDocument;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The Hermes jobs through the running start against a local Hermes broker: ping and SQL queries
 * (scheduled and as autotasks, the scheduled one storing the rows in the server's database), and
 * the FZ and KZ documents with their positions, including the clean-up of a refused document.
 */
class HermesIntegratorTest {

    /**
     * Shared by every test; stays null until broker() first runs.
     */
    private static HermesBroker broker;

    @Test
    void pingTaskAnswersWhatTheBrokerReplies() throws Exception {
        // Ping with a "tag" value; the reply must carry the "Return value: " prefix, status 1 and
        // the same tag back.
        InvocationResult result = StandIn.run("plushermesintegratorwitpol.scheduledtasks.Ping", endpoints("tag", "t-1"));

        assertTrue(result.isSuccessful(), result::toString);
        String reply = String.valueOf(result.getReturned());
        assertTrue(reply.startsWith("Return value: ") && reply.contains("<status>1</status>") && reply.contains("<tag>t-1</tag>"), reply);
    }

    @Test
    void sqlQueryAutotaskFillsThePlaceholdersAndReturnsTheRows() throws Exception {
        // Created only if missing and then emptied, so each run starts from exactly K1 and K2; the
        // doubled quote writes O'Hara into the SQL literal.
        broker().execute("CREATE TABLE IF NOT EXISTS kontrahenci (kod VARCHAR(20), nazwa VARCHAR(100))");
        broker().execute("DELETE FROM kontrahenci");
        broker().execute("INSERT INTO kontrahenci VALUES ('K1', 'O''Hara'), ('K2', 'Nowak')");
        // The JSON array in queryParams fills the single placeholder; "tabela" becomes the element
        // that wraps each row in the returned XML, as the assertion shows.
        Map<String, String> values = endpoints("query", "SELECT kod, nazwa FROM kontrahenci WHERE nazwa = ?", "tabela", "ktr",
                "queryParams", "[\"O'Hara\"]");

        InvocationResult result = StandIn.run("plushermesintegratorwitpol.applications.SqlQuery", values);

        assertTrue(result.isSuccessful(), result::toString);
        String rows = String.valueOf(result.getReturned());
        assertTrue(rows.contains("<ktr><kod>K1</kod><nazwa>O'Hara</nazwa></ktr>"), rows);
        // K2 missing shows the placeholder filtered the rows, and O'Hara coming back intact shows
        // the apostrophe was bound as a value.
        assertFalse(rows.contains("K2"), rows);

        // Two values for one placeholder must fail with the count-mismatch error; put overwrites
        // the earlier queryParams in the same map.
        values.put("queryParams", "[\"a\",\"b\"]");
        InvocationResult mismatch = StandIn.run("plushermesintegratorwitpol.applications.SqlQuery", values);
        assertFalse(mismatch.isSuccessful());
        assertTrue(String.valueOf(mismatch.getError()).contains("The number of input parameters is different"), mismatch::toString);
    }

    @Test
    void sqlQueryTaskStoresTheRowsInTheGivenTable() throws Exception {
        broker().execute("CREATE TABLE IF NOT EXISTS towary (indeks VARCHAR(20), opis VARCHAR(100))");
        broker().execute("DELETE FROM towary");
        broker().execute("INSERT INTO towary VALUES ('T1', 'Sruba'), ('T2', 'Nakretka')");
        // The target table lives in the host's own database and is emptied first, so the check
        // below sees only this run's rows.
        try (Connection connection = HostDatabase.dataSource().getConnection(); Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE IF NOT EXISTS hermes_towary (indeks VARCHAR(20), opis VARCHAR(100))");
            statement.execute("DELETE FROM hermes_towary");
        }

        // "databaseName", "dbSchema" and "tableName" tell the scheduled task where to write the
        // rows, while "tabela" names the rows as before.
        InvocationResult result = StandIn.run("plushermesintegratorwitpol.scheduledtasks.SqlQuery",
                endpoints("query", "SELECT indeks, opis FROM towary ORDER BY indeks", "tabela", "towary",
                        "databaseName", "pwfl", "dbSchema", "PUBLIC", "tableName", "hermes_towary"));

        assertTrue(result.isSuccessful(), result::toString);
        assertEquals("Status: OK", result.getReturned());
        List<String> stored = new ArrayList<>();
        try (Connection connection = HostDatabase.dataSource().getConnection(); Statement statement = connection.createStatement();
                ResultSet rows = statement.executeQuery("SELECT indeks, opis FROM hermes_towary ORDER BY indeks")) {
            while (rows.next()) {
                // Each stored row becomes "indeks=opis"; ORDER BY indeks makes the list comparison
                // stable.
                stored.add(rows.getString(1) + "=" + rows.getString(2));
            }
        }
        assertEquals(List.of("T1=Sruba", "T2=Nakretka"), stored);
    }

    @Test
    void dokumentFzSendsHeaderAndPositionsAndWritesTheirIdentifiers() throws Exception {
        String processId = process();
        // art, cena and ilosc are parallel comma lists: position 1 is T1 at 10.00 times 1,
        // position 2 is T2 at 2.50 times 4; documentNumber and positionId name the process
        // variables the task writes.
        Map<String, String> values = endpoints("@process", processId, "rej", "FZ", "ktr", "K1", "data", "2026-12-17",
                "art", "T1,T2", "cena", "10.00,2.50", "ilosc", "1,4", "documentNumber", "docNo", "positionId", "positions");

        InvocationResult result = StandIn.run("plushermesintegratorwitpol.applications.DokumentFz", values);

        assertTrue(result.isSuccessful(), result::toString);
        // The task writes the broker's document number into "docNo", and that number is the key
        // into the broker's documents.
        String number = (String) variable(processId, "docNo");
        HermesDocument document = broker().getDocuments().get(number);
        assertTrue(document.isClosed());
        assertEquals("K1", document.getHeader().get("ktr"));
        assertEquals(2, document.getPositions().size());
        assertEquals("4", document.getPositions().get(1).get("ilosc"));
        // "positions" must end up as an array of position ids of the form number/1 and number/2,
        // in list order.
        assertArrayEquals(new String[] { number + "/1", number + "/2" }, (Object[]) variable(processId, "positions"));
    }

    @Test
    void dokumentFzRemovesTheDocumentWhenAPositionIsRefused() throws Exception {
        String processId = process();
        // Counted first, because the shared broker already holds documents from other tests.
        int before = broker().getDocuments().size();
        // The second article is empty, which the broker refuses as a position after the header has
        // been accepted.
        Map<String, String> values = endpoints("@process", processId, "ktr", "K1", "art", "[\"T1\",\"\"]", "cena", "1,2",
                "documentNumber", "docNo", "positionId", "positions");

        InvocationResult result = StandIn.run("plushermesintegratorwitpol.applications.DokumentFz", values);

        assertFalse(result.isSuccessful());
        assertTrue(String.valueOf(result.getError()).contains("Hermes exception: Status: 0"), result::toString);
        // An unchanged count shows the document opened for the header is gone after the refusal,
        // and "docNo" keeps its preset empty value.
        assertEquals(before, broker().getDocuments().size());
        assertEquals("", variable(processId, "docNo"));
    }

    @Test
    void dokumentKzSendsACorrectionAndARefusedHeaderLeavesNothing() throws Exception {
        String processId = process();
        Map<String, String> values = endpoints("@process", processId, "ktr", "K2", "tytulKor", "Zwrot", "art", "T1", "cena", "5",
                "ilosc", "-1", "documentNumber", "docNo", "positionId", "positions");

        InvocationResult result = StandIn.run("plushermesintegratorwitpol.applications.DokumentKz", values);

        assertTrue(result.isSuccessful(), result::toString);
        String number = (String) variable(processId, "docNo");
        assertTrue(number.startsWith("KZ/"), number);
        assertEquals(1, broker().getDocuments().get(number).getPositions().size());

        // Second run: an empty "ktr" gets the header refused, and the count must not change.
        int before = broker().getDocuments().size();
        values.put("ktr", "");
        InvocationResult refused = StandIn.run("plushermesintegratorwitpol.applications.DokumentKz", values);
        assertFalse(refused.isSuccessful());
        assertEquals(before, broker().getDocuments().size());
    }

    /**
     * Synchronized lazy start: the server first, then the broker, once; later calls return the
     * same broker.
     */
    private static synchronized HermesBroker broker() throws Exception {
        if (broker == null) {
            StandIn.server();
            broker = HermesBroker.start();
        }
        return broker;
    }

    /** The broker's and a free client endpoint, then the given values (name, value, ...). */
    private static Map<String, String> endpoints(String... keysAndValues) throws Exception {
        // Insertion-ordered and mutable, so tests can later put new values or replace existing
        // ones.
        Map<String, String> values = new LinkedHashMap<>();
        values.put("serverIp", broker().getHost());
        values.put("serverPort", String.valueOf(broker().getPort()));
        values.put("clientIp", "127.0.0.1");
        // Port 0 lets the system pick a free port; the socket is closed at the end of the try
        // block, leaving the port unbound for the task's client side.
        try (ServerSocket free = new ServerSocket(0)) {
            values.put("clientPort", String.valueOf(free.getLocalPort()));
        }
        // Reads name/value pairs; an odd count throws ArrayIndexOutOfBoundsException, and a pair
        // with an endpoint name replaces that endpoint value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return values;
    }

    private static String process() throws Exception {
        // Ensures the server and broker are running before HostStore is used.
        broker();
        if (!HostStore.get().processDefinitions().containsKey("hermes-documents")) {
            HostStore.get().define(new ProcessDefinition("plushermes", "hermes-documents", "Hermes documents").addActivity("task", "Task", "admin"));
        }
        Map<String, Object> variables = new HashMap<>();
        // Presetting "docNo" to "" and "positions" to an empty array lets the tests tell what the
        // task wrote from what it left untouched.
        variables.put("docNo", "");
        variables.put("positions", new String[0]);
        return ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition("hermes-documents", "admin", null, "plushermes", variables));
    }

    private static Object variable(String processId, String id) {
        // Reads the process variable's current value from the process context.
        return ServiceFactory.getProcessService().getProcessContext(processId).get(id);
    }
}
