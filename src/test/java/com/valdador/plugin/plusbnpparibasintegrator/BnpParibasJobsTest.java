package com.valdador.plugin.plusbnpparibasintegrator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.io.InputStream;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The BNP Paribas Elixir transfer files made in a process, the payment details functions and the form's lookups.
 */
class BnpParibasJobsTest {

    private static final String KEY = "com.valdador.plugin-plus-bnpparibas-integrator";

    @Test
    void aDomesticTransferFileIsArchivedInTheProcess() throws Exception {
        String processId = process();
        // A 26-digit beneficiary account passes the format check.
        InvocationResult result = StandIn.run("APPLICATION:plusbnpparibasintegrator.duals.DomesticTransfer", domestic(processId, "12345678901234567890123456"));
        assertTrue(result.isSuccessful(), result::toString);
        WfDocument file = FinderFactory.getDocumentFinder().getDocumentsFromProcess(processId).get(0);
        assertEquals("transfers.txt", file.getFile().getFileName());
        try (InputStream in = ServiceFactory.getFileService().getFileInputStream(file.getFile().getId())) {
            String line = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The line starts with a fixed code, then tomorrow's date with the dashes removed,
            // then the amount 123.45 written as 12345 and the principal bank billing number. After
            // those come the quoted principal and beneficiary accounts and the principal name in
            // upper case. Only this prefix is checked.
            assertTrue(line.startsWith("110," + LocalDate.now().plusDays(1).toString().replace("-", "") + ",12345,10201026,0,"
                    + "\"PL61109010140000071219812874\",\"12345678901234567890123456\",\"VALDADOR SP. Z O.O.\""), line);
        }
    }

    @Test
    void aWrongAccountNumberStopsTheTransfer() throws Exception {
        String processId = process();
        // The four-digit account is rejected, the error message quotes the rejected value, and the
        // process ends up with no document.
        InvocationResult result = StandIn.run("APPLICATION:plusbnpparibasintegrator.duals.DomesticTransfer", domestic(processId, "1234"));
        assertFalse(result.isSuccessful());
        assertTrue(String.valueOf(result.getError()).contains("Wrong account number format: 1234"), result::toString);
        assertTrue(FinderFactory.getDocumentFinder().getDocumentsFromProcess(processId).isEmpty());
    }

    @Test
    void aCustomTransferFileHasAColumnOfEachMappedVariable() throws Exception {
        Map<String, Object> variables = new HashMap<>();
        // The arrays are stored as process variables, and each element becomes one row of the
        // file, so both arrays need the same length.
        variables.put("amounts", new Double[] { 150.5, 20.0 });
        variables.put("names", new String[] { "Alfa", "Beta" });
        String processId = process(variables);
        Map<String, String> values = new LinkedHashMap<>();
        values.put("@process", processId);
        values.put("@activity", ServiceFactory.getActivityService().getOpenActivitiesForProcess(processId).get(0).getActivityId());
        values.put("documentClassName", "BNP transfers");
        values.put("documentName", "custom.txt");
        values.put("fileHeaderLine", "true");
        // variable and key are parallel comma-separated lists: amounts fills the column Kwota and
        // names fills Nazwa kontrahenta, in that order.
        values.put("variable", "amounts,names");
        values.put("key", "Kwota,Nazwa kontrahenta");
        InvocationResult result = StandIn.run("APPLICATION:plusbnpparibasintegrator.duals.CustomBankTransfer", values);
        assertTrue(result.isSuccessful(), result::toString);
        WfDocument file = FinderFactory.getDocumentFinder().getDocumentsFromProcess(processId).get(0);
        try (InputStream in = ServiceFactory.getFileService().getFileInputStream(file.getFile().getId())) {
            // With fileHeaderLine set to true, the first line holds the keys. Fields are separated
            // by ";" and lines end with CRLF, and 20.0 keeps its ".0".
            assertEquals("Kwota;Nazwa kontrahenta\r\n150.5;Alfa\r\n20.0;Beta\r\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // The same map is run again with a column name outside the known keys, and that run must
        // fail.
        values.put("key", "Kwota,Nieznana kolumna");
        InvocationResult unknown = StandIn.run("APPLICATION:plusbnpparibasintegrator.duals.CustomBankTransfer", values);
        assertTrue(String.valueOf(unknown.getError()).contains("Transfer key not found"), unknown::toString);
    }

    @Test
    void aForeignTransferFileHasAHeaderAndATransferAndNeedsAHeaderReference() throws Exception {
        String processId = process();
        Map<String, String> values = new LinkedHashMap<>();
        values.put("@process", processId);
        values.put("@activity", ServiceFactory.getActivityService().getOpenActivitiesForProcess(processId).get(0).getActivityId());
        values.put("documentClassName", "BNP transfers");
        values.put("documentName", "foreign.txt");
        values.put("headerReference", "HDR1");
        // All 26 fields go in as strings; the four extra fields are JSON arrays holding one empty
        // string.
        String[][] rows = { { "principalBankSwiftCode", "PPABPLPK" }, { "shipmentNumber", "1" }, { "transferNumber", "1" },
                { "beneficiaryBankSwiftCode", "DEUTDEFF" }, { "transferType", "SEPA" }, { "references", "REF-F1" },
                { "referralCurrencyDate", LocalDate.now().toString() }, { "referralCurrencyCode", "EUR" },
                { "referralCurrencyAmount", "250.0" }, { "principalNameAndAddress", "Valdador Sp. z o.o." },
                { "principalAccountNumber", "PL61109010140000071219812874" }, { "feesAccountNumber", "PL61109010140000071219812874" },
                { "referenceCurrencyCode", "EUR" }, { "referenceCurrencyAmount", "250.0" }, { "beneficiaryCountryCode", "DE" },
                { "beneficiaryBankCountryCode", "DE" }, { "beneficiaryBankNameAndAddress", "Deutsche Bank Frankfurt" },
                { "beneficiaryAccountNumber", "DE89370400440532013000" }, { "beneficiaryNameAndAddress", "Empfaenger GmbH" },
                { "paymentDetails", "Invoice 7" }, { "costAccounting", "SHA" }, { "extraInfoCodes", "X1" }, { "extra1", "[\"\"]" },
                { "extra2", "[\"\"]" }, { "extra3", "[\"\"]" }, { "extra4", "[\"\"]" } };
        for (String[] row : rows) {
            values.put(row[0], row[1]);
        }
        InvocationResult result = StandIn.run("APPLICATION:plusbnpparibasintegrator.duals.ForeignTransfer", values);
        assertTrue(result.isSuccessful(), result::toString);
        WfDocument file = FinderFactory.getDocumentFinder().getDocumentsFromProcess(processId).get(0);
        try (InputStream in = ServiceFactory.getFileService().getFileInputStream(file.getFile().getId())) {
            String content = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Only the beneficiary account and the header reference are looked for, so field order
            // and layout are not pinned down here.
            assertTrue(content.contains("DE89370400440532013000") && content.contains("HDR1"), content);
        }
        // Running again with an empty header reference must fail with a "cannot be empty" message.
        values.put("headerReference", "");
        InvocationResult noHeader = StandIn.run("APPLICATION:plusbnpparibasintegrator.duals.ForeignTransfer", values);
        assertTrue(String.valueOf(noHeader.getError()).contains("cannot be empty"), noHeader::toString);
    }

    @Test
    void paymentDetailsOfSplitAndNonSplitPayments() throws Exception {
        InvocationResult split = StandIn.run("BNPParibas.splitPaymentDetails",
                Map.of("vat", "23.0", "taxId", "5250001234", "invoiceNumber", "FV/1/2026", "txt", ""));
        // The result joins /VAT/ and the VAT as given, /IDC/ and the tax id, /INV/ and the invoice
        // number; the empty txt adds nothing.
        assertEquals("/VAT/23.0/IDC/5250001234/INV/FV/1/2026", split.getReturned(), split::toString);
        InvocationResult noVat = StandIn.run("BNPParibas.splitPaymentDetails",
                Map.of("vat", "0", "taxId", "5250001234", "invoiceNumber", "FV/1/2026", "txt", ""));
        // A VAT of 0 is refused for a split payment.
        assertFalse(noVat.isSuccessful());
        assertTrue(StandIn.run("BNPParibas.nonSplitPaymentDetails", Map.of("taxId", "5250001234", "txt", "Invoice FV/1")).isSuccessful());
    }

    @Test
    void theFormsLookups() throws Exception {
        // An empty query with a limit of 100 lists the keys; only the status is checked.
        HttpResponse<String> keys = Http.plugin("GET", KEY, "api/banktransfer/keys?query=&start=0&limit=100", null);
        assertEquals(200, keys.statusCode(), keys.body());
        // The class is created before the lookup, so the search has a match whichever tests ran
        // earlier.
        documentClass();
        // "bnp transfer" finds the class even though the case differs and the query is shorter
        // than the name.
        HttpResponse<String> classes = Http.plugin("GET", KEY, "api/documents/classes?query=bnp%20transfer&start=0&limit=10", null);
        assertTrue(classes.body().contains("BNP transfers"), classes.body());
    }

    /**
     * Each domestic run uses tomorrow's execution date, the amount 123.45 and a fixed principal
     * account; only the beneficiary account varies between calls.
     */
    private static Map<String, String> domestic(String processId, String beneficiaryAccount) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("@process", processId);
        values.put("@activity", ServiceFactory.getActivityService().getOpenActivitiesForProcess(processId).get(0).getActivityId());
        values.put("documentClassName", "BNP transfers");
        values.put("documentName", "transfers.txt");
        values.put("executionDate", LocalDate.now().plusDays(1).toString());
        values.put("amount", "123.45");
        values.put("principalBankBillingNumber", "10201026");
        values.put("beneficiaryBankBillingNumber", "10902835");
        values.put("transferType", "51");
        values.put("principalAccountNumber", "PL61109010140000071219812874");
        values.put("beneficiaryAccountNumber", beneficiaryAccount);
        values.put("principalNameAndAddress", "Valdador Sp. z o.o.");
        values.put("beneficiaryNameAndAddress", "Odbiorca S.A.");
        values.put("paymentDetails", "Invoice 1");
        values.put("references", "REF1");
        return values;
    }

    private static String process() throws Exception {
        return process(new HashMap<>());
    }

    /**
     * The definition is added only when the host store lacks "bnp-transfers". Every call still
     * creates a new process started by admin, with a copy of the given variables.
     */
    private static String process(Map<String, Object> variables) throws Exception {
        StandIn.server();
        documentClass();
        if (HostStore.get().processDefinitions().get("bnp-transfers") == null) {
            ProcessDefinition definition = new ProcessDefinition("bnp", "bnp-transfers", "bnp-transfers");
            // The single activity, assigned to admin, gives
            // getOpenActivitiesForProcess(...).get(0) an activity to return for the "@activity"
            // value.
            definition.addActivity("pay", "pay", "admin");
            HostStore.get().define(definition);
        }
        return ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition("bnp-transfers", "admin", null, "bnp",
                new HashMap<>(variables)));
    }

    private static void documentClass() {
        if (ServiceFactory.getDocumentClassService().getDocumentClass("BNP transfers") == null) {
            DocumentClass documentClass = new DocumentClass();
            documentClass.setName("BNP transfers");
            HostStore.get().add(documentClass);
        }
    }
}
