/*
 * Runs the plugin's jobs through StandIn.run on processes of fb_invoice and checks what they leave
 * in process variables and in the ERP database. tables() creates that database and registers it
 * under the alias IMPULS, which the jobs receive as db-name or dbName. It also fills the
 * database's dictionary tables for the current year and an old one, and prepares the host's
 * approval matrix and order index tables. process() starts a process from a variables map and
 * variable() reads one variable back, so each test starts its own processes and shares only the
 * tables. A job's failure shows in isSuccessful(), with its error as the assertion message.
 */
package com.valdador.plugin.fibaro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.dbexplorer.DatabaseExplorer;
import com.valdador.dbexplorer.alias.Alias;
import com.valdador.dbexplorer.database.ConnectionString;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.standin.impuls.ImpulsDatabase;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.time.Year;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.valdador.pwfl.workflow.form.datachooser.DataChooserResult;

import org.joda.time.LocalDate;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FibaroJobsTest {

    /**
     * JDBC URL of the ERP database, used both for the IMPULS alias and for the tests' direct
     * queries.
     */
    static String impuls;

    @BeforeAll
    static void tables() throws Exception {
        StandIn.server();
        impuls = ImpulsDatabase.create("fb-impuls");
        ServiceFactory.lookup(DatabaseExplorer.class).getAliasService().add(new Alias("IMPULS", new ConnectionString(impuls), "sa", ""));
        // The last two digits of the current year, the form the year column takes in the rows
        // below.
        String year = String.valueOf(Year.now().getValue()).substring(2);
        try (Connection connection = DriverManager.getConnection(impuls, "sa", ""); Statement statement = connection.createStatement()) {
            statement.execute("DELETE FROM impuls_mpk");
            // Two cost centres of the current year and one of year 19; the chooser is expected to
            // return only STK-10 and STK-20. Only STK-10 has an owner login.
            statement.execute("INSERT INTO impuls_mpk VALUES ('1', '" + year + "', 'STK-10', 'Production', 'jkowalski'), ('1', '" + year
                    + "', 'STK-20', 'Sales', NULL), ('1', '19', 'STK-OLD', 'Closed', NULL)");
            statement.execute("DELETE FROM impuls_schematy");
            // Vendor 501 is linked to account 402-1 and vendor 777 to 402-9, so the account
            // chooser for vendor 501 should return 402-1 alone.
            statement.execute("INSERT INTO impuls_schematy VALUES ('1', '" + year + "', '501', '402-1', 'Services'), ('1', '" + year
                    + "', '777', '402-9', 'Other vendor')");
            statement.execute("DELETE FROM impuls_wymagane_klas");
            // Only account 402-1 has a row of flags here.
            statement.execute("INSERT INTO impuls_wymagane_klas VALUES ('402-1', NULL, 0, 1, 1, 0, 0, 0, 0, 0, 1, 0, 0)");
            statement.execute("DELETE FROM impuls_transakcje");
            // Two transactions of vendor 501 on 402-1. TR-2 has a NULL amount, which the
            // transaction chooser is expected to return as 0.0, and TR-1 is the transaction both
            // invoice lines name.
            statement.execute("INSERT INTO impuls_transakcje VALUES ('1', '" + year + "', '501', '402-1', 'TR-1', 250.0), ('1', '" + year
                    + "', '501', '402-1', 'TR-2', NULL)");
        }
        HostStore.get().define(new ProcessDefinition("fb", "fb_invoice", "Invoices").addActivity("approve", "Approve", "admin"));
        try (Connection connection = HostDatabase.dataSource().getConnection(); Statement statement = connection.createStatement()) {
            // Host tables are created only if missing, and only rows with fb- logins are cleared,
            // so reruns don't add matrix rows twice and other rows stay.
            statement.execute("CREATE TABLE IF NOT EXISTS pm_cust_approval_matrix (login VARCHAR(100), amount FLOAT)");
            statement.execute("CREATE TABLE IF NOT EXISTS pm_idx_zapotrzebow (processid VARCHAR(100), nr_zlecenia VARCHAR(100))");
            statement.execute("DELETE FROM pm_cust_approval_matrix WHERE login LIKE 'fb-%'");
            // Matrix amounts: 1000 for fb-clerk and 10000 for fb-boss, the figures the approval
            // test's values are measured against.
            try (PreparedStatement insert = connection.prepareStatement("INSERT INTO pm_cust_approval_matrix (login, amount) VALUES (?, ?)")) {
                insert.setString(1, "fb-clerk");
                insert.setDouble(2, 1000);
                insert.executeUpdate();
                insert.setString(1, "fb-boss");
                insert.setDouble(2, 10000);
                insert.executeUpdate();
            }
        }
    }

    /**
     * Starts fb_invoice in package fb as admin with the variables copied into a HashMap, and
     * returns the new process id.
     */
    static String process(Map<String, Object> variables) {
        return ServiceFactory.getProcessService().createProcessWithResult(
                new ProcessBuilderDefinition("fb_invoice", "admin", null, "fb", new HashMap<>(variables))).getProcessId();
    }

    static Object variable(String processId, String name) {
        return ServiceFactory.getProcessService().getProcessContext(processId).get(name);
    }

    @Test
    void approversOfTheGroupsAboveTheLimitAreListed() throws Exception {
        // zatwierdzajacy starts empty; the job writes its result to the variable named by
        // resultVar.
        String invoice = process(Map.of("zatwierdzajacy", ""));

        // Rows pair up by position: group A has 100 for x and 50 for y, B has 20 for z, C has 70
        // for fibargroup/w. With limit 60, B stays below while A and C go past it, and two
        // semicolon-separated entries are expected. x gains the fibargroup/ prefix, and w, which
        // has it already, isn't prefixed twice.
        InvocationResult result = StandIn.run("getApproversByGroup", Map.of("@process", invoice, "groupBy", "A,A,B,C",
                "value", "100,50,20,70", "userLogin", "x,y,z,fibargroup/w", "limit", "60", "resultVar", "zatwierdzajacy"));

        assertTrue(result.isSuccessful(), String.valueOf(result.getError()));
        String approvers = (String) variable(invoice, "zatwierdzajacy");
        assertEquals(2, approvers.split(";").length, approvers);
        assertTrue(approvers.contains("fibargroup/x") && approvers.contains("fibargroup/w") && !approvers.contains("fibargroup/fibargroup"), approvers);
    }

    @Test
    void approvalEndsAtTheUserOrGoesToTheSupervisorByTheMatrix() throws Exception {
        // 800 is within fb-clerk's matrix amount of 1000, so akcja is set to realizacja.
        String small = process(Map.of("akcja", "", "nastepny", "", "ceo", ""));
        InvocationResult first = StandIn.run("checkApprovals", Map.of("@process", small, "user", "fb-clerk", "supervisor", "fb-boss", "supervisor_approval", "nie",
                "value", "800", "ceoCfoApproval", "ceo", "actionVar", "akcja", "nextApprover", "nastepny"));
        assertTrue(first.isSuccessful(), String.valueOf(first.getError()));
        assertEquals("realizacja", variable(small, "akcja"));

        // 5000 exceeds fb-clerk's 1000, so akcja is set to akceptacja and nastepny to the
        // supervisor fb-boss.
        String large = process(Map.of("akcja", "", "nastepny", "", "ceo", ""));
        StandIn.run("checkApprovals", Map.of("@process", large, "user", "fb-clerk", "supervisor", "fb-boss", "supervisor_approval", "nie",
                "value", "5000", "ceoCfoApproval", "ceo", "actionVar", "akcja", "nextApprover", "nastepny"));
        assertEquals("akceptacja", variable(large, "akcja"));
        assertEquals("fb-boss", variable(large, "nastepny"));
    }

    @Test
    void reservationAddsTheBookedAmountToTheOrderLine() throws Exception {
        // The order process holds semicolon-separated line ids and, in the same order, the amounts
        // already used on each line.
        String order = process(Map.of("id_pozycji", "L1;L2", "wartosc_wykorzystana", "100.5;0"));
        // Links the order process to the order number PO-<process id>; the invoice below refers to
        // the order by this number.
        try (Connection connection = HostDatabase.dataSource().getConnection();
                PreparedStatement insert = connection.prepareStatement("INSERT INTO pm_idx_zapotrzebow (processid, nr_zlecenia) VALUES (?, ?)")) {
            insert.setString(1, order);
            insert.setString(2, "PO-" + order);
            insert.executeUpdate();
        }
        String invoice = process(Map.of());

        // poNo ends in a comma, and the first line id is l1 in lower case. Expected result: L1
        // rises from 100.5 by 20 to 120.5, so l1 matches L1, while L2 stays at 0 and its 99 is not
        // added.
        InvocationResult result = StandIn.run("reservePo", Map.of("@process", invoice, "poNo", "PO-" + order + ",", "poLineId", "l1,L2",
                "amount", "20,99"));

        assertTrue(result.isSuccessful(), String.valueOf(result.getError()));
        assertEquals("120.5;0", variable(order, "wartosc_wykorzystana"));
    }

    @Test
    void invoiceIsBookedWithItsLinesAndCommittedInTheErp() throws Exception {
        // Header amounts of net 100 and gross 123 in PLN at rate 1; two lines of 60 and 40 on
        // account 402-1 with VAT 23 and zw, cost centres STK-10 and STK-20, both naming
        // transaction TR-1.
        Map<String, Object> variables = new HashMap<>();
        variables.put("kwota_netto_pln", 100.0);
        variables.put("kwota_brutto_pln", 123.0);
        variables.put("kwota_netto_w_walucie", 100.0);
        variables.put("kwota_brutto_w_walucie", 123.0);
        variables.put("kurs_waluty", 1.0);
        variables.put("data_wystawienia_dokume", new LocalDate(2026, 12, 1));
        variables.put("data_wplywu_dokumentu", new LocalDate(2026, 12, 3));
        variables.put("termin_platnosci", new LocalDate(2026, 12, 31));
        variables.put("forma_platnosci", "przelew");
        variables.put("kod_formy_platnosci", "2");
        variables.put("id_dokumentu", "DOC-1");
        variables.put("rodzaj_faktury", "FZ");
        variables.put("numer_faktury", "FV/12/2026");
        variables.put("nr_dostawcy", "501");
        variables.put("nip", "5250000000");
        variables.put("uwagi", "");
        variables.put("waluta", "PLN");
        variables.put("nr_rachunku_bankowego", "PL61109010140000071219812874");
        variables.put("_id_faktury_korygowanej", "");
        variables.put("id_ksiegowania", "");
        variables.put("status_eksportu", "");
        variables.put("konto", new String[] { "402-1", "402-1" });
        variables.put("stawka_vat", new String[] { "23", "zw" });
        variables.put("kwota_czastkowa", new Double[] { 60.0, 40.0 });
        variables.put("jednostka_organizacyjna", new String[] { "JO", "JO" });
        variables.put("stk", new String[] { "STK-10", "STK-20" });
        variables.put("ppk", new String[] { "", "" });
        variables.put("nr_projektu", new String[] { "", "" });
        variables.put("opis_pozycji", new String[] { "parts", "service" });
        variables.put("transakcja", new String[] { "TR-1", "TR-1" });
        String invoice = process(variables);
        // The booking parameters name the variables that receive the ERP id and the export status,
        // and db-name selects the IMPULS alias.
        Map<String, String> booking = Map.of("@process", invoice, "invoice-id", "id_ksiegowania", "export-status", "status_eksportu",
                "db-name", "IMPULS");

        // Booking runs in three ordered steps, header, lines, then commit, and each leaves
        // status_eksportu empty. The header step stores a positive ERP id in id_ksiegowania, the
        // id the lines are then stored under.
        assertTrue(StandIn.run("insertHeader", booking).isSuccessful());
        String bookingId = (String) variable(invoice, "id_ksiegowania");
        assertEquals("", variable(invoice, "status_eksportu"));
        assertTrue(Integer.parseInt(bookingId) > 0, bookingId);
        assertTrue(StandIn.run("insertLines", booking).isSuccessful());
        assertEquals("", variable(invoice, "status_eksportu"));
        assertTrue(StandIn.run("invoiceCommit", booking).isSuccessful());
        assertEquals("", variable(invoice, "status_eksportu"));

        // Reads the header by the booking id, together with the sum of its lines' gross PLN
        // amounts.
        try (Connection connection = DriverManager.getConnection(impuls, "sa", "");
                ResultSet header = connection.createStatement().executeQuery("SELECT numer, nr_dostawcy, brutto_pln, zatwierdzony, "
                        + "(SELECT SUM(brutto_pln) FROM impuls_pozfs WHERE fs_id = " + bookingId + ") FROM impuls_fs WHERE id = " + bookingId)) {
            assertTrue(header.next());
            assertEquals("FV/12/2026", header.getString(1));
            assertEquals(501, header.getInt(2));
            assertTrue(header.getBoolean(4));
            // Line gross sum: 60 at 23 gives 73.8, and 40 at zw stays 40, so 73.8 + 40 = 113.8.
            assertEquals(113.8, header.getDouble(5), 0.001);
        }

        // the same invoice again: the ERP refuses it and the process keeps its answer
        String again = process(variables);
        // A second process with the same number and vendor: no id is written, and status_eksportu
        // receives the ERP's text naming that invoice number and vendor 501.
        StandIn.run("insertHeader", Map.of("@process", again, "invoice-id", "id_ksiegowania", "export-status", "status_eksportu", "db-name", "IMPULS"));
        assertEquals("", variable(again, "id_ksiegowania"));
        assertEquals("Faktura FV/12/2026 dostawcy 501 jest już zaksięgowana", variable(again, "status_eksportu"));
    }

    /**
     * Runs a data chooser job for vendor 501 and the given account, passed as schema, against
     * IMPULS with an empty filter, failing the test on error. The rows come back as maps through
     * an unchecked cast via List<?>.
     */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> choose(String id, String schema) throws Exception {
        InvocationResult result = StandIn.run(id, Map.of("filterKey", "", "dbName", "IMPULS", "vendorNo", "501", "schema", schema));
        assertTrue(result.isSuccessful(), String.valueOf(result.getError()));
        return (List<Map<String, Object>>) (List<?>) result.get(DataChooserResult.class).getData();
    }

    @Test
    void dataChoosersListTheErpDictionariesOfTheVendorAndYear() throws Exception {
        // Cost centres for account 402-1: only the current year's two. STK-10's owner login gains
        // the fibargroup/ prefix, and its flags read 1.
        List<Map<String, Object>> costCentres = choose("stk", "402-1");
        assertEquals(2, costCentres.size());
        Map<String, Object> production = costCentres.stream().filter(row -> "STK-10".equals(row.get("value"))).findFirst().get();
        assertEquals("fibargroup/jkowalski", production.get("wlasciciel"));
        assertEquals("1", production.get("czy_stk"));
        assertEquals("1", production.get("czy_transakcje"));

        // Only the account linked to vendor 501; vendor 777's 402-9 is left out.
        List<Map<String, Object>> accounts = choose("account", "402-1");
        assertEquals(1, accounts.size());
        assertEquals("402-1", accounts.get(0).get("value"));

        // Both transactions, with TR-2's NULL amount returned as 0.0.
        List<Map<String, Object>> transactions = choose("transaction", "402-1");
        assertEquals(2, transactions.size());
        assertEquals(0.0, transactions.stream().filter(row -> "TR-2".equals(row.get("value"))).findFirst().get().get("amount"));
    }
}
