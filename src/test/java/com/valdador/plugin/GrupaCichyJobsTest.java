/*
 * Runs the plugin's web controllers, actions, scheduled and automatic tasks and one validator,
 * then checks the process state, context variables and database rows they change. @BeforeAll
 * registers four process definitions and an outside database holding accounting views and tables.
 * The dictionary and contractor tests fill that database through outsideSql before running a task.
 * at and step place a process at one open activity and read it back, while roleOnce and roles set
 * up and read position roles. agreement and insertAgreement build rental rows, and classNamed and
 * fullAgreementClass reuse document classes by name because all tests share one store.
 */
package com.valdador.plugin;

import static com.valdador.plugin.ValdadorFixtures.activity;
import static com.valdador.plugin.ValdadorFixtures.context;
import static com.valdador.plugin.ValdadorFixtures.definition;
import static com.valdador.plugin.ValdadorFixtures.document;
import static com.valdador.plugin.ValdadorFixtures.documentClass;
import static com.valdador.plugin.ValdadorFixtures.outsideDatabaseNamed;
import static com.valdador.plugin.ValdadorFixtures.outsideSql;
import static com.valdador.plugin.ValdadorFixtures.process;
import static com.valdador.plugin.ValdadorFixtures.rows;
import static com.valdador.plugin.ValdadorFixtures.run;
import static com.valdador.plugin.ValdadorFixtures.sql;
import static com.valdador.plugin.ValdadorFixtures.unique;
import static com.valdador.plugin.ValdadorFixtures.user;
import static com.valdador.plugin.ValdadorFixtures.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.WorkflowEngine;
import com.valdador.pwfl.workflow.activity.ActivityEntity;
import com.valdador.pwfl.workflow.activity.ActivityState;
import com.valdador.pwfl.workflow.form.validator.error.ValidationErrors;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.ProcessEntity;
import com.valdador.pwfl.workflow.process.ProcessState;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The jobs of 014 (invoice circulation with the accounting system, car rental agreements): through the start. */
class GrupaCichyJobsTest {

    /**
     * The same plugin key as in DrgerardJobsTest, sent with every Http.plugin call.
     */
    static final String KEY = DrgerardJobsTest.KEY;

    /**
     * Invoice circulation, with the matching activity and the wait for booking data that the
     * scheduled tasks complete.
     */
    static ProcessDefinition invoices;
    /**
     * The same two waits under other ids. Separate -su tasks handle this definition.
     */
    static ProcessDefinition ownUse;
    /**
     * Agreement archiving: waiting for required documents, for the end of a rental and for data
     * modification.
     */
    static ProcessDefinition agreements;
    /**
     * Host process for the document controller and validator tests.
     */
    static ProcessDefinition documents;

    @BeforeAll
    static void world() throws Exception {
        // The server must be up before definitions and the outside database are registered.
        StandIn.server();
        invoices = definition("proces_obiegu_faktur", "proces_obie", "czy_faktura_jest_zgodna", "oczekiwanie_na_dane_z_symfonii", "koniec");
        ownUse = definition("sam_uzyw", "su", "czy_faktura_zgodna", "oczekiwanie_na_dane_z_symfonii", "koniec");
        agreements = definition("proces_archiwizacji_umow", "proces_a_u", "oczekiwanie_na_wymagane_dokumenty", "oczekiwanie_na_zakonczenie_wynajmu",
                "modyfikacja_danych_umowy", "archiwum");
        documents = definition("gc_dokumenty", "gc_dok", "weryfikacja", "koniec");
        // The first name is the one later passed as dbName, and the second is the outside database
        // itself. The statements create the views and tables that the dictionary tasks read, as
        // plain tables.
        outsideDatabaseNamed("SYMFONIA", "FKF_GCZ", "CREATE SCHEMA WERCOM",
                "CREATE TABLE WERCOM.Wercom_Definicje_Dokumentow_View (dSkrot VARCHAR(10), dNazwa VARCHAR(100))",
                "CREATE TABLE WERCOM.Wercom_Slowniki_View (rokId INT, pozycja INT, element VARCHAR(20), nazwa_planu_kont VARCHAR(50), "
                        + "skrot_planu_kont VARCHAR(20), typ INT, syntet INT, nazwa_slownika VARCHAR(50), skrot_slownika VARCHAR(20))",
                "CREATE TABLE WERCOM.Wercom_Kontrahent_View (id INT, nazwa VARCHAR(200), nip VARCHAR(30), miejscowosc VARCHAR(50), ulica VARCHAR(50), "
                        + "numer_domu VARCHAR(10), numer_mieszkania VARCHAR(10), kod_pocztowy VARCHAR(10), kod VARCHAR(50), jednostka_powiązana INT, "
                        + "pozycja INT, PESEL VARCHAR(20), REGON VARCHAR(20), NIP_UE VARCHAR(20), notatka VARCHAR(100), data_modyfikacji VARCHAR(30))",
                // the server matches schema names in any case: the view is named [Wercom] too
                "CREATE SCHEMA Wercom", "CREATE SYNONYM Wercom.Wercom_Kontrahent_View FOR WERCOM.Wercom_Kontrahent_View",
                "CREATE TABLE dbo.MPK_Valdador (id VARCHAR(10), typ VARCHAR(10), numer VARCHAR(10), nazwa VARCHAR(100), aktywny VARCHAR(5))",
                "CREATE TABLE dbo.Koszty_rodzajowe (id VARCHAR(10), typ VARCHAR(10), numer VARCHAR(10), nazwa VARCHAR(100), aktywny VARCHAR(5))");
    }

    // web controllers

    @Test
    void newTableRowGetsTheVatRateOfItsAmounts() throws Exception {
        // The rate table is emptied so only 23% and 8% exist.
        sql("DELETE FROM pm_cust_stawka_vat", "INSERT INTO pm_cust_stawka_vat VALUES ('23%', 23), ('8%', 8)");

        // VAT 8 on net 100 is 8% of the net amount, so the row matches the rate stored as 8.
        JSONObject row = new JSONObject(addRow("{\"kwota_netto_tab\": 100, \"kwota_vat_tab\": 8, \"kwota_brutto_tab\": 108}"));
        assertEquals("8%", row.getString("stawka_vat"));

        // 7.5% is no rate: the amounts are cleared
        JSONObject odd = new JSONObject(addRow("{\"kwota_netto_tab\": 100, \"kwota_vat_tab\": 7.5, \"kwota_brutto_tab\": 107.5}"));
        // When the amounts match no rate, kwota_vat_tab comes back as 0 and the reply has no
        // stawka_vat key at all.
        assertEquals(0, odd.getInt("kwota_vat_tab"));
        assertFalse(odd.has("stawka_vat"));
    }

    /**
     * Sends the row JSON URL-encoded in alldata and returns the reply body, which the callers
     * parse as a single JSON object.
     */
    private static String addRow(String json) throws Exception {
        return Http.plugin("GET", KEY, "addrow/addonerow?alldata=" + URLEncoder.encode(json, StandardCharsets.UTF_8), null).body();
    }

    @Test
    void versionsOfTheActivityDocumentsOfAClass() throws Exception {
        DocumentClass contracts = documentClass("Umowy GC");
        String process = process(documents, Map.of());
        WfDocument contract = document(contracts, process, activity(process), "umowa.pdf", "marek", Map.of());
        // A document of another class on the same activity checks that the class filter applies.
        document(documentClass("Inne GC"), process, activity(process), "x.pdf", "admin", Map.of());

        // A POST with every parameter in the query string and no body.
        JSONObject result = new JSONObject(Http.plugin("POST", KEY, "docs/version/info?documentclass=" + URLEncoder.encode(contracts.getName(),
                StandardCharsets.UTF_8) + "&processid=" + process + "&activityid=" + activity(process), null).body());

        assertEquals(1, result.getInt("total"));
        JSONObject version = result.getJSONArray("data").getJSONObject(0);
        // docId is compared as text. The uploader and file name must be those passed to
        // document().
        assertEquals(String.valueOf(contract.getId()), version.getString("docId"));
        assertEquals("marek", version.getString("uploader"));
        assertEquals("umowa.pdf", version.getString("fileName"));
    }

    // actions

    @ParameterizedTest
    @ValueSource(strings = { "add-row-custom", "change-data-in-table-custom", "gc.document-info-versions", "gc.maximum.text.length",
            "gc-tools-get-document-class-in-process" })
    void actionIsRegisteredWithItsScript(String id) throws Exception {
        // Each id must be an ACTION whose ActionsScript path begins with scripts/.
        assertTrue(StandIn.component(ComponentKind.ACTION, id).getDefinition().getAttribute("ActionsScript").toString().startsWith("scripts/"));
    }

    // scheduled tasks: invoice circulation

    /** A process of the definition at the given step, with the variables. */
    static String at(ProcessDefinition definition, String activityDefId, Map<String, Object> variables) {
        String process = process(definition, variables);
        ProcessEntity entity = HostStore.get().processes().get(process);
        // Terminating every activity of the new process leaves activityDefId as the only open one
        // once it is reopened.
        WorkflowEngine.close(entity, entity.getState(), ActivityState.TERMINATED);
        // RUNNING is restored so the reopened activity belongs to a running process.
        entity.setState(ProcessState.RUNNING);
        WorkflowEngine.openActivity(entity, activityDefId);
        return process;
    }

    /**
     * TERMINATED activities are skipped so the ones closed by at are not matched. orElseThrow
     * fails the test when none is live.
     */
    static ActivityEntity step(String process, String activityDefId) {
        return WorkflowEngine.activities(HostStore.get().processes().get(process)).stream()
                .filter(activity -> activity.getActivityDefinitionId().equals(activityDefId) && activity.getState() != ActivityState.TERMINATED)
                .findFirst().orElseThrow();
    }

    @Test
    void goodsInvoicesPassOnceTheReceiptIsMatched() throws Exception {
        String matched = unique("DOK");
        String pending = unique("DOK");
        // matched has a filled row, whose NULL column must come out as an empty nr_kpz. pending
        // has an empty row and must stay waiting.
        sql("INSERT INTO pm_cust_f_magazynowa_tabela_zgodnosci VALUES ('" + matched + "', 'tak', 'F1', 'PZ1', NULL, 'brak'), ('" + pending
                + "', '', NULL, NULL, NULL, NULL)");
        // powod starts empty, so filling it from the row is visible.
        String process = at(invoices, "czy_faktura_jest_zgodna", Map.of("identyfikator_dokumentu", matched, "powod", ""));
        String waiting = at(invoices, "czy_faktura_jest_zgodna", Map.of("identyfikator_dokumentu", pending));
        // other points at the same matched row but sits in the ownUse definition. It stays open
        // until the -su task runs.
        String other = at(ownUse, "czy_faktura_zgodna", Map.of("identyfikator_dokumentu", matched));

        run("accept-bufor-task-gcz-fm", values());

        assertEquals("zatwierdz", step(process, "czy_faktura_jest_zgodna").getActionName());
        // dokument_zgodny is expected upper case as TAK, although the row holds tak.
        assertEquals("TAK", context(process).get("dokument_zgodny"));
        assertEquals("PZ1", context(process).get("nr_pz"));
        assertEquals("", context(process).get("nr_kpz"));
        assertEquals("brak", context(process).get("powod"));
        assertTrue(step(waiting, "czy_faktura_jest_zgodna").isOpen());
        // the own use process has a task of its own
        assertTrue(step(other, "czy_faktura_zgodna").isOpen());
        run("accept-bufor-task-gcz-fm-su", values());
        assertEquals(ActivityState.COMPLETED, step(other, "czy_faktura_zgodna").getState());
    }

    @Test
    void invoicesPassOnceTheAccountingSystemConfirmsTheBooking() throws Exception {
        String booked = unique("DOK");
        // One confirmation row for the document, with booking id SYM-9 and a booking date.
        sql("INSERT INTO Wf_sage_confirmed VALUES ('" + booked + "', 'SYM-9', DATE '2024-06-30')");
        // zamknieto_proforme is true, and only this value is exercised.
        String process = at(invoices, "oczekiwanie_na_dane_z_symfonii", Map.of("identyfikator_dokumentu", booked, "zamknieto_proforme", true));
        String own = at(ownUse, "oczekiwanie_na_dane_z_symfonii", Map.of("identyfikator_dokumentu", booked));

        // Each definition has its own task, so both are run before checking.
        run("accept-bufor-task-gcz-fk", values());
        run("accept-bufor-task-gcz-fk-su", values());

        assertEquals(ActivityState.COMPLETED, step(process, "oczekiwanie_na_dane_z_symfonii").getState());
        assertEquals("SYM-9", context(process).get("id_ksiegowania"));
        // The booking date must come back as yyyy-MM-dd text.
        assertEquals("2024-06-30", context(process).get("data_ksiegowania"));
        assertEquals(ActivityState.COMPLETED, step(own, "oczekiwanie_na_dane_z_symfonii").getState());
        assertEquals("SYM-9", context(own).get("id_ksiegowania"));
    }

    @Test
    void acceptorPositionsGetTheirInvoiceRoles() throws Exception {
        user("merytor", "m@example.com");
        String first = unique("AKC1-");
        String second = unique("AKC2-");
        // first is a position held by merytor, while second has no user. Each symbol is listed in
        // one of the two acceptor tables.
        sql("INSERT INTO pm_positions (positionname, positionsymbol, userid) SELECT 'Akceptujący', '" + first + "', objectid FROM usertable WHERE userid = 'merytor'",
                "INSERT INTO pm_positions (positionname, positionsymbol) VALUES ('Akceptujący II', '" + second + "')",
                "INSERT INTO pm_cust_temp_uzytkownicy_akc1 VALUES ('" + first + "')",
                "INSERT INTO pm_cust_temp_uzytkownicy_akc2 VALUES ('" + second + "')");
        // Roles are inserted only when absent because the database outlives a single test.
        roleOnce("proces_obiegu_faktur", "proces_obie", "pf_akceptujacy_merytorycznie");
        roleOnce("proces_obiegu_faktur", "proces_obie", "pf_akceptujacy_ii_stopnia");

        run("add-role-to-users-gcz", values());

        // Each position must end up with exactly the role of its table, whether or not a user
        // holds it.
        assertEquals(List.of("pf_akceptujacy_merytorycznie"), roles(first));
        assertEquals(List.of("pf_akceptujacy_ii_stopnia"), roles(second));
    }

    static void roleOnce(String packageId, String processDefId, String roleId) throws Exception {
        // The role row is inserted only when no row with that roleid exists, so repeated calls
        // never duplicate it.
        if (rows("SELECT id FROM pm_roles WHERE roleid = '" + roleId + "'").isEmpty()) {
            sql("INSERT INTO pm_roles (roleid, rolename, packageid, processdefid) VALUES ('" + roleId + "', '" + roleId + "', '" + packageId + "', '"
                    + processDefId + "')");
        }
    }

    static List<Object> roles(String position) throws Exception {
        // Role ids reach the position through pm_position_role. They are returned in the order the
        // database gives.
        return rows("SELECT r.roleid FROM pm_roles r JOIN pm_position_role pr ON pr.roleid = r.id JOIN pm_positions p ON p.id = pr.positionid "
                + "WHERE p.positionsymbol = '" + position + "'").stream().map(row -> row.get("roleid")).collect(Collectors.toList());
    }

    // scheduled tasks: dictionaries of the accounting system

    @Test
    void registryTypesAreCopiedAfresh() throws Exception {
        // The view is emptied first so only FZ and KP exist in the source.
        outsideSql("FKF_GCZ", "DELETE FROM WERCOM.Wercom_Definicje_Dokumentow_View",
                "INSERT INTO WERCOM.Wercom_Definicje_Dokumentow_View VALUES ('FZ', 'Faktura zakupu'), ('KP', 'Korekta')");
        // A local row that must be gone after the copy.
        sql("INSERT INTO pm_cust_typ_rejestru (wartosc, opis) VALUES ('OLD', 'stary')");

        run("get-registry-type", values("dbName", "SYMFONIA"));

        // Ordering by id checks both content and numbering. FZ must have id 1, which a plain
        // DELETE would not give on an identity column.
        List<Map<String, Object>> types = rows("SELECT id, wartosc FROM pm_cust_typ_rejestru ORDER BY id");
        assertEquals(List.of("FZ", "KP"), types.stream().map(row -> row.get("wartosc")).collect(Collectors.toList()));
        // the identity starts again
        assertEquals(1, types.get(0).get("id"));
    }

    @Test
    void plansOfAccountsDictionariesAreCopied() throws Exception {
        // The two entries differ only in their number values, such as syntet 80 against 82. Only
        // E1 is expected in pm_cust_zst.
        outsideSql("FKF_GCZ", "INSERT INTO WERCOM.Wercom_Slowniki_View VALUES (2024, 1, 'E1', 'Plan', 'PL', 1, 80, 'Zlecenia', 'ZL'), "
                + "(2024, 2, 'E2', 'Plan', 'PL', 1, 82, 'Inne', 'IN')");

        run("get-zst", values("dbName", "SYMFONIA"));

        assertEquals(List.of("E1"), rows("SELECT element FROM pm_cust_zst").stream().map(row -> row.get("element")).collect(Collectors.toList()));
    }

    @Test
    void costCentresAreUpdatedAddedAndRemoved() throws Exception {
        // Locally, 100 has an old name, and 200 is missing from the source.
        sql("DELETE FROM pm_cust_mpks_acceptances", "INSERT INTO pm_cust_mpks_acceptances VALUES ('1', 'A', '100', 'Stara nazwa', '1'), "
                + "('2', 'A', '200', 'Usunięte', '1')");
        // In the source, 100 is renamed and 300 is new with aktywny 0.
        outsideSql("FKF_GCZ", "DELETE FROM dbo.MPK_Valdador", "INSERT INTO dbo.MPK_Valdador VALUES ('1', 'A', '100', 'Nowa nazwa', '1'), "
                + "('3', 'B', '300', 'Dodane', '0')");

        run("get-mpks", values("dbName", "SYMFONIA"));

        Map<Object, Object> names = rows("SELECT numer, nazwa FROM pm_cust_mpks_acceptances").stream()
                .collect(Collectors.toMap(row -> row.get("numer"), row -> row.get("nazwa")));
        // 100 must take the new name, 300 is added despite aktywny 0, and 200 is removed.
        assertEquals(Map.of("100", "Nowa nazwa", "300", "Dodane"), names);
    }

    @Test
    void typesOfCostsAreCopiedFromTheirDatabase() throws Exception {
        outsideSql("FKF_GCZ", "INSERT INTO dbo.Koszty_rodzajowe VALUES ('7', 'K', '401', 'Materiały', '1')");

        run("get-types-of-costs", values("dbName", "SYMFONIA"));

        assertEquals(List.of("Materiały"), rows("SELECT nazwa FROM pm_cust_types_of_costs").stream().map(row -> row.get("nazwa"))
                .collect(Collectors.toList()));
    }

    @Test
    void contractorsAreCopiedKeepingTheInactiveOnes() throws Exception {
        // Alfa's NIP contains dashes and a space, and Beta's source position is 502.
        outsideSql("FKF_GCZ", "DELETE FROM WERCOM.Wercom_Kontrahent_View",
                "INSERT INTO WERCOM.Wercom_Kontrahent_View VALUES (11, 'Alfa', '123-45-67 890', 'Łódź', 'Długa', '1', '2', '90-001', 'ALF', 0, 501, "
                        + "NULL, NULL, NULL, NULL, '2024-01-01'), (12, 'Beta', '999', 'Kielce', 'Krótka', '3', NULL, '25-001', 'BET', 0, 502, NULL, "
                        + "NULL, NULL, NULL, '2024-01-02')");
        // The local table has one inactive row for position 502 under an old name.
        sql("DELETE FROM pm_cust_DaneKh", "INSERT INTO pm_cust_DaneKh (nazwa, kontrahent, aktywny) VALUES ('Beta stara', 502, 0)");

        run("get-contractors", values("dbName", "SYMFONIA"));

        // After the copy there are two rows with ids restarting at 1. Alfa's NIP keeps only its
        // digits, so 123-45-67 890 becomes 1234567890. Alfa is active, and Beta, inactive before,
        // stays inactive.
        List<Map<String, Object>> contractors = rows("SELECT id, nazwa, nip, kontrahent, aktywny FROM pm_cust_DaneKh ORDER BY id");
        assertEquals(2, contractors.size());
        assertEquals(1, contractors.get(0).get("id"));
        assertEquals("1234567890", contractors.get(0).get("nip"));
        assertEquals(1, contractors.get(0).get("aktywny"));
        assertEquals(0, contractors.get(1).get("aktywny"));
    }

    @Test
    void contractorOfATaxNumberOrNameIsAddedOrUpdated() throws Exception {
        // This contractor exists only in the source and is found by NIP 5551112233.
        outsideSql("FKF_GCZ", "INSERT INTO WERCOM.Wercom_Kontrahent_View VALUES (21, 'Gamma SA', '5551112233', 'Opole', 'Polna', '7', NULL, "
                + "'45-001', 'GAM', 0, 601, NULL, NULL, NULL, NULL, '2024-02-02')");
        String process = process(documents, Map.of());

        run("download-contractor-by-nip-app", values("@process", process, "nip_value", "5551112233", "dbName", "SYMFONIA"));
        assertEquals(List.of("Gamma SA"), rows("SELECT nazwa FROM pm_cust_DaneKh WHERE kontrahent = 601").stream().map(row -> row.get("nazwa"))
                .collect(Collectors.toList()));

        // After the source city changes, the lookup by name must update the one row for position
        // 601 rather than add another.
        outsideSql("FKF_GCZ", "UPDATE WERCOM.Wercom_Kontrahent_View SET miejscowosc = 'Nysa' WHERE id = 21");
        run("download-contractor-by-name-app", values("@process", process, "name_value", "Gamma SA", "dbName", "SYMFONIA"));
        assertEquals(List.of("Nysa"), rows("SELECT miejscowosc FROM pm_cust_DaneKh WHERE kontrahent = 601").stream()
                .map(row -> row.get("miejscowosc")).collect(Collectors.toList()));
    }

    // scheduled tasks: car rental agreements

    static Map<String, Object> agreement(String id, String status) {
        // Builds one rental row keyed by column. The ids built from id keep rows distinct, and the
        // lower-case registration number with spaces makes normalisation visible.
        Map<String, Object> row = new HashMap<>();
        row.put("agreement_id", id);
        row.put("autorent_agreement_id", "AR-" + id);
        row.put("autoteam_agreement_id", "AT-" + id);
        row.put("car_group_prefix", "G1");
        row.put("date_from", "2024-03-01 10:00:00");
        row.put("date_to", "2024-03-05 10:00:00");
        row.put("brand", "Skoda");
        row.put("model", "Octavia");
        row.put("registration_number", "el 12 345");
        row.put("vin", "VIN" + id);
        row.put("client_name", "Jan");
        row.put("client_surname", "Nowak");
        row.put("mileage_from", "1000");
        row.put("mileage_to", "1500");
        // This rent type is the paid rental, which the documents test also uses for typ_umowy.
        row.put("rent_type", "Umowa najmu – umowa za udostępnienie samochodu odpłatnie");
        row.put("rent_status", status);
        return row;
    }

    @Test
    void agreementsOfTheRentalServiceAreStored() throws Exception {
        String id = unique("AG");
        JSONObject reply = new JSONObject().put("status", 200).put("data", new org.json.JSONArray().put(new JSONObject(agreement(id, "Wydane klientowi"))));
        // Port 0 lets the system choose a free port. The handler records each query and replies
        // with reply.
        HttpServer service = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        List<String> queries = new java.util.ArrayList<>();
        service.createContext("/agreements", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
            // Response headers with the exact body length must be sent before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        service.start();
        // stop(0) in finally shuts the server even when the task throws.
        try {
            // The token, dealer id and endpoint URL go in param1, param2 and param3, as the
            // recorded query confirms.
            run("auto-rent-data-scheduled-task", values("param1", "token-1", "param2", "D1",
                    "param3", "http://localhost:" + service.getAddress().getPort() + "/agreements"));
        } finally {
            service.stop(0);
        }

        // Exactly one request, carrying api_token and dealer_id in that order.
        assertEquals(List.of("api_token=token-1&dealer_id=D1"), queries);
        Map<String, Object> stored = rows("SELECT * FROM pm_cust_auto_rent_data WHERE agreement_id = '" + id + "'").get(0);
        // el 12 345 is stored upper case without spaces, as EL12345. wf_status starts at 0, and
        // the next two tests expect 1 and 2 later on.
        assertEquals("EL12345", stored.get("registration_number"));
        assertEquals(0, stored.get("wf_status"));
    }

    @Test
    void newAgreementsStartAnArchivingProcess() throws Exception {
        String id = unique("AG");
        insertAgreement(agreement(id, "Wydane klientowi"));

        run("create-pau-process", values());

        // Processes are found by their id_umowy variable, so exactly one must carry this
        // agreement.
        List<String> started = HostStore.list(HostStore.get().processes()).stream().filter(process -> id.equals(process.getVariables().get("id_umowy")))
                .map(process -> process.getProcessId()).collect(Collectors.toList());
        assertEquals(1, started.size());
        // The driver name is client_name and client_surname joined by a space.
        assertEquals("Jan Nowak", context(started.get(0)).get("imie_i_nazwisko_kierowc"));
        assertEquals(1, rows("SELECT wf_status FROM pm_cust_auto_rent_data WHERE agreement_id = '" + id + "'").get(0).get("wf_status"));
    }

    static void insertAgreement(Map<String, Object> row) throws Exception {
        // The column list and values come from one HashMap's keySet and values, which iterate in
        // the same order, so they line up. Every value is quoted as text.
        sql("INSERT INTO pm_cust_auto_rent_data (" + String.join(", ", row.keySet()) + ") VALUES ("
                + row.values().stream().map(value -> "'" + value + "'").collect(Collectors.joining(", ")) + ")");
    }

    @Test
    void finishedRentalsCloseTheirWaitingTask() throws Exception {
        String id = unique("AG");
        insertAgreement(agreement(id, "Wynajem zakończony"));
        // The finished rental has a waiting process, and so does a rental still handed out.
        String process = at(agreements, "oczekiwanie_na_zakonczenie_wynajmu", Map.of("id_umowy", id));
        String running = unique("AG");
        insertAgreement(agreement(running, "Wydane klientowi"));
        String waiting = at(agreements, "oczekiwanie_na_zakonczenie_wynajmu", Map.of("id_umowy", running));

        run("check-if-rent-is-finished", values());

        // The finished one is closed with zakoncz, the car brand is copied into marka, and
        // wf_status becomes 2. The other must stay open.
        assertEquals("zakoncz", step(process, "oczekiwanie_na_zakonczenie_wynajmu").getActionName());
        assertEquals("Skoda", context(process).get("marka"));
        assertEquals(2, rows("SELECT wf_status FROM pm_cust_auto_rent_data WHERE agreement_id = '" + id + "'").get(0).get("wf_status"));
        assertTrue(step(waiting, "oczekiwanie_na_zakonczenie_wynajmu").isOpen());
    }

    @Test
    void agreementTasksWaitForTheirRequiredDocuments() throws Exception {
        DocumentClass signed = classNamed("Umowy podpisane", "Kod kreskowy", "Dokument podłączony");
        DocumentClass returns = classNamed("Protokoły zwrotu", "Kod kreskowy", "Dokument podłączony");
        // paid has both a signed agreement and a return protocol. card is the other type with only
        // a signed agreement. unsigned is a paid type with only a signed agreement.
        String paid = at(agreements, "oczekiwanie_na_wymagane_dokumenty", Map.of("typ_umowy", "Umowa najmu – umowa za udostępnienie samochodu odpłatnie"));
        String card = at(agreements, "oczekiwanie_na_wymagane_dokumenty", Map.of("typ_umowy", "Karta Użyczenia Pojazdu"));
        String unsigned = at(agreements, "oczekiwanie_na_wymagane_dokumenty", Map.of("typ_umowy", "Umowa najmu – umowa za udostępnienie samochodu odpłatnie"));
        document(signed, paid, activity(paid), "u.pdf", "admin", Map.of());
        document(returns, paid, activity(paid), "p.pdf", "admin", Map.of());
        document(signed, card, activity(card), "k.pdf", "admin", Map.of());
        document(signed, unsigned, activity(unsigned), "u.pdf", "admin", Map.of());

        run("check-if-process-have-all-necessary-documents", values());

        assertEquals(ActivityState.COMPLETED, step(paid, "oczekiwanie_na_wymagane_dokumenty").getState());
        assertEquals(ActivityState.COMPLETED, step(card, "oczekiwanie_na_wymagane_dokumenty").getState());
        // a paid rental needs the return protocol too
        assertTrue(step(unsigned, "oczekiwanie_na_wymagane_dokumenty").isOpen());
    }

    static synchronized DocumentClass classNamed(String name, String... indexes) {
        // Reuses the class by name and creates it with the indexes only when it is absent.
        // synchronized serialises this check-then-create between callers of this method.
        DocumentClass existing = ServiceFactory.getDocumentClassService().getDocumentClass(name);
        return existing != null ? existing : documentClass(name, indexes);
    }

    @Test
    void agreementsBeingModifiedAreSentToModification() throws Exception {
        String process = at(agreements, "modyfikacja_danych_umowy", Map.of());

        // The modification task is expected to complete the waiting activity with the action
        // modyfikuj.
        run("accept-modify-task", values());

        assertEquals("modyfikuj", step(process, "modyfikacja_danych_umowy").getActionName());
    }

    @Test
    void positionsOfUnit2GetTheOpinionRole() throws Exception {
        user("opiniujacy", "o@example.com");
        String symbol = unique("OP-");
        // Unit 2 is inserted only if absent, since the database persists across tests. The new
        // position belongs to it and to its user.
        sql("INSERT INTO pm_organizationalunits (id, organizationalunitname, organizationalunitsymbol) SELECT 2, 'Prawny', 'PRAWNY' "
                + "WHERE NOT EXISTS (SELECT 1 FROM pm_organizationalunits WHERE id = 2)",
                "INSERT INTO pm_positions (positionname, positionsymbol, userid, organizationalunitid) SELECT 'Opiniujący', '" + symbol
                        + "', objectid, 2 FROM usertable WHERE userid = 'opiniujacy'");
        roleOnce("proces_opiniowania_umow", "proces_opin", "pou_opiniujacy_umowedokument");

        run("test-adding-roles-task", values());

        // The position in unit 2 must receive exactly the opinion role.
        assertEquals(List.of("pou_opiniujacy_umowedokument"), roles(symbol));
    }

    @Test
    void signedAgreementsAreAttachedToTheirProcessAndDescribed() throws Exception {
        // Both classes first get their two basic indexes and then every index that the archiving
        // fills.
        DocumentClass signed = classNamed("Umowy podpisane", "Kod kreskowy", "Dokument podłączony");
        DocumentClass fullSigned = fullAgreementClass("Umowy podpisane");
        classNamed("Protokoły zwrotu", "Kod kreskowy", "Dokument podłączony");
        fullAgreementClass("Protokoły zwrotu");
        String id = unique("AG");
        Map<String, Object> variables = new HashMap<>();
        // The agreement columns become process variables, alongside the named ones below.
        agreement(id, "Wydane klientowi").forEach((key, value) -> variables.put(key, value));
        variables.put("id_umowy", id);
        variables.put("typ_umowy", "Umowa najmu – umowa za udostępnienie samochodu odpłatnie");
        variables.put("numer_rejestracyjny_poj", "EL12345");
        variables.put("data_podpisania_umowy_z", new java.util.Date());
        variables.put("data_i_godzina_wypozycz", new java.util.Date());
        variables.put("data_i_godzina_zwrotu_p", new java.util.Date());
        // kod_kreskowy starts empty and must end up as the agreement id.
        variables.put("kod_kreskowy", "");
        String process = process(agreements, variables);
        // The scan belongs to no process. Its Kod kreskowy equals the agreement id, and Dokument
        // podłączony is Nie.
        WfDocument scan = document(fullSigned, null, null, "skan.pdf", "admin", Map.of("Kod kreskowy", id, "Dokument podłączony", "Nie"));

        run("attach-document-to-process", values());

        assertEquals(List.of(scan.getId()), com.valdador.pwfl.util.FinderFactory.getDocumentFinder().getDocumentsFromProcess(process).stream()
                .map(WfDocument::getId).collect(Collectors.toList()));
        // Index values are keyed by index id, which ValdadorFixtures.index finds by name.
        Map<Long, Object> indexes = HostStore.get().indexValues().get(scan.getFile().getId());
        assertEquals("Tak", indexes.get(ValdadorFixtures.index(fullSigned, "Dokument podłączony")));
        // Nr rejestracyjny pojazdu must be filled from numer_rejestracyjny_poj.
        assertEquals("EL12345", indexes.get(ValdadorFixtures.index(fullSigned, "Nr rejestracyjny pojazdu")));
        assertEquals(id, context(process).get("kod_kreskowy"));
        assertTrue(signed != null);
    }

    /** The class of the name with every index the agreement archiving fills. */
    static synchronized DocumentClass fullAgreementClass(String name) {
        // The class must already exist; every caller creates it first through classNamed.
        DocumentClass documentClass = ServiceFactory.getDocumentClassService().getDocumentClass(name);
        for (String index : List.of("Id umowy", "Data podpisania umowy", "Nr rejestracyjny pojazdu", "Imię i nazwisko kierowcy", "Numer VIN pojazdu",
                "Stan licznika pojazdu w momencie podpisania umowy", "Stan licznika pojazdu w momencie podpisania protokołu zdawczego", "Typ umowy",
                "Status umowy", "Nr dokumentu", "Nr działu", "Data i godzina wypożyczenia pojazdu", "Data i godzina zwrotu pojazdu",
                "Data utworzenia umowy w PW", "Marka", "Model", "Imię kierowcy", "Nazwisko kierowcy")) {
            // Only indexes missing by name are added, so repeated calls leave one of each.
            if (documentClass.getIndexes().stream().noneMatch(existing -> existing.getName().equals(index))) {
                documentClass.addIndex(new com.valdador.pwfl.archive.DocumentClassIndex(null, index, com.valdador.pwfl.archive.IndexType.STRING));
            }
        }
        // The class is stored again after its indexes have changed.
        HostStore.get().add(documentClass);
        return documentClass;
    }

    @Test
    void connectedAgreementDocumentsAreMarkedAsNotConnected() throws Exception {
        DocumentClass signed = classNamed("Umowy podpisane", "Kod kreskowy", "Dokument podłączony");
        classNamed("Protokoły zwrotu", "Kod kreskowy", "Dokument podłączony");
        // A scan marked Tak and attached to no process, which the task is expected to set back to
        // Nie.
        WfDocument scan = document(signed, null, null, "s.pdf", "admin", Map.of("Kod kreskowy", "X", "Dokument podłączony", "Tak"));

        run("set-indexes-values", values());

        assertEquals("Nie", HostStore.get().indexValues().get(scan.getFile().getId()).get(ValdadorFixtures.index(signed, "Dokument podłączony")));
    }

    // validator

    @Test
    void taskNeedsANewFileVersionByItsPerformerOrAComment() throws Exception {
        DocumentClass contracts = documentClass("Umowy do podpisu");
        String process = process(documents, Map.of());
        // The only file so far was uploaded by someone other than the performer.
        document(contracts, process, activity(process), "u.pdf", "someone", Map.of());
        // wykonawca_zadania is given wykonawca, the uploader of the second document below.
        // komunikat is the error text.
        Map<String, String> values = values("@process", process, "nazwa_klasy_dokumentu", contracts.getName(), "komunikat", "Dodaj nową wersję",
                "wykonawca_zadania", "wykonawca", "komentarz", "Tak");

        // With no file from wykonawca, the validator returns komunikat as its first error.
        assertEquals("Dodaj nową wersję", run("new-file-version-added-validator", values).get(ValidationErrors.class).getErrors().get(0).getMessage());

        // A new version uploaded by wykonawca on the same activity must clear every error.
        document(contracts, process, activity(process), "u2.pdf", "wykonawca", Map.of());
        assertFalse(run("new-file-version-added-validator", values).get(ValidationErrors.class).hasErrors());
    }
}
