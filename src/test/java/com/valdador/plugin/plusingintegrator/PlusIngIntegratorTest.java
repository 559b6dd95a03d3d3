/*
 * Runs the plugin's two transfer jobs, PLA and INT, through StandIn.run against a process and a
 * fresh document class, then reads the archived file back from disk to check its content. Each
 * test makes its own uniquely named document class, so the files() filter only sees what that test
 * archived. The document class lookup is checked over HTTP, one page inside the single match and
 * one page past it. The helpers at the bottom build the inputs, create the process and locate the
 * archived file.
 */
package com.valdador.plugin.plusingintegrator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.util.ServiceFactory;

import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * The ING plugin's jobs through the running start: the MultiCash transfer files (domestic PLA and
 * international INT) archived as documents of a process, the document class lookup, and the
 * field checks the files rest on.
 */
class PlusIngIntegratorTest {

    /**
     * Plugin key that Http.plugin puts in the request path to reach the plugin's controllers.
     */
    private static final String KEY = "com.valdador.plugin-plus-ing-integrator";
    /**
     * Component ids passed to StandIn.run; PLA and INT are used as the code names them.
     */
    private static final String PLA = "plusingintegrator.application.MultiCashPlaTransfer";
    private static final String INT = "plusingintegrator.application.MultiCashIntTransfer";

    @Test
    void multiCashPlaTransferArchivesTheTransferFileInTheProcess() throws Exception {
        // The helper appends System.nanoTime() to the prefix, so this class name belongs to this
        // test alone.
        String documentClass = documentClass("ING PLA");
        String processId = process();

        // pla() returns a complete, valid set of values; other tests start from it and overwrite
        // one field to provoke a failure.
        InvocationResult result = StandIn.run(PLA, pla(documentClass, processId, "REF001"));

        assertTrue(result.isSuccessful(), result::toString);
        // archived() asserts that exactly one file exists for the class and that it has this name,
        // then returns its text.
        String content = archived(documentClass, "przelewy.pla");
        assertTrue(content.contains("REF001"), content);
        assertTrue(content.contains("INGBPLPWXXX"), content);
    }

    @Test
    void multiCashPlaTransferAnswersAMissingMandatoryFieldWithItsName() throws Exception {
        String documentClass = documentClass("ING PLA");
        Map<String, String> values = pla(documentClass, process(), "REF002");
        // An empty principal name must be rejected, and the error names the field by its label,
        // "Principal name", not by its key.
        values.put("principalName", "");

        InvocationResult result = StandIn.run(PLA, values);

        assertFalse(result.isSuccessful());
        assertTrue(String.valueOf(result.getError()).contains("\"Principal name\" is mandatory"), result::toString);
        // A failed run must archive nothing, so the list for this test's own class is still empty.
        assertTrue(files(documentClass).isEmpty());
    }

    @Test
    void multiCashPlaTransferRejectsTransferArraysOfDifferentLengths() throws Exception {
        String documentClass = documentClass("ING PLA");
        Map<String, String> values = pla(documentClass, process(), "REF003");
        // Two comma-separated amounts, while the other per-transfer fields hold one value, give
        // arrays of different lengths; the job must fail before it writes any file.
        values.put("amount", "100.50,20");

        InvocationResult result = StandIn.run(PLA, values);

        assertFalse(result.isSuccessful());
        assertTrue(files(documentClass).isEmpty());
    }

    @Test
    void multiCashIntTransferArchivesTheTransferFileAndChecksFeesUnlessTheBeneficiaryPays() throws Exception {
        String documentClass = documentClass("ING INT");
        String processId = process();
        // A LinkedHashMap keeps the order in which the values are put, which is the order
        // StandIn.run receives them.
        Map<String, String> values = new LinkedHashMap<>();
        values.put("@process", processId);
        values.put("documentClassName", documentClass);
        values.put("documentName", "przelewy.int");
        values.put("reference", "INT001");
        values.put("principalBankNumber", "10501012");
        values.put("principalName", "ACME");
        values.put("principalAddress", "Warszawa");
        values.put("principalAccountNumber", "PL61109010140000071219812874");
        values.put("transferDate", "2026-12-18");
        values.put("amount", "250.75");
        values.put("feesExchangeDate", "2026-12-18");
        values.put("customerReferenceNumber", "CR1");
        values.put("currency", "EUR");
        values.put("transferType", "S");
        // The value is a JSON array holding one empty string, which leaves an optional
        // per-transfer field blank.
        values.put("intermediaryBankSwiftCode", "[\"\"]");
        values.put("beneficiaryBankSwiftCode", "DEUTDEFFXXX");
        values.put("beneficiaryBankName", "[\"\"]");
        values.put("beneficiaryBankAddress", "[\"\"]");
        values.put("beneficiaryBankCountryCode", "DE");
        values.put("beneficiaryAccountNumber", "DE89370400440532013000");
        values.put("beneficiaryName", "Muller");
        values.put("beneficiaryAddress", "Berlin");
        values.put("beneficiaryCountryCode", "DE");
        values.put("paymentDetails", "Invoice1");
        // With BEN the four fee fields below may stay blank; the second half of this test flips
        // the mode and expects them to be required.
        values.put("feesPaymentMode", "BEN");
        values.put("feesAccountNumber", "[\"\"]");
        values.put("feesExchangeRate", "[\"\"]");
        values.put("feesExchangeMode", "[\"\"]");
        values.put("feesExchangeCurrency", "[\"\"]");

        InvocationResult result = StandIn.run(INT, values);

        assertTrue(result.isSuccessful(), result::toString);
        String content = archived(documentClass, "przelewy.int");
        assertTrue(content.contains("INT001") && content.contains("DEUTDEFFXXX"), content);

        // The same map is reused with only the mode changed, so the failure can come only from the
        // blank fees account number.
        values.put("feesPaymentMode", "OUR");
        InvocationResult ours = StandIn.run(INT, values);
        assertFalse(ours.isSuccessful());
        // No file check follows here; the assertions only cover the error text naming "Fees
        // account number".
        assertTrue(String.valueOf(ours.getError()).contains("\"Fees account number\" is mandatory"), ours::toString);
    }

    @Test
    void documentClassesControllerPagesTheMatchingClassesByName() throws Exception {
        // Starts the host server before the request; documentClass() would do this as well.
        StandIn.server();
        String name = documentClass("Zz ING lookup");
        // The name contains spaces, so it is URL-encoded as UTF-8 before it goes into the query.
        HttpResponse<String> response = Http.plugin("GET", KEY,
                "api/documentClasses?query=" + URLEncoder.encode(name, StandardCharsets.UTF_8) + "&start=0&limit=5", null);

        assertEquals(200, response.statusCode(), response.body());
        JsonNode page = new ObjectMapper().readTree(response.body());
        // A total of 1 holds because the nanoTime suffix makes the name match no other class.
        assertEquals(1, page.get("total").asInt(), response.body());
        assertEquals(name, page.get("data").get(0).get("name").asText());

        // With a single match, start=3 lies past the end of the results, so the page must still
        // answer 200 with an empty data array.
        HttpResponse<String> beyond = Http.plugin("GET", KEY,
                "api/documentClasses?query=" + URLEncoder.encode(name, StandardCharsets.UTF_8) + "&start=3&limit=5", null);
        assertEquals(200, beyond.statusCode(), beyond.body());
        assertEquals(0, new ObjectMapper().readTree(beyond.body()).get("data").size());
    }

    private static Map<String, String> pla(String documentClass, String processId, String reference) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("@process", processId);
        values.put("documentClassName", documentClass);
        values.put("documentName", "przelewy.pla");
        values.put("reference", reference);
        values.put("principalBankSwiftCode", "INGBPLPWXXX");
        values.put("principalName", "ACME");
        values.put("principalAddress", "Warszawa");
        values.put("principalBankNumber", "10501012");
        values.put("principalAccountNumber", "61109010140000071219812874");
        values.put("feesAccountNumber", "61109010140000071219812874");
        // Left empty; the archived file is still expected under documentName.
        values.put("filename", "");
        values.put("transferDate", "2026-12-18");
        values.put("amount", "100.50");
        values.put("beneficiaryBankSwiftCode", "PKOPPLPWXXX");
        values.put("transferType", "S");
        values.put("customerReferenceNumber", "CR1");
        values.put("currency", "PLN");
        values.put("beneficiaryCountryCode", "PL");
        values.put("beneficiaryBankCountryCode", "PL");
        values.put("beneficiaryBankName", "PKO");
        values.put("beneficiaryBankAddress", "Warszawa");
        values.put("beneficiaryAccountNumber", "PL27114020040000300201355387");
        values.put("beneficiaryName", "Kowalski");
        values.put("beneficiaryAddress", "Krakow");
        values.put("paymentDetails", "Faktura1");
        values.put("feesPaymentMode", "SHA");
        // A JSON array with one empty string, giving an extra-data field of one blank entry.
        values.put("extraData", "[\"\"]");
        // Zero-padded fixed-width values, passed as strings so their leading zeros stay.
        values.put("extraDeadline", "000");
        values.put("transferNumber", "000001");
        values.put("shipmentNumber", "0001");
        return values;
    }

    /**
     * Creates and stores a bare document class with no indexes and returns its name, since the
     * jobs take the class by name.
     */
    private static String documentClass(String prefix) throws Exception {
        StandIn.server();
        DocumentClass documentClass = new DocumentClass();
        // The nanoTime suffix keeps names apart between tests that run against the same shared
        // HostStore.
        documentClass.setName(prefix + " " + System.nanoTime());
        HostStore.get().add(documentClass);
        return documentClass.getName();
    }

    private static String process() throws Exception {
        // The definition lives in the shared HostStore, so it is defined only when no earlier call
        // has added it.
        if (!HostStore.get().processDefinitions().containsKey("ing-transfers")) {
            HostStore.get().define(new ProcessDefinition("plusingintegrator", "ing-transfers", "ING transfers").addActivity("task", "Task", "admin"));
        }
        // Starts a new process as admin with no variables; the returned id is what pla() puts
        // under "@process".
        return ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition("ing-transfers", "admin", null, "plusingintegrator",
                new HashMap<>()));
    }

    /**
     * Collects every stored file whose document class has this name; files without a class are
     * skipped so getName() is never called on null.
     */
    private static List<WfFile> files(String documentClass) {
        return HostStore.list(HostStore.get().files()).stream()
                .filter(file -> file.getDocumentClass() != null && documentClass.equals(file.getDocumentClass().getName()))
                .collect(Collectors.toList());
    }

    /**
     * Returns the text of the single file archived in the class, failing when there are zero or
     * several files or when the name differs.
     */
    private static String archived(String documentClass, String fileName) throws Exception {
        List<WfFile> files = files(documentClass);
        assertEquals(1, files.size());
        assertEquals(fileName, files.get(0).getFileName());
        // Reads the archived copy from its full path on disk as UTF-8, so the assertions check the
        // bytes that were written.
        return Files.readString(Paths.get(files.get(0).getFullPath()), StandardCharsets.UTF_8);
    }
}
