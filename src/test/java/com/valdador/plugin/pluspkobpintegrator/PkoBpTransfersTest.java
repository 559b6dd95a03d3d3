/*
 * Runs the transfer generators through StandIn.run against one process that process() creates
 * once, then reads back the files they stored as documents of that process and checks their lines.
 * values() builds the common input map and domestic() adds domestic fields on top of it.
 * document() and stored() look a file up by name among the process's documents. Each test writes
 * under its own documentName, so the shared process can hold every output without lookups
 * colliding. The last test reads the document class list over HTTP and relies on the single class
 * registered during setup.
 */
package com.valdador.plugin.pluspkobpintegrator;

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
 * The PKO BP transfer generators as automatic tasks of a process: each writes an Elixir file and
 * stores it as a document of the process.
 */
class PkoBpTransfersTest {

    /**
     * Plugin key passed to Http.plugin to address this plugin's endpoints.
     */
    static final String KEY = "com.valdador.plugin-pluspkobpintegrator";
    /**
     * Account numbers given to every transfer; the domestic test expects both verbatim, in quotes,
     * in the output line.
     */
    static final String PRINCIPAL = "12102010130000071219812874";
    static final String BENEFICIARY = "61109010140000071219812875";
    /**
     * Ten days ahead, so the date passes the check that rejects past payment dates; it is computed
     * once, so inputs and expected lines use the same day.
     */
    static final LocalDate DAY = LocalDate.now().plusDays(10);

    /**
     * Set by process() before any test runs; values() and document() read it.
     */
    static String processId;

    @BeforeAll
    static void process() throws Exception {
        // Called first, so the server is up before the store and services below are used.
        StandIn.server();
        // This name must match documentClassName in values() and the name that
        // documentClassesArePagedByName expects.
        DocumentClass transfers = new DocumentClass();
        transfers.setName("PKO BP transfers");
        HostStore.get().add(transfers);
        // A one-activity definition; createProcess below names it by the same "pkobp-payments" and
        // "pkobp" strings.
        HostStore.get().define(new ProcessDefinition("pkobp", "pkobp-payments", "Payments").addActivity("pay", "Pay", "admin"));
        processId = ServiceFactory.getProcessService().createProcess(
                new ProcessBuilderDefinition("pkobp-payments", "admin", null, "pkobp", new HashMap<>()));
    }

    /**
     * Fills fixed defaults first and then applies the key/value pairs in order, so a later put
     * replaces an earlier one; an odd number of arguments fails with
     * ArrayIndexOutOfBoundsException at i + 1.
     */
    static Map<String, String> values(String... keysAndValues) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("@process", processId);
        values.put("documentClassName", "PKO BP transfers");
        values.put("paymentDate", DAY.toString());
        values.put("paymentAmount", "12.34");
        values.put("principalBank", "10201013");
        values.put("principalAccountNumber", PRINCIPAL);
        values.put("beneficiaryAccountNumber", BENEFICIARY);
        values.put("principalName", "Firma A");
        values.put("principalAddress", "Warszawa");
        // Optional fields are sent as the literal text "[]" instead of being left out.
        for (String optional : new String[] { "principalNameCont", "principalAddressCont", "paymentDetailsCont1", "paymentDetailsCont2",
                "paymentDetailsCont3", "customerBankInformation" }) {
            values.put(optional, "[]");
        }
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return values;
    }

    /**
     * Its own pairs are applied after the domestic defaults, so the caller wins over both layers;
     * for example domestic("paymentDate", yesterday) replaces DAY.
     */
    static Map<String, String> domestic(String... keysAndValues) {
        Map<String, String> values = values("transferType", "0", "beneficiaryName", "Firma B", "beneficiaryAddress", "Krakow",
                "beneficiaryBank", "10901014", "paymentDetails", "Invoice 1", "beneficiaryNameCont", "[]", "beneficiaryAddressCont", "[]");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return values;
    }

    /**
     * Takes the first process document whose file name matches, reads it whole as UTF-8 and closes
     * the stream through try-with-resources; if none matches it throws AssertionError and fails
     * the test.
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
     * Same lookup as document(), but it answers false instead of failing, so absence can be
     * asserted.
     */
    static boolean stored(String fileName) {
        return FinderFactory.getDocumentFinder().getDocumentsFromProcess(processId).stream()
                .anyMatch(document -> document.getFile().getFileName().equals(fileName));
    }

    static void succeeds(InvocationResult result) {
        // The message is a supplier, so toString runs only when the assertion fails.
        assertTrue(result.isSuccessful(), result::toString);
    }

    /**
     * BASIC_ISO_DATE gives yyyyMMdd without separators, the form the file lines hold, while
     * values() passes the ISO form with dashes.
     */
    static String day() {
        return DAY.format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    @Test
    void domesticTransfersAreWrittenToAnElixirFile() throws Exception {
        succeeds(StandIn.run("APPLICATION:pluspkobpintegrator.duals.DomesticBankTransfer", domestic("documentName", "domestic")));
        // The amount "12.34" appears as 1234, in hundredths, and the line ends with CRLF.
        assertEquals("110," + day() + ",1234,10201013,0,\"" + PRINCIPAL + "\",\"" + BENEFICIARY + "\",\"Firma A||Warszawa|\",\"Firma B||Krakow|\",0,"
                + "10901014,\"Invoice 1|||\",\"\",\"\",\"51\"\r\n", document("domestic.pli"));
    }

    @Test
    void splitPaymentTransfersCarryTheVatInTheirDetails() throws Exception {
        succeeds(StandIn.run("APPLICATION:pluspkobpintegrator.duals.SplitPaymentBankTransfer", values("documentName", "split",
                "transferType", "0", "beneficiaryName", "Firma B", "beneficiaryAddress", "Krakow", "beneficiaryBank", "10901014",
                "beneficiaryNameCont", "[]", "beneficiaryAddressCont", "[]", "amount", "2.3", "identificationNumber", "5260250995",
                "invoiceNumber", "FV/2", "optionalText", "[]")));
        String file = document("split.pli");
        assertTrue(file.startsWith("110," + day() + ",1234,10201013,0,"), file);
        // The VAT "2.3" is written as "2,30", with a comma and two decimals.
        assertTrue(file.contains("/VAT/2,30/IDC/5260250995/INV/FV/2"), file);
    }

    @Test
    void foreignTransfersAreWrittenToAnElixirFile() throws Exception {
        succeeds(StandIn.run("APPLICATION:pluspkobpintegrator.duals.ForeignBankTransfer", values("documentName", "foreign",
                "foreignTransferType", "0", "beneficiaryNameAndAddress", "Firma C", "beneficiaryNameAndAddressCont1", "Hauptstr 1",
                "beneficiaryNameAndAddressCont2", "Berlin", "coverFees", "1", "paymentDetails", "Invoice 3", "reference", "REF-3",
                "currencyCode", "EUR", "bankCode", "DEUTDEFF", "bankCountryCode", "DE")));
        String file = document("foreign.pli");
        // The three name and address parts are joined with "|".
        assertTrue(file.contains("Firma C|Hauptstr 1|Berlin"), file);
        assertTrue(file.contains("EUR"), file);
    }

    @Test
    void customTransfersWriteTheGivenFields() throws Exception {
        // No values() defaults here: every field is given by its numbered name, and the process
        // and document class are set by hand.
        Map<String, String> values = new LinkedHashMap<>();
        values.put("@process", processId);
        values.put("documentClassName", "PKO BP transfers");
        values.put("documentName", "custom");
        values.put("fieldNo1MessageType", "110");
        // day() already gives the compact date, yet the amount "12.34" is still expected as 1234
        // in the output.
        values.put("fieldNo2PaymentDate", day());
        values.put("fieldNo3PaymentAmount", "12.34");
        values.put("fieldNo4PrincipalBank", "10201013");
        values.put("fieldNo5TransferType", "0");
        values.put("fieldNo6PrincipalAccountNumber", PRINCIPAL);
        values.put("fieldNo7BeneficiaryAccountNumber", BENEFICIARY);
        values.put("fieldNo8PrincipalNameAndAddress", "Firma A|Warszawa");
        values.put("fieldNo9BeneficiaryNameAndAddress", "Firma B|Krakow");
        values.put("fieldNo10UnusedOrCoverFees", "0");
        values.put("fieldNo11BeneficiaryBank", "10901014");
        values.put("fieldNo12PaymentDetails", "Invoice 4");
        values.put("fieldNo13EmptyField", "[\"\"]");
        values.put("fieldNo14EmptyField", "[\"\"]");
        values.put("fieldNo15AdditionalIdentification", "51");
        values.put("fieldNo16CustomerBankInformation", "[]");
        succeeds(StandIn.run("APPLICATION:pluspkobpintegrator.duals.CustomBankTransfer", values));
        String file = document("custom.pli");
        assertTrue(file.startsWith("110," + day() + ",1234,10201013,0,"), file);
    }

    @Test
    void rowsFailingTheirChecksStoreNoFile() throws Exception {
        // Each failing run uses its own documentName, so the final stored() check can tell that
        // none of them wrote a file.
        InvocationResult past = StandIn.run("APPLICATION:pluspkobpintegrator.duals.DomesticBankTransfer",
                domestic("documentName", "past", "paymentDate", LocalDate.now().minusDays(1).toString()));
        assertFalse(past.isSuccessful());
        assertTrue(String.valueOf(past.getError()).contains("cannot be set in the past"), String.valueOf(past.getError()));
        InvocationResult bank = StandIn.run("APPLICATION:pluspkobpintegrator.duals.DomesticBankTransfer",
                domestic("documentName", "bank", "beneficiaryBank", "1090101"));
        assertFalse(bank.isSuccessful());
        InvocationResult lengths = StandIn.run("APPLICATION:pluspkobpintegrator.duals.DomesticBankTransfer",
                domestic("documentName", "lengths", "paymentAmount", "[12.34, 5]"));
        assertFalse(lengths.isSuccessful());
        assertTrue(String.valueOf(lengths.getError()).contains("Array parameters don't have the same length"), String.valueOf(lengths.getError()));
        // Checked after all three runs.
        assertFalse(stored("past.pli") || stored("bank.pli") || stored("lengths.pli"));
    }

    @Test
    void documentClassesArePagedByName() throws Exception {
        // The query "pko bp" is lowercase, with its space URL-encoded, and still matches the class
        // name; a total of 1 relies on no other class matching.
        JsonNode page = new ObjectMapper().readTree(Http.plugin("GET", KEY, "api/documents/classes?query=pko%20bp&start=0&limit=5", null).body());
        assertEquals(1, page.get("total").asInt());
        assertEquals("PKO BP transfers", page.get("data").get(0).get("name").asText());
    }
}
