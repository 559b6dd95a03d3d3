/*
 * Drives the plugin's components through StandIn against the local SAP system that BiofarmSap sets
 * up, then checks what SAP received, what reached the host database, and which process variables
 * and activities changed. world prepares SAP once, creates the buffer user, and defines four
 * process definitions, each with two activities. Each test creates its own processes with process,
 * runs one component, and reads the results back through BiofarmSap's static lists and maps,
 * openActivity and rows. Those collections are static and shared by every test in the JVM, so
 * assertions read the last entry of PARKED and PARKED_POSITIONS rather than a fixed index.
 */
package com.valdador.plugin.biofarm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.component.registry.ComponentInvoker;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.search.Pagination;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.standin.sap.LocalSapSystem;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.component.ComponentQueryData;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserResult;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Biofarm plugin (031 with 032) against Biofarm's SAP system (BiofarmSap): invoices parked in
 * SAP, SAP dictionaries copied into the system database, and the buffer user's activities accepted
 * once SAP has posted or paid their documents.
 */
class BiofarmJobsTest {

    @BeforeAll
    static void world() throws Exception {
        // BiofarmSap.ready does its setup only once, so calling it from every class that needs SAP
        // does not register the functions twice.
        BiofarmSap.ready();
        // The user is created only when getUser returns null, so a repeated setup does not try to
        // create bufor a second time.
        if (ServiceFactory.getUserService().getUser("bufor") == null) {
            ServiceFactory.getUserService().createUser(new User("bufor", "pw"), new ArrayList<Long>(), new ArrayList<Long>());
        }
        // Each definition has bufor as its first activity, assigned to bufor, and archiwum as its
        // second. The buffer tests expect a process accepted with action dalej to move from bufor
        // to archiwum.
        for (String definition : new String[] { "faktura_mm", "faktura_post", "faktura_pay", "faktura_manual" }) {
            HostStore.get().define(new ProcessDefinition("biofarm", definition, definition).addActivity("bufor", "Bufor", "bufor")
                    .addActivity("archiwum", "Archiwum", "admin"));
        }
    }

    @Test
    void theVendorsBankAccountsAreChosenFromSap() throws Exception {
        // The data chooser gets vendor 100001's accounts through ZIBC_IF_RFC_GET_BANK_ACCOUNTS,
        // which answers from BANK_ACCOUNTS. The expected rows keep SAP's order, 0001 then 0002.
        InvocationResult result = StandIn.run("biofarm-dc.bank-acct", Map.of("lifnr", "100001"));

        assertTrue(result.isSuccessful(), result::toString);
        DataChooserResult chosen = result.get(DataChooserResult.class);
        assertEquals(2, chosen.getTotal());
        assertEquals(List.of(Map.of("lifnr", "100001", "bvtyp", "0001", "iban", "PL61109010140000071219812874"),
                Map.of("lifnr", "100001", "bvtyp", "0002", "iban", "DE89370400440532013000")), chosen.getData());
    }

    @Test
    void aSearchTextFiltersTheAccountsAndNoVendorAsksSapNothing() throws Exception {
        Map<Class<?>, Object> search = new HashMap<>();
        // The search text de89 is lowercase, yet it is expected to match only the second account,
        // whose IBAN starts with DE89, so the filter must ignore case.
        search.put(ComponentQueryData.class, new ComponentQueryData("de89", new Pagination(null, 0, 10), null));
        // invoke takes the class-keyed map that carries the ComponentQueryData with the search
        // text, which the two-argument StandIn.run used elsewhere does not pass.
        DataChooserResult found = StandIn.server().getRootContext().getBean(ComponentInvoker.class)
                .invoke("biofarm-dc.bank-acct", Map.of("lifnr", "100001"), search).get(DataChooserResult.class);
        assertEquals(1, found.getTotal());
        assertEquals("0002", found.getData().get(0).get("bvtyp"));

        // The count of executed SAP calls is taken before the blank-vendor call. An equal count
        // afterwards shows that a vendor of only spaces gives an empty, successful result without
        // any call to SAP.
        int executed = LocalSapSystem.get().getExecuted().size();
        InvocationResult none = StandIn.run("biofarm-dc.bank-acct", Map.of("lifnr", " "));
        assertTrue(none.isSuccessful(), none::toString);
        assertEquals(0, none.get(DataChooserResult.class).getTotal());
        assertEquals(executed, LocalSapSystem.get().getExecuted().size());
    }

    @Test
    void anMmInvoiceIsParkedAndItsKeyWrittenToTheProcess() throws Exception {
        // sap_errors starts as a plain string and is expected to stay empty after a successful
        // park. The next test starts it as an array instead.
        String processId = process("faktura_mm", Map.of("sap_awkey", "", "sap_errors", ""));

        // The awkey and errorMsg values name the process variables, sap_awkey and sap_errors, that
        // receive SAP's key and messages.
        InvocationResult result = StandIn.run("autotask.biofarm-sap-mm", invoice(processId, "DOC1", "100001"));

        assertTrue(result.isSuccessful(), result::toString);
        // PARKED is shared and grows across tests, so the header of this run is its last entry.
        Map<String, Object> header = BiofarmSap.PARKED.get(BiofarmSap.PARKED.size() - 1);
        assertEquals("MM", header.get("FI_MM_FLAG"));
        // DOC_DATE is compared as text because the recorded header holds whatever getValue
        // returned for that field.
        assertEquals("2024-03-01", header.get("DOC_DATE").toString());
        // The gross_amount text 1230.5 is expected in SAP as a Double, since assertEquals boxes
        // the literal and equals needs the same type.
        assertEquals(1230.5, header.get("GROSS_AMOUNT"));
        // lifnr_prac is passed as the twelve characters 900001234567, and SAP is expected to
        // receive only its first ten, 9000012345.
        assertEquals("9000012345", header.get("LIFNR_PRAC"));
        // No exchange-rate value is passed, so EXCH_RATE is expected to be null.
        assertEquals(null, header.get("EXCH_RATE"));
        // An MM invoice is parked with an empty positions table.
        assertEquals(List.of(), BiofarmSap.PARKED_POSITIONS.get(BiofarmSap.PARKED_POSITIONS.size() - 1));
        Map<String, Object> variables = ServiceFactory.getProcessService().getProcessContext(processId);
        // The park function builds AWKEY as 51 followed by DOCUMENT_ID. So 51DOC1 shows that the
        // docuentId value DOC1 reached DOCUMENT_ID and that the returned key was written to the
        // variable named by awkey.
        assertEquals("51DOC1", variables.get("sap_awkey"));
        assertEquals("", variables.get("sap_errors"));
    }

    @Test
    void anInvoiceSapRefusesGetsSapsMessagesInAnArrayVariable() throws Exception {
        // sap_errors is an empty String array here, so SAP's messages are expected back as an
        // array.
        String processId = process("faktura_mm", Map.of("sap_awkey", "", "sap_errors", new String[0]));

        // An empty vendor makes the park function add one row, Vendor is required, to
        // ERROR_MSG_TBL and return no AWKEY.
        InvocationResult result = StandIn.run("autotask.biofarm-sap-mm", invoice(processId, "DOC2", ""));

        // The run still succeeds, because SAP's refusal is reported through the process variables,
        // not as a failed invocation.
        assertTrue(result.isSuccessful(), result::toString);
        Map<String, Object> variables = ServiceFactory.getProcessService().getProcessContext(processId);
        assertEquals("", variables.get("sap_awkey"));
        assertEquals(List.of("Vendor is required"), List.of((Object[]) variables.get("sap_errors")));
    }

    @Test
    void anFiInvoiceIsParkedWithItsPositions() throws Exception {
        String processId = process("faktura_mm", Map.of("sap_awkey", "", "sap_errors", ""));
        Map<String, String> values = invoice(processId, "DOC3", "100001");
        values.remove("nr_ksef");
        values.remove("data_ksef");
        // Each position field is a JSON array. The n-th elements of all the arrays together form
        // position n, so two positions are built here.
        values.put("gl_account", "[\"400100\",\"400200\"]");
        values.put("zuonr", "[\"Z1\",\"Z2\"]");
        values.put("kostl", "[\"MPK1\",\"\"]");
        values.put("aufnr", "[\"\",\"ZL7\"]");
        values.put("wbs_element", "[\"\",\"\"]");
        // The first amount, -1000.5, is expected in SAP as 1000.5 with its sign dropped, and 230
        // is expected as 230.0.
        values.put("amt_doccur", "[-1000.5,230]");
        values.put("mwskz", "[\"23\",\"08\"]");
        values.put("item_text_pos", "[\"Towar\",\"Transport\"]");

        InvocationResult result = StandIn.run("autotask.biofarm-sap-fi", values);

        assertTrue(result.isSuccessful(), result::toString);
        assertEquals("FI", BiofarmSap.PARKED.get(BiofarmSap.PARKED.size() - 1).get("FI_MM_FLAG"));
        List<Map<String, Object>> positions = BiofarmSap.PARKED_POSITIONS.get(BiofarmSap.PARKED_POSITIONS.size() - 1);
        assertEquals(2, positions.size());
        // values() comes out in POSITION order because BiofarmSap.record fills a LinkedHashMap in
        // that order.
        assertEquals(List.of("400100", "Z1", "MPK1", "", "", 1000.5, "23", "Towar"), new ArrayList<>(positions.get(0).values()));
        assertEquals(List.of("400200", "Z2", "", "ZL7", "", 230.0, "08", "Transport"), new ArrayList<>(positions.get(1).values()));
        assertEquals("51DOC3", ServiceFactory.getProcessService().getProcessContext(processId).get("sap_awkey"));
    }

    @Test
    void aDictionaryIsReplacedFromSapAndItsSynchronisationDayKept() throws Exception {
        // VAT is static and shared, so it is cleared first. Two rates are loaded, then the second
        // is removed and the dictionary is loaded again.
        BiofarmSap.VAT.clear();
        BiofarmSap.VAT.add(new String[] { "A1", "VAT 23%", "23" });
        BiofarmSap.VAT.add(new String[] { "A2", "VAT 8%", "8" });
        assertTrue(StandIn.run("biofarm-load-sap", Map.of("funcName", "ZIBC_IF_RFC_GET_VAT")).isSuccessful());
        BiofarmSap.VAT.remove(1);

        // The function name is passed in lowercase with spaces around it. It is still expected to
        // resolve to ZIBC_IF_RFC_GET_VAT and to be stored under that name.
        InvocationResult result = StandIn.run("biofarm-load-sap", Map.of("funcName", " zibc_if_rfc_get_vat "));

        assertTrue(result.isSuccessful(), result::toString);
        // Only A1 remains after the second load, so that load replaced the table's rows rather
        // than adding to them.
        assertEquals(List.of("A1|VAT 23%|23"), rows("SELECT kod_stawki, opis_stawki, wartosc_stawki FROM pm_sap_vat"));
        // A single row is expected for this function, holding today's date after the load.
        assertEquals(List.of(LocalDate.now().toString()), rows("SELECT synch_date FROM pm_sap_synch_date WHERE bapi_name = 'ZIBC_IF_RFC_GET_VAT'"));
    }

    @Test
    void anUnknownDictionaryIsRefused() throws Exception {
        InvocationResult result = StandIn.run("biofarm-load-sap", Map.of("funcName", "ZIBC_IF_RFC_GET_MATERIALS"));

        // The error message joins its text and the function name with a tab.
        assertEquals("Unsupported function:\tZIBC_IF_RFC_GET_MATERIALS", result.getError().getMessage());
    }

    @Test
    void theEmployeeVendorsOfACompanyAreCopied() throws Exception {
        // bukrs 1000 matches two of the three fixed employees in ZIKZ_IF_RFC_GET_VENDORS; the
        // third belongs to company 2000.
        InvocationResult result = StandIn.run("biofarm-bufor-taks.zikz_vendors", Map.of("bukrs", "1000"));

        assertTrue(result.isSuccessful(), result::toString);
        // The returned text reports the number of rows SAP gave, 2.
        assertEquals("Get :  2 datas  from BAPI", result.getReturned());
        assertEquals(List.of("900001|1000|Jan|Kowalski", "900002|1000|Ewa|Lis"),
                rows("SELECT lifnr, bukr, name1, name2 FROM pm_sap_zikz_vendors ORDER BY lifnr"));
    }

    @Test
    void postedDocumentsLeaveTheBufferWithTheirPostingAndTheOthersWait() throws Exception {
        // Both processes wait at bufor. POSTED holds only 51DOC7, so the post-status function
        // fills FI_AWKEY and PSTNG_DATE for that key alone and leaves them unset for 51DOC8.
        String posted = process("faktura_post", Map.of("awkey", "51DOC7", "fi_awkey", "", "pstng_date", ""));
        String waiting = process("faktura_post", Map.of("awkey", "51DOC8", "fi_awkey", "", "pstng_date", ""));
        BiofarmSap.POSTED.put("51DOC7", new String[] { "5100000007", "2024-03-15" });

        // Each *_id value names a process variable to read or write. process-def-id and
        // activity-def-id choose which open activities to scan, and action names the action the
        // test expects to accept the posted ones.
        InvocationResult result = asBufferUser("biofarm-bufor-taks.post_status", Map.of("awkey_id", "awkey", "fi_awkey_id", "fi_awkey",
                "pstng_date_id", "pstng_date", "process-def-id", "faktura_post", "activity-def-id", "bufor", "action", "dalej"));

        assertTrue(result.isSuccessful(), result::toString);
        assertEquals("archiwum", openActivity(posted));
        assertEquals("5100000007", ServiceFactory.getProcessService().getProcessContext(posted).get("fi_awkey"));
        assertEquals("2024-03-15", ServiceFactory.getProcessService().getProcessContext(posted).get("pstng_date"));
        // The unposted document gets no posting and stays at bufor.
        assertEquals("bufor", openActivity(waiting));
    }

    @Test
    void paidDocumentsLeaveTheBufferAndTheOthersKeepTheirStatus() throws Exception {
        String paid = process("faktura_pay", Map.of("fi_awkey", "5100000011", "status", ""));
        String unpaid = process("faktura_pay", Map.of("fi_awkey", "5100000012", "status", ""));
        // Only 5100000011 is in PAID, with status T. The payment-status function answers N for
        // every other key.
        BiofarmSap.PAID.put("5100000011", "T");

        InvocationResult result = asBufferUser("biofarm-bufor-taks.payment_status", Map.of("fi_awkey_id", "fi_awkey",
                "payment_status_id", "status", "process-def-id", "faktura_pay", "activity-def-id", "bufor", "action", "dalej"));

        assertTrue(result.isSuccessful(), result::toString);
        assertEquals("archiwum", openActivity(paid));
        assertEquals("T", ServiceFactory.getProcessService().getProcessContext(paid).get("status"));
        assertEquals("bufor", openActivity(unpaid));
        // The unpaid process still has N written to its status variable but stays at bufor.
        assertEquals("N", ServiceFactory.getProcessService().getProcessContext(unpaid).get("status"));
    }

    @Test
    void manuallyPostedDocumentsLeaveTheBuffer() throws Exception {
        String processId = process("faktura_manual", Map.of("document", "DOC10", "reference", "FV/10", "vendor", "100001",
                "fi_awkey", "", "pstng_date", ""));
        // The manual-posting function looks up POSTED by DOCUMENT_ID, REF_DOC_NO and LIFNR joined
        // with slashes, so the values DOC10, FV/10 and 100001 give this key.
        BiofarmSap.POSTED.put("DOC10/FV/10/100001", new String[] { "5100000010", "2024-03-20" });

        InvocationResult result = asBufferUser("biofarm-bufor-taks.manual_posting", Map.of("documentid_id", "document", "ref_doc_no_id",
                "reference", "lifnr_id", "vendor", "fi_awkey_id", "fi_awkey", "pstng_date_id", "pstng_date", "process-def-id",
                "faktura_manual", "activity-def-id", "bufor", "action", "dalej"));

        assertTrue(result.isSuccessful(), result::toString);
        assertEquals("archiwum", openActivity(processId));
        assertEquals("5100000010", ServiceFactory.getProcessService().getProcessContext(processId).get("fi_awkey"));
    }

    /** Runs the buffer task with bufor as the buffer user; the buffer account is set back as it was. */
    static InvocationResult asBufferUser(String id, Map<String, String> values) throws Exception {
        // parameter returns the previous value, so user and password hold what Bufor.username and
        // Bufor.password were before. The finally block writes them back even when run throws.
        String user = BiofarmSap.parameter("Bufor.username", "bufor");
        String password = BiofarmSap.parameter("Bufor.password", "pw");
        try {
            return StandIn.run(id, values);
        } finally {
            BiofarmSap.parameter("Bufor.username", user);
            BiofarmSap.parameter("Bufor.password", password);
        }
    }

    static Map<String, String> invoice(String processId, String document, String vendor) {
        // A LinkedHashMap keeps insertion order and stays mutable, so a test can remove or add
        // keys before running. The awkey and errorMsg entries hold variable names, not values.
        Map<String, String> values = new LinkedHashMap<>();
        values.put("@process", processId);
        values.put("bukrs", "1000");
        values.put("docuentId", document);
        values.put("doc_date", "2024-03-01");
        values.put("pmnttrms", "Z030");
        values.put("currency", "PLN");
        values.put("gross_amount", "1230.5");
        values.put("ref_doc_no", "FV/1/2024");
        values.put("doc_type", "KR");
        values.put("pstng_date", "2024-03-04");
        values.put("lifnr", vendor);
        values.put("bvtyp", "0001");
        values.put("pmnt_block", "A");
        values.put("item_text", "Towar");
        values.put("lifnr_prac", "900001234567");
        values.put("awkey", "sap_awkey");
        values.put("errorMsg", "sap_errors");
        values.put("nr_ksef", "5260250274-20240301-ABCDEF-12");
        values.put("data_ksef", "2024-03-01");
        return values;
    }

    /** A process of the definition with the variables; it waits at its first activity (the buffer user's). */
    static String process(String definition, Map<String, Object> variables) {
        // The variables are copied into a HashMap, so the immutable Map.of maps that callers pass
        // are not handed on.
        return ServiceFactory.getProcessService()
                .createProcess(new ProcessBuilderDefinition(definition, "admin", null, "biofarm", new HashMap<>(variables)));
    }

    static String openActivity(String processId) {
        List<Activity> open = ServiceFactory.getActivityService().getOpenActivitiesForProcess(processId);
        // Returns the definition id of the first open activity, or null when the process has none
        // open.
        return open.isEmpty() ? null : open.get(0).getActivityDefinitionId();
    }

    /**
     * Runs a query on the host database and returns each row as its columns' strings joined with a
     * pipe, for example A1|VAT 23%|23. A SQL NULL comes back from getString as null, which
     * String.join writes as the text null.
     */
    static List<String> rows(String query) throws Exception {
        List<String> rows = new ArrayList<>();
        try (Connection connection = HostDatabase.dataSource().getConnection(); Statement statement = connection.createStatement();
                ResultSet result = statement.executeQuery(query)) {
            while (result.next()) {
                List<String> row = new ArrayList<>();
                for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
                    row.add(result.getString(i));
                }
                rows.add(String.join("|", row));
            }
        }
        return rows;
    }
}
