/*
 * Tests the CPK plugin's data choosers, its cost document import application and its acceptance
 * tasks against a local enova WebAPI server started once for the class. Setup loads the server
 * with VAT rates, payment methods, contractors, accounts, dictionary elements and VAT definitions,
 * then saves two plugin configurations pointing at it that differ only in password. values builds
 * each run's parameters with "configId" defaulting to "enova"; rows runs a data chooser and column
 * picks one column from its rows. Acceptance tests start processes waiting in "wait" whose
 * variable holds a document id, run a task, then check which activities it closed.
 */
package com.valdador.plugin.cpk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model.FileType;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.standin.enova.EnovaWebApiServer;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserResult;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The CPK integration against a local enova WebAPI, named by the plugin's configuration files.
 */
class CpkJobsTest {

    static final String KEY = "com.valdador.plugin-cpk";

    /**
     * Shared by all tests, so documents imported in one test remain for the others; tests read the
     * last document or filter by id rather than counting from zero.
     */
    static EnovaWebApiServer enova;

    @BeforeAll
    static void enova() throws Exception {
        StandIn.server();
        // The operator and database handle here must match those written into the configuration
        // files below.
        enova = EnovaWebApiServer.start("Administrator", "tajne", "CPK");
        enova.addVatRate("23%", "23", false);
        enova.addVatRate("8%", "8", false);
        // The last argument marks an entry blocked: "22%" is the rate left out when skipBlocked is
        // true, and "Gotówka" is the payment method missing from its chooser.
        enova.addVatRate("22%", "22", true);
        enova.addPaymentMethod("Przelew 14 dni", "Przelew", false);
        enova.addPaymentMethod("Gotówka", "Gotówka", true);
        // ACME gets two account numbers, which the contractor bills chooser turns into two rows;
        // the other contractor has no accounts and another city, so neither the bills nor the city
        // search return it.
        enova.addContractor("ACME", "ACME Sp. z o.o.", "PL5260250274", "Warszawa", "PL61109010140000071219812874", "PL27114020040000300201355387");
        enova.addContractor("KOWALSKI", "Jan Kowalski", "", "Gniezno");
        enova.addAccount("2024", "402-01", "Usługi obce IT", "Analityczne");
        enova.addAccount("2024", "402", "Usługi obce", "Syntetyczne");
        enova.addAccount("2023", "401", "Materiały", "Syntetyczne");
        // MPK-01's feature "Kod CPV" becomes the column "kod_cpv"; MPK-99 is blocked, so it
        // appears only when blocked elements are asked for.
        enova.addDictionaryElement("MPK", "MPK-01", "Dział IT", false, Map.of("Kod CPV", "72000000"));
        enova.addDictionaryElement("MPK", "MPK-02", "Dział HR", false, Map.of());
        enova.addDictionaryElement("MPK", "MPK-99", "Zamknięty", true, Map.of());
        enova.addVatDefinition("ZAK-OG", "Zakup", "Na zasadach ogólnych");
        enova.addVatDefinition("SPR-OG", "Sprzedaż", "Na zasadach ogólnych");
        // The second configuration's password differs from the server's, which the web service
        // info test uses to check the refused login.
        configuration("enova", "tajne");
        configuration("enova-wrong-password", "zgadywane");
    }

    @AfterAll
    static void close() {
        enova.close();
    }

    /**
     * Creates a JSON configuration under the plugin key, then saves its content naming the server
     * URL, database handle, operator and the given password.
     */
    static void configuration(String id, String password) throws Exception {
        ConfigurationFileService files = (ConfigurationFileService) StandIn.plugin(KEY).getContext().getBean("configurationFileService");
        files.createFile(KEY, id, FileType.JSON);
        // Built by concatenation, so the values must hold no quotes or backslashes for the JSON to
        // stay valid.
        files.saveFile(KEY, id, new ByteArrayInputStream(("{\"enovaServer\": \"" + enova.getUrl() + "\", \"databaseHandle\": \"CPK\", "
                + "\"operator\": \"Administrator\", \"password\": \"" + password + "\"}").getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * "configId" is put first, so a pair with that key replaces it; values("configId",
     * "enova-wrong-password") gives a one-entry map. An odd number of arguments throws
     * ArrayIndexOutOfBoundsException at the last key.
     */
    static Map<String, String> values(String... keysAndValues) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("configId", "enova");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return values;
    }

    /**
     * An unsuccessful run fails the test with the whole result as the message, before the rows are
     * read.
     */
    static List<Map<String, ?>> rows(String dataChooser, String... keysAndValues) throws Exception {
        InvocationResult result = StandIn.run(dataChooser, values(keysAndValues));
        assertTrue(result.isSuccessful(), result::toString);
        return result.get(DataChooserResult.class).getData();
    }

    /**
     * Keeps row order and gives null for a row without the column.
     */
    static List<Object> column(List<Map<String, ?>> rows, String column) {
        return rows.stream().map(row -> row.get(column)).collect(Collectors.toList());
    }

    /** Imports a cost document of the contractor through the application; the document enova holds then. */
    static InvocationResult importDocument(String number, String contractor) throws Exception {
        // The VAT lists are comma separated, and the second entry has rate "-" with zero amounts,
        // which the application leaves out. So net 100.00 plus VAT 23.00 gives the gross 123.00,
        // and the analytic line puts the 100.00 on account 402-01 under MPK-01.
        return StandIn.run("APPLICATION:enova.updatecostdocument.app", values("dataEwidencji", "2024-05-06", "dataWplywu", "2024-05-06",
                "dataWystawienia", "2024-05-02", "dataOperacji", "2024-05-02", "dataZaewidencjonowaniaVat", "2024-05-06",
                "numerDokumentu", number, "rodzajPodmiotu", "Krajowy", "statusPodmiotu", "PodmiotGospodarczy", "podlegaVat", "true",
                "podmiotKod", contractor, "kwotaBruttoSymbol", "PLN", "kwotaBruttoWartosc", "123.00",
                "pozycjeVatStawkaVat", "23%,-", "pozycjeVatStawkaVatNettoWartosc", "100.00,0", "pozycjeVatStawkaVatVATWartosc", "23.00,0",
                "pozycjeVatStawkaVatOdliczanieVat", "Tak", "pozycjeVatStawkaVatRodzajZakupuVat", "Usługi",
                "opisAnalitycznySymbol", "402-01", "opisAnalitycznyKwotaWartosc", "100.00", "opisAnalitycznyFeaturesMPK", "MPK-01",
                "platnosciSposobZaplaty", "Przelew 14 dni", "platnosciTerminDni", "14", "platnosciRachunekNumer", "PL61109010140000071219812874"));
    }

    /**
     * Takes the id of the last document the server holds, so it relies on the import just made
     * being appended last.
     */
    static long importedDocument(String number) throws Exception {
        assertTrue(importDocument(number, "ACME").isSuccessful());
        List<JsonNode> documents = enova.documents();
        return documents.get(documents.size() - 1).get("ID").asLong();
    }

    /** A process waiting in its activity "wait" with the variable set to the value. */
    static String waiting(String variable, String value) throws Exception {
        // The process definition is made on first use and reused by later calls.
        if (!HostStore.get().processDefinitions().containsKey("cpk-cost")) {
            HostStore.get().define(new ProcessDefinition("cpk", "cpk-cost", "Cost document").addActivity("wait", "Wait for enova", "admin"));
        }
        Map<String, Object> variables = new HashMap<>();
        variables.put(variable, value);
        // Returns the new process id; the process starts in "wait" holding one variable with the
        // given value.
        return ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition("cpk-cost", "admin", null, "cpk", variables));
    }

    /**
     * A process counts as waiting while it has any open activity; an accepted activity leaves
     * none.
     */
    static boolean waits(String processId) {
        return !ServiceFactory.getActivityService().getOpenActivitiesForProcess(processId).isEmpty();
    }

    static Object variable(String processId, String id) {
        return ServiceFactory.getProcessService().getProcessContext(processId).get(id);
    }

    @Test
    void vatRatesLeaveOutBlockedOnesWhenAsked() throws Exception {
        // With skipBlocked true the two unblocked rates remain, in the order they were added; with
        // false all three come back.
        assertEquals(List.of("23%", "8%"), column(rows("enova.vatrates.dc", "skipBlocked", "true"), "kod"));
        assertEquals(3, rows("enova.vatrates.dc", "skipBlocked", "false").size());
    }

    @Test
    void paymentMethodsAreTheUnblockedOnes() throws Exception {
        assertEquals(List.of("Przelew 14 dni"), column(rows("enova.paymentmethods.dc"), "nazwa"));
    }

    @Test
    void contractorsAreFoundByCityWithTheirAddressAndPaymentForm() throws Exception {
        // "warsz" finds "Warszawa", so the city filter matches a fragment regardless of case.
        List<Map<String, ?>> rows = rows("enova.contractors.dc", "miejscowosc", "warsz");
        assertEquals(List.of("ACME"), column(rows, "kod"));
        assertEquals("Warszawa", rows.get(0).get("adres_miejscowosc"));
        assertEquals("PL61109010140000071219812874", rows.get(0).get("rachunek_domyslny"));
        // The payment term comes back as a Long, so it is compared with 14L.
        assertEquals(14L, rows.get(0).get("forma_platnosci_termin_dni"));
    }

    @Test
    void contractorBillsAreOneRowPerAccount() throws Exception {
        // Descending by account number puts ACME's first account before its second, whose number
        // is lower; each account is a row repeating the contractor's code.
        List<Map<String, ?>> rows = rows("enova.contractor_bills.dc", "sortBy", "rachunek_numer", "sortDirection", "DESC");
        assertEquals(List.of("PL61109010140000071219812874", "PL27114020040000300201355387"), column(rows, "rachunek_numer"));
        assertEquals(List.of("ACME", "ACME"), column(rows, "kod"));
    }

    @Test
    void dictionaryElementsCarryTheirFeaturesAsColumns() throws Exception {
        // MPK-99 is absent because blocked elements are left out unless asked for.
        List<Map<String, ?>> rows = rows("enova.dictionary.dc", "nazwaSlownika", "MPK");
        assertEquals(List.of("MPK-01", "MPK-02"), column(rows, "symbol"));
        assertEquals("72000000", rows.get(0).get("kod_cpv"));
        // a dictionary enova has not gives no rows
        assertTrue(rows("enova.dictionary.dc", "nazwaSlownika", "NIEMA").isEmpty());
    }

    @Test
    void dictionaryWithFilterGivesTheMatchingElements() throws Exception {
        // "IT" matches the name of MPK-01, and "MPK-9" matches the symbol MPK-99, which comes back
        // only because pobierzZablokowane is true.
        assertEquals(List.of("Dział IT"), column(rows("enova.dictionaryfilter.dc", "nazwaSlownika", "MPK", "filtr", "IT"), "nazwa"));
        assertEquals(List.of("Zamknięty"),
                column(rows("enova.dictionaryfilter.dc", "nazwaSlownika", "MPK", "filtr", "MPK-9", "pobierzZablokowane", "true"), "nazwa"));
    }

    @Test
    void accountsAreThoseOfThePeriodAndKind() throws Exception {
        // Only "402" is both in the given period and of kind "Syntetyczne"; filtering by symbol
        // "402" also matches "402-01", in the order added.
        assertEquals(List.of("402"), column(rows("enova.accountingrecords.dc", "symbolOkresuObrachunkowego", "2024", "rodzaj2", "Syntetyczne"),
                "symbol"));
        assertEquals(List.of("402-01", "402"), column(rows("enova.accountingrecords.dc", "symbolKonta", "402"), "symbol"));
    }

    @Test
    void vatDefinitionsAreThoseOfTheObligation() throws Exception {
        // Only the definition added with obligation "Zakup" comes back.
        assertEquals(List.of("ZAK-OG"), column(rows("enova.vatdefinitions.dc", "typObowiazku", "Zakup"), "kod"));
    }

    @Test
    void applicationImportsTheCostDocument() throws Exception {
        long id = importedDocument("FV/1/2024");
        JsonNode document = enova.documents().stream().filter(d -> d.get("ID").asLong() == id).findFirst().get();
        // The code's middle part is the number of documents the server holds after this import;
        // e.g. as the fifth document it gets "ZAK/5/2024".
        assertEquals("ZAK/" + enova.documents().size() + "/2024", document.get("Kod").asText());
        assertEquals("ACME", document.get("PodmiotKod").get("Kod").asText());
        assertEquals(123.0, document.get("KwotaBrutto").get("Value").asDouble());
        // the line whose rate is "-" is left out
        assertEquals(1, document.get("PozycjeVAT").size());
        assertEquals("Usługi", document.get("PozycjeVAT").get(0).get("Rodzaj").asText());
        // The MPK symbol comes back as the first feature of the first analytic line.
        assertEquals("MPK-01", document.get("OpisAnalityczny").get(0).get("Features").get(0).get("Value").asText());
        assertEquals(14, document.get("Platnosci").get(0).get("TerminDni").asInt());
    }

    @Test
    void applicationImportsNothingEnovaOrItsOwnChecksRefuse() throws Exception {
        // The count after one import is the baseline that the three attempts below must leave
        // unchanged.
        importedDocument("FV/2/2024");
        int imported = enova.documents().size();
        // the same number of the same contractor and an unknown contractor are refused by enova
        assertTrue(importDocument("FV/2/2024", "ACME").isSuccessful());
        assertTrue(importDocument("FV/3/2024", "NIEZNANY").isSuccessful());
        // a kind of entity enova does not know is refused before anything is sent
        InvocationResult wrongKind = StandIn.run("APPLICATION:enova.updatecostdocument.app", values("dataEwidencji", "2024-05-06",
                "dataWplywu", "2024-05-06", "dataWystawienia", "2024-05-02", "dataOperacji", "2024-05-02",
                "dataZaewidencjonowaniaVat", "2024-05-06", "rodzajPodmiotu", "Zagraniczny", "statusPodmiotu", "PodmiotGospodarczy",
                "podlegaVat", "true"));
        // This run has no number, contractor or amounts and fails outright.
        assertFalse(wrongKind.isSuccessful());
        assertEquals(imported, enova.documents().size());
    }

    @Test
    void postingTaskAcceptsThePostedDocumentsActivities() throws Exception {
        // Two documents are imported but only the first is posted on the server.
        long posted = importedDocument("FV/10/2024");
        long waiting = importedDocument("FV/11/2024");
        // Posting gives the document an accounting number and a date, which the task copies into
        // the named process variables.
        enova.post(posted, "ZAK/2024/000123", LocalDate.of(2024, 5, 20));
        String postedProcess = waiting("posting", String.valueOf(posted));
        String waitingProcess = waiting("posting", String.valueOf(waiting));
        // This process holds the document number instead of its id, so no document id matches it.
        String wrongProcess = waiting("posting", "FV/10/2024");
        // The task gets the definition, activity and id variable to search, and the names of the
        // variables that receive the posting number and date.
        InvocationResult result = StandIn.run("enova.acceptance.ksiegowanie.task", values("processDefId", "cpk-cost", "activityDefId", "wait",
                "variableID", "posting", "variableNumerKsiegowania", "number", "variableDataPlatnosci", "paymentDate"));
        assertTrue(result.isSuccessful(), result::toString);
        assertFalse(waits(postedProcess));
        assertEquals("ZAK/2024/000123", variable(postedProcess, "number"));
        assertEquals("2024-05-20", variable(postedProcess, "paymentDate"));
        assertTrue(waits(waitingProcess) && waits(wrongProcess));
        // The returned report counts one error, written as "Error", a tab and "1/"; which of the
        // two waiting processes it counts is not asserted.
        assertTrue(((String) result.getReturned()).contains("Error\t1/"), (String) result.getReturned());
    }

    @Test
    void paymentTaskAcceptsThePaidDocumentsActivities() throws Exception {
        long paid = importedDocument("FV/20/2024");
        // Payment records a transaction code and a date, which the task copies into "transaction"
        // and "paidOn".
        enova.pay(paid, "TR/555", LocalDate.of(2024, 6, 3));
        String paidProcess = waiting("payment", String.valueOf(paid));
        // The second document is imported and left unpaid, so its process keeps waiting.
        String otherProcess = waiting("payment", String.valueOf(importedDocument("FV/21/2024")));
        InvocationResult result = StandIn.run("enova.acceptance.platnosci.task", values("processDefId", "cpk-cost", "activityDefId", "wait",
                "variableID", "payment", "variableKodTransakcji", "transaction", "variableDataPlatnosci", "paidOn"));
        assertTrue(result.isSuccessful(), result::toString);
        assertFalse(waits(paidProcess));
        assertEquals("TR/555", variable(paidProcess, "transaction"));
        assertEquals("2024-06-03", variable(paidProcess, "paidOn"));
        assertTrue(waits(otherProcess));
    }

    @Test
    void settlementTaskAcceptsTheSettledDocumentsActivities() throws Exception {
        long settled = importedDocument("FV/30/2024");
        long open = importedDocument("FV/31/2024");
        // Settlement records only a date, so this task takes no variable for a code.
        enova.settle(settled, LocalDate.of(2024, 7, 1));
        String settledProcess = waiting("settlement", String.valueOf(settled));
        String openProcess = waiting("settlement", String.valueOf(open));
        InvocationResult result = StandIn.run("enova.acceptance.rozliczenie.task", values("processDefId", "cpk-cost", "activityDefId", "wait",
                "variableID", "settlement", "variableDataPlatnosci", "settledOn"));
        assertTrue(result.isSuccessful(), result::toString);
        assertFalse(waits(settledProcess));
        assertEquals("2024-07-01", variable(settledProcess, "settledOn"));
        // a document not settled yet counts as an error and its activity waits
        assertTrue(waits(openProcess));
        assertTrue(((String) result.getReturned()).contains("Error\t1/"), (String) result.getReturned());
    }

    @Test
    void webServiceInfoTaskNeedsTheRightOperator() throws Exception {
        // values() with no pairs runs with the default "enova" configuration.
        assertTrue(StandIn.run("enova.webserviceinfo.test", values()).isSuccessful());
        InvocationResult refused = StandIn.run("enova.webserviceinfo.test", values("configId", "enova-wrong-password"));
        // The run fails with this error message when the configured password is not the server's.
        assertEquals("Nieprawidłowa nazwa operatora lub hasło.", refused.getError().getMessage());
    }
}
