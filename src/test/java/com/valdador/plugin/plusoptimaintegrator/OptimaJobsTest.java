/*
 * Exercises the Optima integrator's applications against a local Optima web service started once
 * for the class. Setup creates one process shared by all tests, initialises the plugin's
 * configuration through the configuration manager, shows that an export cannot connect before the
 * configuration points at the service, and then writes the configuration file with the server's
 * WSDL address and credentials. Each application runs with arguments built by values, and the
 * tests read as JSON what the server received under each operation name. The refusal test swaps in
 * a wrong password and restores it in finally so later tests still log in.
 */
package com.valdador.plugin.plusoptimaintegrator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.standin.optima.OptimaServer;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Optima exports against a local Optima web service; the plugin's configuration file (Plugin
 * Configuration Manager) points at it.
 */
class OptimaJobsTest {

    static final String KEY = "com.valdador.plugin-plusoptimaintegrator";
    static final ObjectMapper JSON = new ObjectMapper();

    static OptimaServer optima;
    /**
     * Shared by all tests; set in service() before any test runs.
     */
    static String processId;

    @BeforeAll
    static void service() throws Exception {
        StandIn.server();
        optima = OptimaServer.start("operator", "tajne", "FIRMA");
        HostStore.get().define(new ProcessDefinition("optima", "optima-export", "Export").addActivity("export", "Export", "admin"));
        processId = ServiceFactory.getProcessService().createProcess(
                new ProcessBuilderDefinition("optima-export", "admin", null, "optima", new HashMap<>()));
        // The configuration is initialised over HTTP without an address for the service yet, so
        // the export below cannot connect.
        Http.plugin("POST", "com.valdador.plugin-plugin-configuration-manager", "configuration/file/" + KEY + "/initConfiguration", null);
        InvocationResult unset = StandIn.run("plusoptimaintegrator.optima.application.ExportVacationToOptimaApplication", values("employeeNumber",
                "P-16", "vacationType", "U", "vacationStartDate", "2030-06-01", "vacationEndDate", "2030-06-02"));
        assertEquals("Could not connect to the CDN Optima system", unset.getError().getMessage());
        // Only from here on does the configuration point at the local server.
        configuration("tajne");
    }

    @AfterAll
    static void close() {
        optima.close();
    }

    /**
     * Overwrites the plugin's config file with a JSON object of company, WSDL URL, user name and
     * the given password; the password is pasted into the JSON text as it is, so it must not
     * contain quotes.
     */
    static void configuration(String password) throws Exception {
        ConfigurationFileService files = (ConfigurationFileService) StandIn.plugin(KEY).getContext().getBean("configurationFileService");
        files.saveFile(KEY, "config", new ByteArrayInputStream(("{\"company\": \"FIRMA\", \"wsdlURL\": \"" + optima.getWsdlUrl()
                + "\", \"username\": \"operator\", \"password\": \"" + password + "\"}").getBytes(StandardCharsets.UTF_8)));
    }

    static Map<String, String> values(String... keysAndValues) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("@process", processId);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return values;
    }

    static void succeeds(InvocationResult result) {
        assertTrue(result.isSuccessful(), result::toString);
    }

    @Test
    void vacationsAreSentToOptima() throws Exception {
        // A vacation becomes one DodanieUrlopu call with the employee number and end date.
        succeeds(StandIn.run("plusoptimaintegrator.optima.application.ExportVacationToOptimaApplication", values("employeeNumber", "P-17",
                "vacationType", "Urlop wypoczynkowy", "vacationStartDate", "2030-07-01", "vacationEndDate", "2030-07-14")));
        JsonNode vacation = JSON.readTree(optima.getReceived("DodanieUrlopu").get(0));
        assertEquals("P-17", vacation.get("nrPracownika").asText());
        assertEquals("2030-07-14", vacation.get("dataZakonczenia").asText());
        // After the call the server shows no logged-in session, so the application logs out when
        // done.
        assertFalse(optima.isLoggedIn());
    }

    @Test
    void invoicesAreSentToTheVatRegister() throws Exception {
        // List arguments are either "[]" or comma-separated with one item per decree position: two
        // MPK numbers give two positions.
        succeeds(StandIn.run("plusoptimaintegrator.optima.application.ExportInvoiceToOptimaApplication", values("invoiceNumber", "FV/1/2030",
                "supplierNumber", "DOST-1", "dateOfIssueOfTheDocument", "2030-01-10", "documentReceiptDate", "2030-01-11",
                "purchaseDate", "2030-01-09", "paymentDeadline", "2030-01-24", "currency", "PLN", "grossAmountInCurrency", "123",
                "netAmountInCurrency", "100", "paymentMethod", "przelew", "registerName", "ZAKUP", "registerType", "1",
                "settleVat", "true", "settleVat27", "DO_NOT_PASS", "settleVatUe", "false", "applyCorrection", "false",
                "attributeId", "[]", "attributeName", "[]", "attributeValue", "[]", "contractorPaymentAmount", "[]",
                "contractorPaymentMethod", "[]", "contractorPaymentDeadline", "[]", "contractorPaymentCurrency", "[]",
                "MPKNumber", "MPK1,MPK2", "account", "402-1,402-2", "positionDescription", "Papier,Toner", "VATRate", "23,23",
                "VATAmount", "11.5,11.5", "positionGrossAmount", "61.5,61.5", "positionNetAmount", "50,50", "costType", "K,K",
                "deduction", "TAK,TAK")));
        JsonNode invoice = JSON.readTree(optima.getReceived("DodajPozycjeDoRejestruVAT").get(0));
        assertEquals("FV/1/2030", invoice.get("numerFaktury").asText());
        assertTrue(invoice.get("czyRozliczacVat").asBoolean());
        // settleVat true reaches the server as true, while settleVat27 DO_NOT_PASS arrives as a
        // JSON null.
        assertTrue(invoice.get("czyRozliczacVat27").isNull());
        assertEquals(2, invoice.get("vDecreePositions").size());
        assertEquals("MPK2", invoice.get("vDecreePositions").get(1).get("mpk").asText());
    }

    @Test
    void archiveFilesAreAttachedInBase64() throws Exception {
        // A document class and a stored text file supply the file id that base64 mode reads.
        DocumentClass scans = new DocumentClass();
        scans.setName("Optima scans");
        HostStore.get().add(scans);
        DocumentDefinition definition = new DocumentDefinition();
        definition.setDocumentClassId(scans.getId());
        definition.setInputStream(new ByteArrayInputStream("faktura".getBytes(StandardCharsets.UTF_8)));
        definition.setUserName("admin");
        definition.setFileName("faktura.txt");
        WfDocument document = ServiceFactory.getDocumentService().addDocument(definition);
        succeeds(StandIn.run("plusoptimaintegrator.optima.application.AttachFileToDocumentInOptima", values("postingIdentifier", "ZAK/7",
                "attachmentMode", "base64", "fileIdentifier", String.valueOf(document.getFile().getId()), "fileName", "faktura.txt")));
        JsonNode attachment = JSON.readTree(optima.getReceived("PodlaczDokumentDoRejestruVAT").get(0));
        assertEquals("ZAK/7", attachment.get("identKsieg").asText());
        // The attachment holds the posting id and the file content, compared with the base64
        // encoding of the same bytes.
        assertEquals(Base64.getEncoder().encodeToString("faktura".getBytes(StandardCharsets.UTF_8)), attachment.get("plik").asText());
    }

    @Test
    void refusalsReachTheUserAsTranslatedMessages() throws Exception {
        // An empty employee number, and link mode without a file id, both give the same translated
        // refusal.
        InvocationResult empty = StandIn.run("plusoptimaintegrator.optima.application.ExportVacationToOptimaApplication", values("employeeNumber", "",
                "vacationType", "U", "vacationStartDate", "2030-07-01", "vacationEndDate", "2030-07-14"));
        assertEquals("Incorrect passed parameter values", empty.getError().getMessage());
        InvocationResult path = StandIn.run("plusoptimaintegrator.optima.application.AttachFileToDocumentInOptima", values("postingIdentifier", "ZAK/7",
                "attachmentMode", "link", "fileName", "faktura.txt"));
        assertEquals("Incorrect passed parameter values", path.getError().getMessage());
        // With the wrong password the export cannot log in; finally puts the right one back even
        // if the assertion fails.
        configuration("zgadywane");
        try {
            InvocationResult login = StandIn.run("plusoptimaintegrator.optima.application.ExportVacationToOptimaApplication", values("employeeNumber",
                    "P-18", "vacationType", "U", "vacationStartDate", "2030-08-01", "vacationEndDate", "2030-08-02"));
            assertEquals("Could not log into the CDN Optima system", login.getError().getMessage());
        } finally {
            configuration("tajne");
        }
        // The failed login sent no vacation for P-18.
        assertEquals(0, optima.getReceived("DodanieUrlopu").stream().filter(text -> text.contains("P-18")).count());
    }
}
