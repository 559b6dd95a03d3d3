/*
 * Runs the export-c2fk component against a Symfonia FK database created for this class and against
 * the host database, registered as the aliases FK and system that the invoice values name. Setup
 * maps book year 2029 to year id 7 in cust_c2fk_rok and seeds FZ 41 in year id 9 and FZ 70 in year
 * id 8, the latter also as a booked handover. Each test starts its own process whose context holds
 * number 0, runs the export with invoice() values, then reads C21_dokumenty, C21_zapisy and
 * C21_rejVat through rows() and the number the process context received.
 */
package com.valdador.plugin.symfonia.intergration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.dbexplorer.DatabaseExplorer;
import com.valdador.dbexplorer.alias.Alias;
import com.valdador.dbexplorer.database.ConnectionString;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.standin.symfonia.SymfoniaFkDatabase;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ExportC2FKTest {

    static String fkUrl;

    @BeforeAll
    static void databases() throws Exception {
        StandIn.server();
        fkUrl = SymfoniaFkDatabase.create("symfonia_fk_test");
        DatabaseExplorer explorer = ServiceFactory.lookup(DatabaseExplorer.class);
        explorer.getAliasService().add(new Alias("FK", new ConnectionString(fkUrl), "sa", ""));
        explorer.getAliasService().add(new Alias("system", new ConnectionString(HostDatabase.URL), "sa", ""));
        try (Connection connection = HostDatabase.dataSource().getConnection(); Statement statement = connection.createStatement()) {
            // the year the books start with and its id in the books
            statement.execute("CREATE TABLE IF NOT EXISTS cust_c2fk_rok (id INT PRIMARY KEY, rok SMALLINT, rokid SMALLINT)");
            // MERGE keyed on id keeps a single row even when the table survives from an earlier
            // run, since the table is created only if it does not exist.
            statement.execute("MERGE INTO cust_c2fk_rok KEY (id) VALUES (1, 2029, 7)");
        }
        // The FK database is written over plain JDBC with the URL returned by create(), user sa
        // and an empty password.
        try (Connection connection = DriverManager.getConnection(fkUrl, "sa", ""); Statement statement = connection.createStatement()) {
            // invoices of 2031 (year id 9) the books already hold
            statement.execute("INSERT INTO FK.dokumenty (rokId, skrot, numer) VALUES (9, 'FZ', 41), (8, 'FZ', 70)");
            // an earlier document handed over and booked
            statement.execute("INSERT INTO FK.C21_dokumenty (id, rokId, skrot, numer, status) VALUES (100, 8, 'FZ', 70, 1)");
        }
    }

    /**
     * Builds the export parameters in insertion order; extra is read as key/value pairs that
     * override or add entries, e.g. ("skrotdokumentu", "FK") replaces FZ. An odd-length extra
     * throws ArrayIndexOutOfBoundsException when it reaches the last key.
     */
    private static Map<String, String> invoice(String processId, String... extra) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("@process", processId);
        values.put("skrotdokumentu", "FZ");
        values.put("identifikatorkontrahenta", "1200");
        values.put("nazwadokumentu", "Invoice 17/2031");
        values.put("sygnatura", "17/2031");
        values.put("datawprowadzeniedok", "2031-03-01");
        values.put("datadokumentu", "2031-02-27");
        values.put("datawplywu", "2031-03-01");
        values.put("terminplatnosci", "2031-03-28");
        values.put("kwotadokumentuwpln", "1230");
        values.put("kwotadokumentuwwalucie", "0");
        values.put("kwotaNetto", "1000");
        values.put("kwotaBrutto", "1230");
        values.put("kwottaNettoWalucie", "0");
        values.put("kwotaBruttoWalucie", "0");
        // The two accounts pair with part amounts 600 and 400 and VAT parts 138 and 92, all at
        // 23%: 600+400 gives net 1000, 138+92 gives VAT 230, and together they make the gross
        // 1230.
        values.put("kontosymfonia", "402-1,403");
        values.put("mpksymfonia", "");
        values.put("opisCzastkowy", "");
        values.put("kwotaczastkowa", "600,400");
        values.put("kwotawwalucieczastkowa", "0,0");
        values.put("kwotaVatCzastkowy", "138,92");
        values.put("wKwotaVatCzastkowy", "0,0");
        values.put("vatCzastkowy", "138,92");
        values.put("vatStawkaCzastkowy", "23,23");
        values.put("zapisrownoleglydla4", "0");
        values.put("zapisrownoleglydla5", "0");
        values.put("konto201", "201-2-1200");
        values.put("konto221", "221-1");
        values.put("rejId", "3");
        // These alias names must match the aliases registered in setup.
        values.put("alias-db", "FK");
        values.put("alias-plusworkflow", "system");
        values.put("tablenamerokid", "cust_c2fk_rok");
        values.put("rokksiegowania", "2031");
        values.put("okresVat", "2031-03-01");
        // Names the process variable "number", which receives the number the export assigns and is
        // what the tests read back.
        values.put("numerdocumentu", "number");
        for (int i = 0; i < extra.length; i += 2) {
            values.put(extra[i], extra[i + 1]);
        }
        return values;
    }

    private static String process() {
        // nanoTime gives each test its own definition id, so processes never share a definition.
        String id = "c2fk_" + System.nanoTime();
        HostStore.get().define(new ProcessDefinition("c2fk", id, id).addActivity("export", "Export", "admin"));
        // The context starts with number 0 as a Long, so any later value is the one the export
        // wrote.
        return ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition(id, "admin", null, "c2fk",
                new HashMap<>(Map.of("number", 0L))));
    }

    /**
     * Opens its own FK connection per call and returns each row as a map keyed by lower-cased
     * column label, so tests can read rokid, numer or kwota however the database cases them.
     */
    private static List<Map<String, Object>> rows(String query) throws Exception {
        try (Connection connection = DriverManager.getConnection(fkUrl, "sa", ""); Statement statement = connection.createStatement();
                ResultSet rows = statement.executeQuery(query)) {
            List<Map<String, Object>> result = new ArrayList<>();
            while (rows.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= rows.getMetaData().getColumnCount(); i++) {
                    row.put(rows.getMetaData().getColumnLabel(i).toLowerCase(), rows.getObject(i));
                }
                result.add(row);
            }
            return result;
        }
    }

    @Test
    void invoiceIsHandedOverWithItsPostingsAndVatAndNumbered() throws Exception {
        String processId = process();

        InvocationResult result = StandIn.run("export-c2fk", invoice(processId));

        assertTrue(result.isSuccessful(), result::toString);
        // the next number of the year's FZ documents
        assertEquals(42L, ((Number) ServiceFactory.getProcessService().getProcessContext(processId).get("number")).longValue());
        // Exactly one handed-over document is expected for signature 17/2031, in year id 9 for
        // booking year 2031.
        List<Map<String, Object>> documents = rows("SELECT id, rokId, skrot, numer, kwota FROM FK.C21_dokumenty WHERE sygnatura = '17/2031'");
        assertEquals(1, documents.size());
        assertEquals(9, ((Number) documents.get(0).get("rokid")).intValue());
        // The expected value is boxed as an Integer, so numer must come back from JDBC as an
        // Integer to be equal.
        assertEquals(42, documents.get(0).get("numer"));
        Object documentId = documents.get(0).get("id");
        // two cost lines, the settlement line and the VAT line
        List<Map<String, Object>> postings = rows("SELECT synt, poz1, kwota FROM FK.C21_zapisy WHERE dokId = " + documentId + " ORDER BY id");
        // The 201 settlement line carries the gross 1230, and the 402 cost line carries the first
        // part amount 600.
        assertTrue(postings.stream().anyMatch(row -> ((Number) row.get("synt")).intValue() == 201
                && ((Number) row.get("kwota")).doubleValue() == 1230), postings::toString);
        assertTrue(postings.stream().anyMatch(row -> ((Number) row.get("synt")).intValue() == 402
                && ((Number) row.get("kwota")).doubleValue() == 600), postings::toString);
        // A single VAT register row holds both 23% parts: net 600+400 = 1000 and VAT 138+92 = 230.
        List<Map<String, Object>> vat = rows("SELECT stawka, netto, vat FROM FK.C21_rejVat WHERE dokId = " + documentId);
        assertEquals(1, vat.size());
        assertEquals(1000.0, ((Number) vat.get(0).get("netto")).doubleValue());
        assertEquals(230.0, ((Number) vat.get(0).get("vat")).doubleValue());
    }

    @Test
    void failedExportIsRepeatedUnderTheNumberReservedForTheProcess() throws Exception {
        String processId = process();
        // one amount for two accounts: the postings cannot be built, the handover is undone
        InvocationResult failed = StandIn.run("export-c2fk", invoice(processId, "skrotdokumentu", "FK", "sygnatura", "18/2031",
                "kwotaczastkowa", "600"));
        // A single part amount for two accounts must fail the run, and no document with that
        // signature may remain.
        assertTrue(failed.getError() != null, failed::toString);
        assertTrue(rows("SELECT id FROM FK.C21_dokumenty WHERE sygnatura = '18/2031'").isEmpty());

        // The repeat drops the override, so kwotaczastkowa is back to "600,400" and the postings
        // can be built.
        InvocationResult repeated = StandIn.run("export-c2fk", invoice(processId, "skrotdokumentu", "FK", "sygnatura", "18/2031"));

        assertTrue(repeated.isSuccessful(), repeated::toString);
        // the first number of the year's FK documents, reserved by the failed run
        assertEquals(1L, ((Number) ServiceFactory.getProcessService().getProcessContext(processId).get("number")).longValue());
        // After the repeat, exactly one document exists for the signature.
        assertEquals(1, rows("SELECT id FROM FK.C21_dokumenty WHERE sygnatura = '18/2031'").size());
    }

    @Test
    void autoProcedureBooksTheHandedOverDocument() throws Exception {
        String processId = process();

        // With autoprocedura set to true, the handed-over document is also expected to be booked.
        InvocationResult result = StandIn.run("export-c2fk", invoice(processId, "skrotdokumentu", "FV", "sygnatura", "19/2031", "autoprocedura", "true"));

        assertTrue(result.isSuccessful(), result::toString);
        long number = ((Number) ServiceFactory.getProcessService().getProcessContext(processId).get("number")).longValue();
        // The number stored in the process must appear as an FV document of year id 9 in the
        // booked FK.dokumenty table.
        assertEquals(1, rows("SELECT id FROM FK.dokumenty WHERE skrot = 'FV' AND rokId = 9 AND numer = " + number).size());
        // Status is compared as Integer 1, the same status as the booked document seeded in setup.
        assertEquals(1, rows("SELECT status FROM FK.C21_dokumenty WHERE sygnatura = '19/2031'").get(0).get("status"));
    }

    @Test
    void missingParallelPostingSettingFailsTheExport() throws Exception {
        String processId = process();
        Map<String, String> values = invoice(processId, "skrotdokumentu", "FM", "sygnatura", "20/2031");
        // Removing this setting must fail the export with a RuntimeException whose cause is a
        // NullPointerException, and nothing may be handed over.
        values.remove("zapisrownoleglydla4");

        InvocationResult result = StandIn.run("export-c2fk", values);

        assertTrue(result.getError() instanceof RuntimeException && result.getError().getCause() instanceof NullPointerException, result::toString);
        assertTrue(rows("SELECT id FROM FK.C21_dokumenty WHERE sygnatura = '20/2031'").isEmpty());
    }
}
