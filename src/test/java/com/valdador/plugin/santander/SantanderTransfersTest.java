/*
 * Runs the Santander transfer generators as applications through StandIn.run and reads back the
 * bank file each one stores as a document of a single process created before all tests. The values
 * helper fills the parameters shared by the Elixir generators and lets a test add or override
 * entries. The line helper builds the expected Elixir line from the same constants, so a change to
 * a default value has to be made in both. Documents are found by file name and decoded as CP1250,
 * so each test writes under its own document name. The refusal test checks error messages and
 * their causes, and checks that a refused transfer left no document. The last test reads the
 * document class list over HTTP.
 */
package com.valdador.plugin.santander;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
import java.nio.charset.Charset;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The transfer generators as automatic tasks of a process: each writes a bank file and stores it
 * as a document of the process.
 */
class SantanderTransfersTest {

    /**
     * Plugin key used only for the HTTP call to the document class list.
     */
    static final String KEY = "com.valdador.plugin-santander";
    /**
     * Account numbers of 26 digits, used both in the parameters and in the expected lines; a
     * 5-digit number is refused for its length in the refusal test.
     */
    static final String PRINCIPAL = "12109010140000071219812874";
    static final String BENEFICIARY = "61109010140000071219812875";
    /**
     * Ten days ahead, so the execution date is never before today, which the generators check,
     * whatever day the test runs.
     */
    static final LocalDate DAY = LocalDate.now().plusDays(10);

    /**
     * Set once before all tests; every generated document goes into this process.
     */
    static String processId;

    @BeforeAll
    static void process() throws Exception {
        StandIn.server();
        // Both class names start with "Santander ", so the list query "santander " matches exactly
        // these two.
        for (String name : new String[] { "Santander transfers", "Santander other" }) {
            DocumentClass transfers = new DocumentClass();
            transfers.setName(name);
            HostStore.get().add(transfers);
        }
        HostStore.get().define(new ProcessDefinition("santander", "santander-payments", "Payments").addActivity("pay", "Pay", "admin"));
        processId = ServiceFactory.getProcessService().createProcess(
                new ProcessBuilderDefinition("santander-payments", "admin", null, "santander", new HashMap<>()));
    }

    /**
     * Defaults go in first and the pairs after. put on an existing key replaces the value in
     * place, so a pair overrides a default. An odd number of arguments makes keysAndValues[i + 1]
     * throw ArrayIndexOutOfBoundsException.
     */
    static Map<String, String> values(String... keysAndValues) {
        Map<String, String> values = new LinkedHashMap<>();
        // "@process" carries the id of the process the document is added to.
        values.put("@process", processId);
        values.put("documentClassName", "Santander transfers");
        // LocalDate.toString gives yyyy-MM-dd.
        values.put("executionDateTransfer", DAY.toString());
        // This amount appears as 1234 in the expected line, written without a separator.
        values.put("amount", "12.34");
        values.put("numberTheBillPrincipals", PRINCIPAL);
        values.put("numberTheBillBeneficiary", BENEFICIARY);
        values.put("nameAndAddressPrincipals", "Firma A Warszawa");
        values.put("nameAndAddressBeneficiary", "Firma B Krakow");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return values;
    }

    /** The content of the process's document of the name, as the bank reads it. */
    static String document(String fileName) throws Exception {
        // The first document whose file name matches is read. With none, the AssertionError fails
        // the test and names the missing file.
        List<WfDocument> documents = FinderFactory.getDocumentFinder().getDocumentsFromProcess(processId);
        for (WfDocument document : documents) {
            if (document.getFile().getFileName().equals(fileName)) {
                try (InputStream file = ServiceFactory.getFileService().getFileInputStream(document.getFile().getId())) {
                    // The bytes are decoded as CP1250, so the Polish characters a generator might
                    // write compare correctly.
                    return new String(file.readAllBytes(), Charset.forName("CP1250"));
                }
            }
        }
        throw new AssertionError("No document " + fileName);
    }

    static void succeeds(InvocationResult result) {
        // result::toString is only called when the assertion fails, to give the message.
        assertTrue(result.isSuccessful(), result::toString);
    }

    /** One transfer's line; a title of more than 35 characters is cut into parts of 35, joined with |. */
    static String line(String type, String title, String command) {
        // The date uses BASIC_ISO_DATE, so a DAY of 2030-01-15 gives "20300115". The amount field
        // is fixed at 1234, so any test that changes "amount" cannot use this line.
        return type + "," + DAY.format(DateTimeFormatter.BASIC_ISO_DATE) + ",1234,10901014,0,\"" + PRINCIPAL + "\",\"" + BENEFICIARY
                + "\",\"Firma A Warszawa\",\"Firma B Krakow\",0,10901014,\"" + title + "\",\"\",\"\",\"" + command + "\"";
    }

    @Test
    void domesticTransfersAreWrittenToAnElixirFile() throws Exception {
        // With whiteListNIP the title becomes "/IDC/<NIP>/TXT/<details>", and referencePrincipals
        // adds one more quoted field after the command.
        succeeds(StandIn.run("APPLICATION:plusSantander.generate_domestic_transfer_elixir.dual", values("documentName", "domestic",
                "detailsPayments", "Invoice 1", "whiteListNIP", "5260250995", "referencePrincipals", "REF-1")));
        assertEquals(line("110", "/IDC/5260250995/TXT/Invoice 1", "51") + ",\"REF-1\"\r\n", document("domestic.pli"));
    }

    @Test
    void splitPaymentTransfersCarryTheVatInTheirTitle() throws Exception {
        succeeds(StandIn.run("APPLICATION:plusSantander.generate_split_transfer_elixir.dual", values("documentName", "split",
                "detailsPayments", "Invoice 2", "splitVAT", "2.305", "splitIDC", "5260250995", "splitINV", "FV/2")));
        // splitVAT "2.305" is written as "2,30", with two decimals and a comma. The title
        // "/VAT/2,30/IDC/5260250995/INV/FV/2/T" is exactly 35 characters, so the line breaks into
        // "|XT/Invoice 2".
        assertEquals(line("110", "/VAT/2,30/IDC/5260250995/INV/FV/2/T|XT/Invoice 2", "42") + "\r\n", document("split.pli"));
    }

    @Test
    void taxOfficeTransfersCarryThePeriodAndForm() throws Exception {
        succeeds(StandIn.run("APPLICATION:plusSantander.generate_us_transfer_elixir.dual", values("documentName", "tax",
                "typeIdentifier", "N", "contentIdentifier", "5260250995", "periodYear", "24", "periodTypeAndNumber", "M03",
                "symbolFormOrPayment", "VAT7", "identificationCommitment", "March")));
        // "/TI/N5260250995/OKR/24M03/SFP/VAT7/" is 35 characters, so the identification text
        // "TXT/March" begins after a "|".
        assertEquals(line("110", "/TI/N5260250995/OKR/24M03/SFP/VAT7/|TXT/March", "71") + "\r\n", document("tax.pli"));
    }

    @Test
    void zusTransfersCarryTheStatement() throws Exception {
        succeeds(StandIn.run("APPLICATION:plusSantander.generate_zus_transfer_elixir.dual", values("documentName", "zus",
                "payerNIP", "5260250995", "complementaryIdentifierType", "R", "complementaryIdentifierPayer", "012345678",
                "depositType", "A", "statementYear", "2024", "statementMonth", "03", "statementNumber", "01",
                "decisionNumberAgreementTitle", "DEC-7")));
        // The ZUS title starts with the payer's NIP. Next comes the identifier type R followed by
        // its identifier, then the deposit type A followed by the year 2024, month 03 and
        // statement number 01.
        assertEquals(line("120", "5260250995|R012345678|A20240301|DEC|-7", "51") + "\r\n", document("zus.pli"));
    }

    @Test
    void internationalTransfersAreWrittenToAnMt103File() throws Exception {
        // The international generator takes its own parameter set instead of values(). Each
        // "...Array" key holds a single value here, giving one transfer.
        Map<String, String> values = new LinkedHashMap<>();
        values.put("@process", processId);
        values.put("documentClassName", "Santander transfers");
        values.put("documentName", "abroad");
        values.put("fileRef", "FILE-1");
        values.put("swiftPrincipal", "WBKPPLPP");
        values.put("nameAndAddressPrincipal", "Firma A Warszawa");
        values.put("numberClearingBankPrincipalArray", "WBKPPLPP");
        values.put("numberBankBeneficiaryArray", "DEUTDEFF");
        values.put("principalReferenceArray", "REF-9");
        values.put("currencyDateArray", "2030-01-15");
        values.put("currencyCodeArray", "EUR");
        values.put("currencyAmountArray", "100.5");
        values.put("billPrincipalsArray", PRINCIPAL);
        values.put("nameAndAddressPrincipalArray", "Firma A Warszawa");
        values.put("baseCurrencyCodeArray", "PLN");
        values.put("baseCurrencyAmountArray", "432.15");
        values.put("codeCountryBeneficiaryArray", "DE");
        values.put("codeCountryBankBeneficiaryArray", "DE");
        values.put("nameAndAddressBankBeneficiaryArray", "Deutsche Bank Frankfurt");
        values.put("bilLFeesArray", "PL" + BENEFICIARY);
        values.put("numberBankAccountBeneficiaryArray", "DE89370400440532013000");
        values.put("nameAndAdresBeneficiaryArray", "Firma C Berlin");
        values.put("transactionTitleArray", "Invoice 9");
        values.put("clearanceCostsArray", "SHA");
        // "100.5" is written as "100,50" and the date 2030-01-15 as "300115". :02: repeats the
        // amount, :03: holds the transfer count 1, and :07: names the file "abroad.pla".
        succeeds(StandIn.run("APPLICATION:plusSantander.generate_international_transfer_mt103.dual", values));
        assertEquals(":01:FILE-1\r\n:02:100,50\r\n:03:1\r\n:04:WBKPPLPP\r\n:05:Firma A Warszawa\r\n:07:abroad.pla\r\n"
                + "{1:F01WBKPPLPPXXXX0001000001}{2:I100DEUTDEFFXXXXN1}{4:\r\n:20:REF-9\r\n:32A:300115EUR100,50\r\n"
                + ":50:Firma A Warszawa\r\n:52D:" + PRINCIPAL + "\r\nPL" + BENEFICIARY + "\r\nPLN432,15\r\n               DE DE\r\n:57A:DEUTDEFF\r\n"
                + ":57D:Deutsche Bank Frankfurt\r\n"
                + ":59:/DE89370400440532013000\r\nFirma C Berlin\r\n:70:Invoice 9\r\n:71A:SHA\r\n-}\r\n", document("abroad.pla"));

        // clearanceCostsArray is mapped to AllocationCostsType by name. "ALL" is not a constant,
        // so the error is Enum.valueOf's "No enum constant" message.
        values.put("clearanceCostsArray", "ALL");
        assertEquals("No enum constant com.valdador.plugin.santander.mt103.model.AllocationCostsType.ALL",
                StandIn.run("APPLICATION:plusSantander.generate_international_transfer_mt103.dual", values).getError().getMessage());
    }

    @Test
    void transfersThatTheBankWouldRefuseAreNotWritten() throws Exception {
        // A date in the past is refused. The outer error names the transfer, 0 being the only one,
        // and its cause gives the reason.
        Throwable past = StandIn.run("APPLICATION:plusSantander.generate_domestic_transfer_elixir.dual", values("documentName", "late",
                "executionDateTransfer", "2020-01-15", "detailsPayments", "Invoice 3")).getError();
        assertEquals("Transfer details 0 are incorrect", past.getMessage());
        assertEquals("Execution date transfer 2020-01-15 is before " + LocalDate.now(), past.getCause().getMessage());
        assertEquals("Principal's account number has wrong length. Need NRB format. Account number : 12345",
                StandIn.run("APPLICATION:plusSantander.generate_domestic_transfer_elixir.dual", values("documentName", "short",
                        "numberTheBillPrincipals", "12345", "detailsPayments", "Invoice 3")).getError().getCause().getMessage());
        // "1,2" is read as two amounts while the other array parameters hold one value each, so
        // the lengths differ.
        assertEquals("Array parameters do not have the same length",
                StandIn.run("APPLICATION:plusSantander.generate_domestic_transfer_elixir.dual", values("documentName", "two",
                        "amount", "1,2", "detailsPayments", "Invoice 3")).getError().getMessage());
        // The class is looked up by name before anything is written, and an unknown name ends the
        // run with this message.
        assertEquals("Document Class: 'Santander none' doesn't exist",
                StandIn.run("APPLICATION:plusSantander.generate_domestic_transfer_elixir.dual", values("documentName", "none",
                        "documentClassName", "Santander none", "detailsPayments", "Invoice 3")).getError().getMessage());
        // Year 1990 is outside 1998-9999; the message is compared exactly as the generator builds
        // it.
        assertEquals("Statement  year must be in the range 1998-9999",
                StandIn.run("APPLICATION:plusSantander.generate_zus_transfer_elixir.dual", values("documentName", "zus-old",
                        "payerNIP", "5260250995", "complementaryIdentifierType", "R", "complementaryIdentifierPayer", "1",
                        "depositType", "S", "statementYear", "1990", "statementMonth", "03", "statementNumber", "01",
                        "decisionNumberAgreementTitle", "-")).getError().getCause().getMessage());
        // None of the refused runs above stored a document, checked here for the one named "late".
        assertTrue(FinderFactory.getDocumentFinder().getDocumentsFromProcess(processId).stream()
                .noneMatch(document -> document.getFile().getFileName().startsWith("late")));
    }

    @Test
    void documentClassesAreListedPageByPage() throws Exception {
        ObjectMapper json = new ObjectMapper();
        // The query "santander " with its trailing space encoded as %20 matches both classes, so
        // total is 2. The page at start 1 with limit 1 holds "Santander transfers", the second
        // match after "Santander other".
        JsonNode page = json.readTree(Http.plugin("GET", KEY, "api/document/classes?query=santander%20&start=1&limit=1", null).body());
        assertEquals(2, page.get("total").asInt());
        assertEquals("Santander transfers", page.get("data").get(0).get("name").asText());
        assertEquals("Santander transfers", page.get("data").get(0).get("displayName").asText());
        // A start past the two matches gives an empty data array.
        assertEquals(0, json.readTree(Http.plugin("GET", KEY, "api/document/classes?query=santander%20&start=5&limit=1", null).body())
                .get("data").size());
    }
}
