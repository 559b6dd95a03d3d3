/*
 * Runs the jasfbgclient plugin's components against a local jasFbg server and a database created
 * by EgeriaDatabase. Class setup replaces nine JAS-FBG parameters with the local services'
 * addresses and logins, keeps the old values in before and restores them in restore. It also
 * creates a company table in which company 7 has the code JASFBG, and defines the arch_nalezn and
 * koszty processes. Tests run components through StandIn.run, call servlet controllers with get
 * and post, which passes JSON in the jSon query parameter, and call the SOAP ArchiveService with
 * hand-built envelopes. Tests that change a parameter restore it in finally.
 */
package com.valdador.plugin.jasfbgclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.jasfbgclient.costdocuments.setters.OracleResponse;
import com.valdador.plugin.jasfbgclient.costdocuments.setters.OracleResponseService;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.IndexType;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.standin.egeria.EgeriaDatabase;
import com.valdador.pwfl.standin.jasfbg.JasFbgServer;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.form.validator.error.ValidationErrors;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The JAS-FBG client's jobs: the receivables application and the booking number setter and validator (run through the
 * start), and the cost document controllers (HTTP); the JAS FBG services are a local replacement.
 */
class JasFbgClientJobsTest {

    static final String KEY = "com.valdador.plugin-jasfbgclient";
    /**
     * Parameter names in the order services pairs them with values: SETTINGS[i] receives
     * values[i].
     */
    static final String[] SETTINGS = { "JASFBGSERVICE.URL", "JASFBGSERVICE.LOGIN", "JASFBGSERVICE.PASS", "NALEZNOSCI_WS_URL", "WS_USER", "WS_PASS",
            "EGERIA.URL", "EGERIA.USER", "EGERIA.PASS" };
    /**
     * The parameter values from before this class ran, returned by StandIn.parameter when each was
     * set.
     */
    static final Map<String, String> before = new HashMap<>();
    static JasFbgServer jasFbg;
    static JdbcTemplate db;

    @BeforeAll
    static void services() throws Exception {
        StandIn.server();
        jasFbg = JasFbgServer.start("jasfbg", "tajne");
        // Must match SETTINGS in length and order, since the loop indexes both by i; the
        // EgeriaDatabase.create result is stored as EGERIA.URL.
        String[] values = { jasFbg.getServiceUrl(), "\"jasfbg\"", "tajne", jasFbg.getReceivablesUrl(), "jasfbg:", "tajne",
                EgeriaDatabase.create("egeria-test", "egeria", "haslo"), "egeria", "haslo" };
        for (int i = 0; i < SETTINGS.length; i++) {
            // StandIn.parameter sets the value in the JAS-FBG category and returns the previous
            // one, which restore writes back.
            before.put(SETTINGS[i], StandIn.parameter("JAS-FBG", SETTINGS[i], values[i]));
        }
        db = new JdbcTemplate(HostDatabase.dataSource());
        // IF NOT EXISTS and MERGE keep the setup repeatable on a database that already holds the
        // table or row; company 7 coded JASFBG ties the receivable added for 7 to processes that
        // name firma "JASFBG".
        db.execute("CREATE TABLE IF NOT EXISTS pm_jas_firma (id INT PRIMARY KEY, kod_firmy VARCHAR(20))");
        db.execute("MERGE INTO pm_jas_firma KEY (id) VALUES (7, 'JASFBG')");
        for (String id : new String[] { "arch_nalezn", "koszty" }) {
            // Both definitions share the single activity usupelnienie_danych, assigned to admin,
            // and are added only when absent.
            if (!HostStore.get().processDefinitions().containsKey(id)) {
                HostStore.get().define(new ProcessDefinition("jasfbg", id, id).addActivity("usupelnienie_danych", "Uzupełnienie danych", "admin"));
            }
        }
    }

    @AfterAll
    static void restore() throws Exception {
        for (String key : SETTINGS) {
            StandIn.parameter("JAS-FBG", key, before.get(key));
        }
        jasFbg.close();
    }

    static String process(String definition, Map<String, Object> variables) {
        // Starts a process as admin in package jasfbg; the variables are copied into a new
        // HashMap, so immutable Map.of arguments are never handed over as they are.
        return ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition(definition, "admin", null, "jasfbg", new HashMap<>(variables)));
    }

    static Object variable(String processId, String id) {
        return ServiceFactory.getProcessService().getProcessContext(processId).get(id);
    }

    /**
     * A non-200 answer fails the test with the body as the message.
     */
    static String get(String path) throws Exception {
        var response = Http.plugin("GET", KEY, path, null);
        assertEquals(200, response.statusCode(), response.body());
        return response.body();
    }

    static String post(String path, String json) throws Exception {
        // The controllers take their input as a URL-encoded JSON string in the jSon query
        // parameter, not as a request body.
        var response = Http.plugin("POST", KEY, path + "?jSon=" + URLEncoder.encode(json, StandardCharsets.UTF_8), null);
        assertEquals(200, response.statusCode(), response.body());
        return response.body();
    }

    static JsonNode json(String text) throws Exception {
        return new ObjectMapper().readTree(text);
    }

    static String q(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    @Test
    void thePluginIsActive() throws Exception {
        assertEquals(Plugin.PluginState.ACTIVE, StandIn.plugin(KEY).getState(), StandIn.plugin(KEY).getSystemStartupErrorMessage());
    }

    @Test
    void receivableDataOfTheServiceGoIntoTheProcessAndEndTheTask() throws Exception {
        // The receivable is stored for company 7 under the document number the process carries
        // below.
        jasFbg.addReceivable(7, "FV/12/2024", new JSONObject().put("DocumentDate", "2024-03-05T10:15:00").put("IsElectronic", true)
                .put("PaymentMethod", "przelew").put("CustomerCode", "K100").put("AmountNet", 100.5).put("CustomerTaxId", "5260250274")
                .put("CustomerFullName", "Odbiorca SA").put("Branch", "GDY").put("Person", "Jan Kowalski").put("Tax", 23.12)
                .put("Currency", "PLN").put("ForeignNumber", "OB/1"));
        // akcja starts empty; actionParameter names it as the variable that receives the next
        // step.
        String processId = process("arch_nalezn", Map.of("numer_dokumentu", "FV/12/2024", "firma", "JASFBG", "akcja", ""));

        InvocationResult result = StandIn.run("jas-fbg-client.get-accounts-receivable-data", Map.of("@process", processId, "actionParameter", "akcja"));

        assertTrue(result.isSuccessful(), result::toString);
        assertEquals("Faktura zarchiwizowana", variable(processId, "status"));
        assertEquals("zakoncz", variable(processId, "akcja"));
        // Only the date part of the service's timestamp is kept, and IsElectronic true becomes
        // "Tak".
        assertEquals("2024-03-05", variable(processId, "data_wystawienia"));
        assertEquals("Tak", variable(processId, "dokument_elektroniczny"));
        assertEquals("K100", variable(processId, "kod_klienta"));
    }

    @Test
    void anUnknownReceivableOrCompanySendsTheTaskToVerification() throws Exception {
        // An unknown number for a known company and an unknown company code both end in
        // verification.
        for (String company : new String[] { "JASFBG", "BRAK" }) {
            String processId = process("arch_nalezn", Map.of("numer_dokumentu", "FV/404", "firma", company, "akcja", ""));
            InvocationResult result = StandIn.run("jas-fbg-client.get-accounts-receivable-data", Map.of("@process", processId, "actionParameter", "akcja"));
            assertTrue(result.isSuccessful(), result::toString);
            assertEquals("Oczekuje na weryfikację", variable(processId, "status"));
            assertEquals("przeslij_do_weryfikacji", variable(processId, "akcja"));
        }
    }

    @Test
    void theBookingNumbersOfTheProcessFillOnlyEmptyVariablesOnce() throws Exception {
        // numer_ksiegowy_rezerwy already holds "R/0", so the response's R/2024/3 is not written
        // there; only empty variables are filled.
        String processId = process("koszty", Map.of("numer_wlasny", "", "numer_ksiegowy_rezerwy", "R/0", "id_systemu_egeria", "",
                "id_systemu_egeria_rezer", ""));
        // The stored response is keyed by process id; getOracleResponseByPorcessId reads it back.
        OracleResponseService.addOracleResponse(new OracleResponse(processId, "FK/2024/15", "R/2024/3", "7781", ""));

        InvocationResult result = StandIn.run("jas-fbg-client.set-own-no", Map.of("@process", processId));

        assertTrue(result.isSuccessful(), result::toString);
        assertEquals("FK/2024/15", variable(processId, "numer_wlasny"));
        assertEquals("R/0", variable(processId, "numer_ksiegowy_rezerwy"));
        assertEquals("7781", variable(processId, "id_systemu_egeria"));
        // After setting, the stored invoice number is empty, so a second run has no number left to
        // fill in.
        assertEquals("", OracleResponseService.getOracleResponseByPorcessId(processId).getInvoiceOracleNo());
    }

    @Test
    void bookingInEgeriaKeepsTheDocumentNumberForTheSetter() throws Exception {
        // Map.of takes at most ten pairs, so the remaining variables are added to the mutable
        // copy.
        Map<String, Object> costs = new HashMap<>(Map.of("data_wystawienia", "2024-03-05", "kwota_netto", 100.0, "waluta", "PLN",
                "numer_obcy", "FV/77/2024", "kod_klienta", "143557", "kategoria_dokumentu", "Faktury spedycyjne", "numer_wlasny", "",
                "id_systemu_egeria", ""));
        costs.put("numer_ksiegowy_rezerwy", "");
        costs.put("id_systemu_egeria_rezer", "");
        // Amounts and descriptions are parallel arrays: position i has amount [i] and description
        // [i].
        costs.put("kwota_netto_pozycji", new String[] { "60.00", "40.00" });
        costs.put("opis_pozycji", new String[] { "Fracht", "Cło" });
        String processId = process("koszty", costs);

        // The validator books the document into the database and returns ValidationErrors, which
        // are empty on success.
        ValidationErrors errors = StandIn.run("jas-fbg-client.booking-validator", Map.of("@process", processId)).get(ValidationErrors.class);

        assertTrue(errors.areEmpty(), errors::toString);
        // The booked document is found among the database's documents by its foreign number.
        Map<String, Object> booked = EgeriaDatabase.documents("egeria-test").stream()
                .filter(document -> "FV/77/2024".equals(document.get("numer_obcy"))).findFirst().orElseThrow();
        // The date text is stored as an SQL DATE, and both positions are kept in order.
        assertEquals(java.sql.Date.valueOf("2024-03-05"), booked.get("data_wystawienia"));
        assertEquals(100.0, booked.get("kwota_netto"));
        assertEquals(2, ((java.util.List<?>) booked.get("pozycje")).size());
        assertEquals("Cło", ((java.util.List<Map<String, Object>>) booked.get("pozycje")).get(1).get("opis_pozycji"));
        // After booking, set-own-no writes the booked document's number into both variables.
        InvocationResult set = StandIn.run("jas-fbg-client.set-own-no", Map.of("@process", processId));
        assertTrue(set.isSuccessful(), set::toString);
        assertEquals(booked.get("numer"), variable(processId, "numer_wlasny"));
        assertEquals(booked.get("numer"), variable(processId, "id_systemu_egeria"));
    }

    @Test
    void aRefusedPositionUndoesTheWholeBooking() throws Exception {
        Map<String, Object> costs = new HashMap<>(Map.of("numer_obcy", "FV/78/2024", "kod_klienta", "143557", "numer_wlasny", ""));
        // The second position has an empty amount; the database refuses it with ORA-20002, and no
        // part of the document remains, not even the first position.
        costs.put("kwota_netto_pozycji", new String[] { "60.00", "" });
        costs.put("opis_pozycji", new String[] { "Fracht", "Bez kwoty" });
        String processId = process("koszty", costs);

        ValidationErrors errors = StandIn.run("jas-fbg-client.booking-validator", Map.of("@process", processId)).get(ValidationErrors.class);

        assertTrue(errors.getMessage().startsWith("Nie powiodło się księgowanie: ORA-20002"), errors::toString);
        assertTrue(EgeriaDatabase.documents("egeria-test").stream().noneMatch(document -> "FV/78/2024".equals(document.get("numer_obcy"))));
        // A response is still stored for the process, with an empty invoice number.
        assertEquals("", OracleResponseService.getOracleResponseByPorcessId(processId).getInvoiceOracleNo());
    }

    @Test
    void bookingWithoutTheEgeriaDatabaseIsRefusedWithTheValidatorsMessage() throws Exception {
        // EGERIA.URL is cleared for this test, and its previous value comes back in finally.
        String url = StandIn.parameter("JAS-FBG", "EGERIA.URL", "");
        try {
            String processId = process("koszty", Map.of("numer_obcy", "FV/79/2024", "kod_klienta", "1", "numer_wlasny", ""));
            ValidationErrors errors = StandIn.run("jas-fbg-client.booking-validator", Map.of("@process", processId)).get(ValidationErrors.class);
            assertTrue(errors.getMessage().startsWith("Nie powiodło się księgowanie: Brak ustawienia EGERIA.URL"), errors::toString);
        } finally {
            StandIn.parameter("JAS-FBG", "EGERIA.URL", url);
        }
    }

    @Test
    void documentsCounterTellsWhetherADocumentOfTheClassIsAttached() throws Exception {
        // An existing class of that name is reused, so the name is not added twice.
        DocumentClass costs = ServiceFactory.getDocumentClassService().getDocumentClass("Dokumenty kosztowe JAS");
        if (costs == null) {
            costs = new DocumentClass();
            costs.setName("Dokumenty kosztowe JAS");
            HostStore.get().add(costs);
        }
        String processId = process("koszty", Map.of());
        DocumentDefinition document = new DocumentDefinition();
        document.setDocumentClassId(costs.getId());
        document.setFileName("fv.pdf");
        document.setUserName("admin");
        document.setProcessId(processId);
        // The document is attached to the process and to its first open activity.
        document.setActivityId(ServiceFactory.getActivityService().getOpenActivitiesForProcess(processId).get(0).getActivityId());
        document.setInputStream(new ByteArrayInputStream("%PDF-1.4".getBytes(StandardCharsets.UTF_8)));
        ServiceFactory.getDocumentService().addDocument(document);

        // "true" for the class of the attached document; "false" for an id 1000 higher, for which
        // this process has no document.
        assertEquals("true", post("custom/servlet/DocumentsCounter", "{\"processId\":\"" + processId + "\",\"classId\":\"" + costs.getId() + "\"}"));
        assertEquals("false", post("custom/servlet/DocumentsCounter", "{\"processId\":\"" + processId + "\",\"classId\":\"" + (costs.getId() + 1000) + "\"}"));
        // a class id that is no number: the controller's error answer (no body)
        assertEquals("", post("custom/servlet/DocumentsCounter", "{\"processId\":\"" + processId + "\",\"classId\":\"x\"}"));
    }

    @Test
    void exchangeRateIsTheNewestBeforeTheDay() throws Exception {
        // Rates on three days: the rate for a day is the newest one strictly before it, so asking
        // for the third day gives the second day's 4.33, and asking for the first day finds none
        // and answers with an empty body.
        db.update("INSERT INTO pm_cuf_currencyexchangerate (code, date, tableno, mid) VALUES ('XJF', DATE '2024-03-01', '1/A', 4.31), "
                + "('XJF', DATE '2024-03-04', '2/A', 4.33), ('XJF', DATE '2024-03-05', '3/A', 4.35)");

        assertEquals("4.33", post("custom/servlet/getExchangeRate", "{\"currency\":\"XJF\",\"date\":\"2024-03-05\"}"));
        assertEquals("", post("custom/servlet/getExchangeRate", "{\"currency\":\"XJF\",\"date\":\"2024-03-01\"}"));
    }

    @Test
    void userDataOfAKnownUserAndNoneOfAnUnknownOne() throws Exception {
        JsonNode admin = json(get("custom/servlet/getUserData?userName=admin"));
        // A known user's data carry the full name, and an unknown user gives an empty JSON object.
        assertEquals(ServiceFactory.getUserService().getUser("admin").getFullName(), admin.get("fullName").asText());
        assertEquals("{}", get("custom/servlet/getUserData?userName=nikt-taki"));
    }

    @Test
    void decreeColumnsToHideFollowCategoryLabelAndCompany() throws Exception {
        // Category, label and company id together choose the columns: for forwarding invoices,
        // label EKT7 and company 8, the answer names procent and rodzaj_paliwa but not
        // oplaty_dodatkowe.
        JsonNode forwarding = json(get("custom/servlet/getColumnList?documentCategory=" + q("Faktury spedycyjne") + "&labelId=EKT7&identyfikator_firmy=8"));
        assertTrue(forwarding.toString().contains("\"procent\""), forwarding::toString);
        assertTrue(!forwarding.toString().contains("oplaty_dodatkowe") && forwarding.toString().contains("rodzaj_paliwa"), forwarding::toString);
        // For vehicle costs with company 3 the answer names nr_zlecenia but not rodzaj_paliwa, so
        // the same column is handled differently by category.
        JsonNode vehicles = json(get("custom/servlet/getColumnList?documentCategory=" + q("Koszty eksploatacyjne – pojazdy") + "&labelId=A&identyfikator_firmy=3"));
        assertTrue(!vehicles.toString().contains("rodzaj_paliwa") && vehicles.toString().contains("nr_zlecenia"), vehicles::toString);
    }

    @Test
    void eseDataComeFromTheNamedQueryFilteredByEseAndCompany() throws Exception {
        // The controller runs the query registered as v_koszty_ese in pm_querydatachooser, then
        // filters its rows.
        db.execute("CREATE TABLE IF NOT EXISTS jas_koszty_ese (identyfikator VARCHAR(20), identyfikator_firmy VARCHAR(20), opis VARCHAR(100))");
        db.update("INSERT INTO jas_koszty_ese VALUES ('ESE1', '1', 'Czynsz'), ('ESE1', '2', 'Media'), ('ESE2', '1', 'Leasing')");
        db.update("INSERT INTO pm_querydatachooser (name, query) VALUES ('v_koszty_ese', 'SELECT identyfikator, identyfikator_firmy, opis FROM jas_koszty_ese')");

        // Of the three rows, only the one with ESE1 and company 2 passes both filters.
        JsonNode rows = json(get("custom/servlet/getESEData?ese_id=ESE1&company_id=2"));
        assertEquals(1, rows.size(), rows::toString);
        assertEquals("Media", rows.get(0).get("opis").asText());
    }

    @Test
    void defaultTypeAndSectionComeFromTheFlaggedRow() throws Exception {
        db.execute("CREATE TABLE IF NOT EXISTS pm_cust_kategoria_rodzaj_sekcja (kategoria_dokumentu VARCHAR(20), rodzaj_dokumentu VARCHAR(20), "
                + "sekcja_rejestru VARCHAR(20), default_type VARCHAR(2))");
        // Category POL has two types, PUB flagged 1 and PUX flagged 0, each with one section; the
        // controller is called with the category's name and still finds these rows.
        db.update("INSERT INTO pm_cust_kategoria_rodzaj_sekcja VALUES ('POL', 'PUB', 'ZPOZ', '1'), ('POL', 'PUX', 'ZKRA', '0')");
        db.update("MERGE INTO pm_datachooser_queries KEY (name) VALUES ('v_rodzaje_dokumentow', "
                + "'SELECT rodzaj_dokumentu FROM pm_cust_kategoria_rodzaj_sekcja WHERE kategoria_dokumentu = :kategoria_dokumentu')");
        db.update("MERGE INTO pm_datachooser_queries KEY (name) VALUES ('v_sekcje_rejestrow', 'SELECT sekcja_rejestru FROM pm_cust_kategoria_rodzaj_sekcja "
                + "WHERE kategoria_dokumentu = :kategoria_dokumentu AND rodzaj_dokumentu = :rodzaj_dokumentu')");

        // two types of the category: the one flagged as default
        assertEquals("PUB", json(get("custom/servlet/getDefaultType?documentCategory=" + q("Polisy ubezpieczeniowe"))).get("result").asText());
        // one section of the category and type: that one
        assertEquals("ZKRA", json(get("custom/servlet/getDefaultSection?documentCategory=" + q("Polisy ubezpieczeniowe") + "&documentType=PUX"))
                .get("result").asText());
    }

    @Test
    void defaultAcceptorIsNoneForAUserWithoutSuperiors() throws Exception {
        // admin has no superiors, so no acceptor is returned and the answer is an empty object.
        assertEquals("{}", get("custom/servlet/getDefaultAcceptI?documentCategory=" + q("Rezerwy kosztowe") + "&documentType=REZ&meritUserName=admin"));
    }

    @Test
    void declarationDataComeFromTheJasFbgServiceForAMainDocument() throws Exception {
        jasFbg.addDeclaration("24PL301000E0000017", "2024-02-28T00:00:00", "5861005999", 4411, "GDY");
        // The main URL leaves data_zgloszenia, numer_wlasny and nip_kontrahenta empty, so filled
        // values must come from the service; each call appends its own typ_dokumentu.
        String main = "custom/dokcel/getDocumentData?numer_ewidencyjny=24PL301000E0000017&data_zgloszenia=&numer_wlasny=&nip_kontrahenta=&typ_operacji="
                + q("Dodanie dokumentu") + "&typ_czynnosci=E&typ_dokumentu=";

        JsonNode found = json(get(main + q("Dokument główny")));
        // The service's timestamp comes back as a date, and the own number as text.
        assertEquals("2024-02-28", found.get("data_zgloszenia").asText());
        assertEquals("5861005999", found.get("nip_kontrahenta").asText());
        assertEquals("4411", found.get("numer_wlasny").asText());
        // another kind of document: the values given come back
        assertEquals("", json(get(main + q("Załącznik"))).get("nip_kontrahenta").asText());
    }

    @Test
    void aWrongServicePasswordLeavesTheGivenValues() throws Exception {
        // With a wrong password the lookup fails although the declaration exists, so the answer
        // repeats the values given in the query; finally restores the password.
        String password = StandIn.parameter("JAS-FBG", "JASFBGSERVICE.PASS", "zle");
        try {
            jasFbg.addDeclaration("24PL301000E0000018", "2024-02-28T00:00:00", "5861005999", 4412, "GDY");
            JsonNode answer = json(get("custom/dokcel/getDocumentData?numer_ewidencyjny=24PL301000E0000018&data_zgloszenia=2024-01-01&numer_wlasny=1"
                    + "&nip_kontrahenta=123&typ_operacji=" + q("Dodanie dokumentu") + "&typ_czynnosci=E&typ_dokumentu=" + q("Dokument główny")));
            assertEquals("2024-01-01", answer.get("data_zgloszenia").asText());
            assertEquals("123", answer.get("nip_kontrahenta").asText());
        } finally {
            StandIn.parameter("JAS-FBG", "JASFBGSERVICE.PASS", password);
        }
    }

    @Test
    void datesMoreThanThreeStartedMonthsApartAreInvalid() throws Exception {
        // The issue date after the receipt date is valid, a receipt date three months after the
        // issue date is invalid, and an unparsable date makes the controller answer with an empty
        // body.
        assertEquals("DATE_VALID", post("custom/servlet/CheckDate", "{\"dataWplywu\":\"2024-01-15\",\"dataWystawienia\":\"2024-04-14\"}"));
        assertEquals("DATE_INVALID", post("custom/servlet/CheckDate", "{\"dataWplywu\":\"2024-04-15\",\"dataWystawienia\":\"2024-01-15\"}"));
        assertEquals("", post("custom/servlet/CheckDate", "{\"dataWplywu\":\"nie-data\",\"dataWystawienia\":\"2024-01-15\"}"));
    }

    @Test
    void reopenedIsAProcessThatReachedTheReopeningTask() throws Exception {
        // The definition's only activity is zadanie_29, so its processes start in that task and
        // count as reopened; koszty processes start in usupelnienie_danych and do not.
        if (!HostStore.get().processDefinitions().containsKey("koszty_ponowne")) {
            HostStore.get().define(new ProcessDefinition("jasfbg", "koszty_ponowne", "koszty").addActivity("zadanie_29", "Ponowne otwarcie", "admin"));
        }
        assertEquals("TRUE", post("custom/servlet/ReopenProcessStatus", "{\"processId\":\"" + process("koszty_ponowne", Map.of()) + "\"}"));
        assertEquals("FALSE", post("custom/servlet/ReopenProcessStatus", "{\"processId\":\"" + process("koszty", Map.of()) + "\"}"));
    }

    static String soap(String operation, String arguments) throws Exception {
        // Builds a SOAP 1.1 envelope by hand, with the operation in the service's namespace, and
        // posts it to /services/ArchiveService on the server's port; arguments are raw XML
        // elements such as arg0 and are not escaped.
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                URI.create("http://localhost:" + StandIn.server().getPort() + "/services/ArchiveService"))
                .header("Content-Type", "text/xml; charset=UTF-8").POST(HttpRequest.BodyPublishers.ofString(
                        "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><a:" + operation
                                + " xmlns:a=\"http://services.P0063.jasfbgclient.plugin.valdador.com/\">" + arguments + "</a:" + operation
                                + "></s:Body></s:Envelope>")).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, response.statusCode(), response.body());
        return response.body();
    }

    /** A file "sad.pdf" (8 bytes) archived in the class with the index values. */
    static Long archive(DocumentClass documentClass, Map<Long, Object> indexes) {
        // The content is the 8 bytes of "%PDF-1.4", and no process is attached; the returned id is
        // the one on addDocument's result.
        DocumentDefinition document = new DocumentDefinition();
        document.setDocumentClassId(documentClass.getId());
        document.setFileName("sad.pdf");
        document.setUserName("admin");
        document.setIndexes(new HashMap<>(indexes));
        document.setInputStream(new ByteArrayInputStream("%PDF-1.4".getBytes(StandardCharsets.UTF_8)));
        return ServiceFactory.getDocumentService().addDocument(document).getId();
    }

    @Test
    void archiveServiceGivesAFileOverSoapAndLooksUpNoMrnWithAnApostrophe() throws Exception {
        // the MRN search reads the customer's class tables pm_idx0001-0005, which other tests' document classes hold here
        DocumentClass customs = new DocumentClass();
        customs.setName("Dokumenty celne JAS");
        HostStore.get().add(customs);
        Long fileId = archive(customs, Map.of());
        // the file's content, base64
        assertTrue(soap("getFileByFileId", "<arg0>" + fileId + "</arg0>").contains("<return>JVBERi0xLjQ=</return>"));
        // an MRN with an apostrophe is not looked up: no documents
        assertTrue(!soap("findDocumentsByMrnNumber", "<arg0>24PL'1</arg0>").contains("<return>"));
    }

    @Test
    void archiveServiceFindsTheFilesOfABarcodeInTheClassesOfTheCategoryOverSoap() throws Exception {
        DocumentClass customs = new DocumentClass();
        customs.setName("Dokumenty celne JAS z kodem");
        // The two indexes are kept so their ids can be written into the configuration's mapping.
        DocumentClassIndex barcode = customs.addIndex(new DocumentClassIndex(null, "Kod kreskowy", IndexType.STRING));
        DocumentClassIndex mrn = customs.addIndex(new DocumentClassIndex(null, "Numer MRN", IndexType.STRING));
        HostStore.get().add(customs);
        Long fileId = archive(customs, Map.of(barcode.getId(), "KK-001", mrn.getId(), "24PL301000E0000100"));
        // The configuration maps category "Celne" to this class, names the barcode index and maps
        // index names to index ids; the file is deleted when the JVM exits.
        Path config = Files.createTempFile("dodawanie-do-archiwum", ".json");
        config.toFile().deleteOnExit();
        Files.writeString(config, "{\"grupy_dokumentow\":{\"Celne\":{\"klasy_dokumentow\":{\"" + customs.getId() + "\":{\"id\":" + customs.getId()
                + ",\"nazwa\":\"Dokumenty celne\",\"nazwa_kod_kreskowy\":\"Kod kreskowy\",\"mapping\":{\"Kod kreskowy\":" + barcode.getId()
                + ",\"Numer MRN\":" + mrn.getId() + "}}}}}}");
        // the configuration's path is read when the configuration is first used
        String before = StandIn.parameter("JAS-FBG", "DODAWANIE_DOKUMENTOW_ARCH_CONFIG", config.toString());
        try {
            String found = soap("findDocumentsInCategory", "<arg0>Celne</arg0><arg1>KK-001</arg1>");
            // Status 0 with the file's id, its size of 8 bytes, its name and the MRN index value.
            assertTrue(found.contains("<status>0</status>") && found.contains("<fileId>" + fileId + "</fileId>") && found.contains("<fileSize>8</fileSize>")
                    && found.contains("<fullFileName>sad.pdf</fullFileName>") && found.contains("<value>24PL301000E0000100</value>"), found);
            // no file of the barcode, and a category the configuration doesn't hold: their status codes
            assertTrue(soap("findDocumentsInCategory", "<arg0>Celne</arg0><arg1>KK-404</arg1>").contains("<status>-3</status>"));
            assertTrue(soap("findDocumentsInCategory", "<arg0>Inne</arg0><arg1>KK-001</arg1>").contains("<status>-2</status>"));
        } finally {
            StandIn.parameter("JAS-FBG", "DODAWANIE_DOKUMENTOW_ARCH_CONFIG", before);
        }
    }
}
