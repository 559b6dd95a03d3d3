/*
 * Runs the Pekao SA transfer generators as APPLICATION components on one shared process; each
 * writes a transfer file, stored as a document of that process in the Pekao transfers class, and
 * the tests read the file back by name to compare its text. values adds the process and class name
 * to every call, and domestic lays a valid domestic transfer underneath so a test passes only what
 * it changes. The failure tests check that rejected input stores no file. The last tests call the
 * payment details functions directly and page the plugin's HTTP lookups of document classes and
 * transfer keys.
 */
package com.valdador.plugin.pluspekaosaintegrator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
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
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Pekao SA transfer generators (with the Elixir classes of 098) as automatic tasks of a
 * process, the payment details functions and the plugin's HTTP mappings.
 */
class PekaoSaTransfersTest {

    /**
     * The plugin's key, used to address its HTTP endpoints.
     */
    static final String KEY = "com.valdador.plugin-plus-pekaosa-integrator";
    static final String PRINCIPAL = "12124000013000071219812874";
    static final String BENEFICIARY = "61109010140000071219812875";
    /**
     * Ten days ahead keeps the execution date valid, since a date in the past is refused; computed
     * once, so all tests share it.
     */
    static final LocalDate DAY = LocalDate.now().plusDays(10);

    static String processId;

    @BeforeAll
    static void process() throws Exception {
        StandIn.server();
        DocumentClass transfers = new DocumentClass();
        transfers.setName("Pekao transfers");
        HostStore.get().add(transfers);
        Map<String, Object> variables = new HashMap<>();
        // Array variables read by the custom transfer: kwoty as Double[] and nazwy as String[],
        // paired element by element.
        variables.put("kwoty", new Double[] { 12.34, 5.0 });
        variables.put("nazwy", new String[] { "Firma B", "Firma C" });
        HostStore.get().define(new ProcessDefinition("pekao", "pekao-payments", "Payments").addActivity("pay", "Pay", "admin"));
        processId = ServiceFactory.getProcessService().createProcess(
                new ProcessBuilderDefinition("pekao-payments", "admin", null, "pekao", variables));
    }

    /**
     * A LinkedHashMap keeps insertion order; a later pair with the same key replaces the earlier
     * value, which domestic relies on.
     */
    static Map<String, String> values(String... keysAndValues) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("@process", processId);
        values.put("documentClassName", "Pekao transfers");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return values;
    }

    /**
     * Starts from the valid domestic fields and then puts the caller's pairs, so a test can
     * replace one field such as executionDate or documentName and keep the rest.
     */
    static Map<String, String> domestic(String... keysAndValues) {
        Map<String, String> values = values("amount", "12.34", "beneficiaryName", "Firma B", "beneficiaryAccountNumber", BENEFICIARY,
                "principalAccountNumber", PRINCIPAL, "paymentDetails", "Invoice 1", "executionDate", DAY.toString());
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return values;
    }

    /**
     * Searches the process's documents for the first whose file name matches and returns its
     * content as UTF-8; with no match it throws AssertionError, failing the test.
     */
    static String document(String fileName) throws Exception {
        for (WfDocument document : FinderFactory.getDocumentFinder().getDocumentsFromProcess(processId)) {
            if (document.getFile().getFileName().equals(fileName)) {
                try (InputStream file = ServiceFactory.getFileService().getFileInputStream(document.getFile().getId())) {
                    return new String(file.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        }
        throw new AssertionError("No document " + fileName);
    }

    /**
     * The same lookup as document, but only reports whether the name exists, for tests that expect
     * no file.
     */
    static boolean stored(String fileName) {
        return FinderFactory.getDocumentFinder().getDocumentsFromProcess(processId).stream()
                .anyMatch(document -> document.getFile().getFileName().equals(fileName));
    }

    static void succeeds(InvocationResult result) {
        assertTrue(result.isSuccessful(), result::toString);
    }

    @Test
    void domesticTransfersAreWrittenAsSemicolonLines() throws Exception {
        // The signature "--SIG 1" is written as "SIG 1", without the two leading dashes.
        succeeds(StandIn.run("APPLICATION:pluspekaosaintegrator.pluspekaosa.duals.DomesticBankTransfer",
                domestic("documentName", "domestic.csv", "signature", "--SIG 1")));
        // The line holds amount, beneficiary name and account, principal account, details and
        // date, followed by empty fields and CRLF.
        assertEquals("12.34;Firma B;" + BENEFICIARY + ";" + PRINCIPAL + ";Invoice 1;" + DAY + ";;;SIG 1;;;;\r\n", document("domestic.csv"));
    }

    @Test
    void foreignTransfersAreWrittenAsSemicolonLines() throws Exception {
        succeeds(StandIn.run("APPLICATION:pluspekaosaintegrator.pluspekaosa.duals.ForeignBankTransfer", values("documentName", "foreign.csv",
                "beneficiaryBankCountryCode", "DE", "beneficiaryCountryCode", "DE", "beneficiaryBankSwiftCode", "DEUTDEFF", "amount", "99.5",
                "beneficiaryCityName", "Berlin", "beneficiaryName", "Firma D", "beneficiaryAccountNumber", "DE89370400440532013000",
                "principalAccountNumber", PRINCIPAL, "paymentDetails", "Invoice 2", "beneficiaryStreetName", "Hauptstr 1", "currency", "EUR",
                "executionDate", DAY.toString())));
        String file = document("foreign.csv");
        // Foreign lines start with bank country, beneficiary country, SWIFT code and amount.
        assertTrue(file.startsWith("DE;DE;DEUTDEFF;99.5;"), file);
        assertTrue(file.contains(";DE89370400440532013000;") && file.endsWith("\r\n"), file);
    }

    @Test
    void plaTransfersAreWrittenAsTaggedBlocks() throws Exception {
        // The comma decimal separator turns the amount 12.5 into 12,5 in the tagged output.
        succeeds(StandIn.run("APPLICATION:pluspekaosaintegrator.pluspekaosa.duals.PlaBankTransfer", values("documentName", "przelewy",
                "reference", "REF1", "principalName", "Firma A", "principalAddress", "Warszawa", "filename", "przelewy.pla",
                "principalBankSwiftCode", "PKOPPLPWXXX", "decimalSeparator", ",", "transferDate", DAY.toString(), "amount", "12.5",
                "referenceCurrencyAmount", "0", "transferType", "S", "signature", "SIG1", "currency", "EUR", "beneficiaryCountryCode", "DE",
                "beneficiaryBankCountryCode", "DE", "beneficiaryAccountNumber", "DE89370400440532013000", "beneficiaryName", "Firma D",
                "paymentDetails", "Invoice 3", "feesPaymentMode", "SHA", "referenceCurrencyCode", "EUR", "principalAccountNumber", PRINCIPAL,
                "feesAccountNumber", PRINCIPAL, "beneficiaryBankSwiftCode", "DEUTDEFF", "shipmentNumber", "[]", "transferNumber", "[]",
                "beneficiaryAddress", "[]", "beneficiaryBankNumber", "[]", "beneficiaryBankName", "[]", "beneficiaryBankAddress", "[]", "extraData", "[]")));
        String file = document("przelewy.pla");
        // The file opens with CRLF and numbered tags carrying the reference, the amount, the count
        // 1 and the principal's SWIFT code.
        assertTrue(file.startsWith("\r\n:01:REF1\r\n:02:12,5\r\n:03:1\r\n:04:PKOPPLPWXXX\r\n"), file);
        assertTrue(file.contains("{1:F01PKOPPLPWXXX"), file);
        // Field 32A holds the transfer date as yyMMdd followed by currency and amount, e.g.
        // EUR12,5.
        assertTrue(file.contains(":32A:" + DAY.format(DateTimeFormatter.ofPattern("yyMMdd")) + "EUR12,5\r\n"), file);
        assertTrue(file.contains(":57A:DEUTDEFF"), file);
    }

    @Test
    void customTransfersWriteTheMappedVariablesAsColumns() throws Exception {
        // variable and key are parallel comma-separated lists: kwoty goes to the column Kwota and
        // nazwy to Nazwa kontrahenta.
        succeeds(StandIn.run("APPLICATION:pluspekaosaintegrator.pluspekaosa.duals.CustomBankTransfer", values("documentName", "custom.csv",
                "fileHeaderLine", "true", "variable", "kwoty,nazwy", "key", "Kwota,Nazwa kontrahenta")));
        // With a header line the keys come first, then one row per array element: 12.34;Firma B
        // and 5.0;Firma C.
        assertEquals("Kwota;Nazwa kontrahenta\r\n12.34;Firma B\r\n5.0;Firma C\r\n", document("custom.csv"));
        // Kolumna is not a known transfer key, so validation fails and no file is stored.
        InvocationResult unknown = StandIn.run("APPLICATION:pluspekaosaintegrator.pluspekaosa.duals.CustomBankTransfer",
                values("documentName", "unknown.csv", "fileHeaderLine", "false", "variable", "nazwy", "key", "Kolumna"));
        assertFalse(unknown.isSuccessful());
        assertTrue(String.valueOf(unknown.getError()).contains("Validation failed: Transfer key not found"), String.valueOf(unknown.getError()));
        assertFalse(stored("unknown.csv"));
    }

    @Test
    void rowsFailingTheirChecksStoreNoFile() throws Exception {
        // Yesterday's execution date is refused.
        InvocationResult past = StandIn.run("APPLICATION:pluspekaosaintegrator.pluspekaosa.duals.DomesticBankTransfer",
                domestic("documentName", "past.csv", "executionDate", LocalDate.now().minusDays(1).toString()));
        assertFalse(past.isSuccessful());
        assertTrue(String.valueOf(past.getError()).contains("cannot be set in the past"), String.valueOf(past.getError()));
        InvocationResult account = StandIn.run("APPLICATION:pluspekaosaintegrator.pluspekaosa.duals.DomesticBankTransfer",
                domestic("documentName", "account.csv", "beneficiaryAccountNumber", "PL123"));
        assertTrue(String.valueOf(account.getError()).contains("Wrong polish account number format: PL123"), String.valueOf(account.getError()));
        // A document name of a dot between spaces is refused.
        InvocationResult name = StandIn.run("APPLICATION:pluspekaosaintegrator.pluspekaosa.duals.DomesticBankTransfer", domestic("documentName", " . "));
        assertTrue(String.valueOf(name.getError()).contains("Wrong document name"), String.valueOf(name.getError()));
        // Neither rejected run left a document.
        assertFalse(stored("past.csv") || stored("account.csv"));
    }

    @Test
    void paymentDetailsFunctionsBuildTheTransferTitle() throws Exception {
        // splitPaymentDetails writes vat as 23.0, trims the leading space of taxId and joins the
        // parts with the VAT, IDC, INV and TXT tags.
        assertEquals("/VAT/23.0/IDC/PL5260250995/INV/FV-1/TXT/note", StandIn.run("PEKAOSA.splitPaymentDetails",
                Map.of("vat", "23", "taxId", " PL5260250995", "invoiceNumber", "FV-1", "txt", "note")).getReturned());
        // The non-split form carries only the IDC and TXT tags.
        assertEquals("/IDC/PL123/TXT/Rent", StandIn.run("PEKAOSA.nonSplitPaymentDetails", Map.of("taxId", " PL123", "txt", "Rent")).getReturned());
        // A vat of 0 fails the function.
        assertFalse(StandIn.run("PEKAOSA.splitPaymentDetails", Map.of("vat", "0", "taxId", "PL1", "invoiceNumber", "FV-1", "txt", "")).isSuccessful());
    }

    @Test
    void documentClassesAndTransferKeysArePaged() throws Exception {
        ObjectMapper json = new ObjectMapper();
        // The query pekao matches the class named Pekao transfers, and total counts one match.
        JsonNode classes = json.readTree(Http.plugin("GET", KEY, "api/documents/classes?query=pekao&start=0&limit=5", null).body());
        assertEquals(1, classes.get("total").asInt());
        assertEquals("Pekao transfers", classes.get("data").get(0).get("name").asText());
        // With limit 1 only Kwota comes back while total is 2, so total counts every match of the
        // query, not just the page.
        JsonNode keys = json.readTree(Http.plugin("GET", KEY, "api/banktransfer/keys?query=kwota&start=0&limit=1", null).body());
        assertEquals(2, keys.get("total").asInt());
        assertEquals("Kwota", keys.get("data").get(0).get("name").asText());
        assertEquals("FLOAT_ARRAY", keys.get("data").get(0).get("type").asText());
    }
}
