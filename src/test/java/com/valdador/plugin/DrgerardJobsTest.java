/*
 * Exercises the purchase-order and invoice plugin: variable setters, data choosers, scheduled
 * tasks, a web controller, automatic tasks and validators. Each one is reached through the same
 * run command or an HTTP mapping on the plugin key. One-time setup builds an order definition and
 * an indexed invoice definition. It also creates an outside database registered as AX and seeds
 * the cost booking table. The choosers and validators both read those booking rows. Orders are
 * plain processes carrying the variables each job reads. Invoices are put at a single chosen step
 * by this file's invoiceAt and found again by step. Tests share static definitions, one lazily
 * created document class and the host data, and avoid collisions with unique numbers.
 */
package com.valdador.plugin;

import static com.valdador.plugin.ValdadorFixtures.activity;
import static com.valdador.plugin.ValdadorFixtures.context;
import static com.valdador.plugin.ValdadorFixtures.definition;
import static com.valdador.plugin.ValdadorFixtures.document;
import static com.valdador.plugin.ValdadorFixtures.documentClass;
import static com.valdador.plugin.ValdadorFixtures.indexedDefinition;
import static com.valdador.plugin.ValdadorFixtures.outsideDatabase;
import static com.valdador.plugin.ValdadorFixtures.process;
import static com.valdador.plugin.ValdadorFixtures.rows;
import static com.valdador.plugin.ValdadorFixtures.run;
import static com.valdador.plugin.ValdadorFixtures.sql;
import static com.valdador.plugin.ValdadorFixtures.unique;
import static com.valdador.plugin.ValdadorFixtures.user;
import static com.valdador.plugin.ValdadorFixtures.values;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.workflow.activity.ActivityState;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserResult;
import com.valdador.pwfl.workflow.form.validator.error.ValidationErrors;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.ProcessEntity;
import com.valdador.pwfl.workflow.WorkflowEngine;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The jobs of 009 (purchase orders and invoices): through the start's run command and the plugin's HTTP mappings. */
class DrgerardJobsTest {

    /**
     * Plugin key for Http.plugin calls to the web controller.
     */
    static final String KEY = "com.valdador.plugin-valdador";

    /**
     * Order definition; tests use its processes as carriers of variables and read back what a job
     * wrote into their context.
     */
    static ProcessDefinition orders;
    /**
     * The names listed are the invoice's indexed variables, the same fields the metrics task
     * copies into document indexes.
     */
    static ProcessDefinition invoices;

    @BeforeAll
    static void world() throws Exception {
        StandIn.server();
        orders = definition("zamowienia", "zam", "wprowadzenie", "akceptacja");
        invoices = indexedDefinition("proces_faktur", "proces_fakt", new String[] { "kod_kreskowy", "identyfikator_faktury", "faktura_poufna",
                "data_wplyniecia_dokumen", "rejestrujacy_fakture", "nip_dostawcy", "nr_dostawcy", "nazwa_dostawcy", "data_rejestracji",
                "data_wystawienia_dokume", "rodzaj_faktury", "nr_dokumentu", "korekta", "duplikat", "kraj_dostawcy", "miasto_dostawcy",
                "kod_pocztowy_dostawcy", "adres_dostawcy", "kwota_netto", "kwota_netto_pln", "kwota_brutto", "kwota_brutto_pln", "kwota_vat",
                "kwota_vat_pln" }, "generowanie_metryczki", "oczekiwanie_na_mozliwosc_akceptacji_faktura_towarowa",
                "bufor_sprawdzajacy_status_ksiegowania", "koniec");
        // Tables are created in the database registered under AX; tests later write to it through
        // outsideSql under outside_AX.
        outsideDatabase("AX",
                "CREATE TABLE dbo._WF_DIM_LOK (wartosc VARCHAR(20), opis VARCHAR(100))",
                "CREATE TABLE dbo._WF_DIM_MPK (wartosc VARCHAR(20), opis VARCHAR(100))",
                "CREATE TABLE dbo._WF_DIM_SPK (wartosc VARCHAR(20), opis VARCHAR(100))",
                "CREATE TABLE dbo._WF_ACC_CLIENTS (klient VARCHAR(20), nazwa VARCHAR(100), NIP VARCHAR(20), zablokowany INT)",
                "CREATE TABLE dbo.INT_OFFICETABLEVIEW (WFBARACODE VARCHAR(20), INT_OFFICEWFSTATUS INT, STATUS INT)",
                "INSERT INTO dbo._WF_DIM_LOK VALUES ('WAW', 'Warszawa'), ('KRK', 'Kraków')",
                "INSERT INTO dbo._WF_DIM_MPK VALUES ('M10', 'Marketing'), ('M20', 'Sprzedaż')",
                "INSERT INTO dbo._WF_DIM_SPK VALUES ('S1', 'Kanał apteczny'), ('S2', 'Kanał szpitalny')",
                "INSERT INTO dbo._WF_ACC_CLIENTS VALUES ('K1', 'Apteka Centrum', '111', 0), ('K2', 'Szpital Miejski', '222', 1)");
        // Bookings for account 401: WAW/M10/S1/K1, KRK/M20 with no channel or recipient, and
        // WAW/M10/S2/K2. For 402 there is one row with an empty location. The choosers and
        // validators below are checked against these four rows.
        sql("INSERT INTO pm_cust_tab_ksiegowan_kosztow VALUES ('401', 'WAW', 'M10', 'S1', 'K1'), ('401', 'KRK', 'M20', NULL, NULL), "
                + "('401', 'WAW', 'M10', 'S2', 'K2'), ('402', '', NULL, NULL, NULL)");
    }

    // variable setters

    @Test
    void invoiceIsCompatibleWhenEveryDecreeLineMatchesItsOrderLine() throws Exception {
        // Decree lines come in reverse order (2 then 1) but carry the matching values, so lines
        // are paired by number, not by position, and the Capex invoice is Tak.
        String process = process(orders, Map.of("nr_linii_zamowienia", new Long[] { 1L, 2L }, "wartosc_netto", new Double[] { 100d, 50d },
                "nr_linii_zam_tab_dek", new Long[] { 2L, 1L }, "wartosc_netto_tab_dek", new Double[] { 50d, 100d },
                "rodzaj_wniosku", "Capex", "faktura_zgodna", ""));

        run("set-invoice-is-compatible-setter", values("@process", process, "variable", "faktura_zgodna"));

        assertEquals("Tak", context(process).get("faktura_zgodna"));
    }

    @Test
    void otherRequestsAreCompatibleWithinTheTolerance() throws Exception {
        // 10% tolerance of 100: partial invoices may not go below the order value, others may go 10 either way
        String partial = toleranceProcess("Tak", 95d);
        String whole = toleranceProcess("Nie", 95d);
        String over = toleranceProcess("Nie", 111d);
        for (String process : List.of(partial, whole, over)) {
            run("set-invoice-is-compatible-setter", values("@process", process, "variable", "faktura_zgodna"));
        }
        // Traced with order value 100 and 10% tolerance: 95 is below 100, so the partial invoice
        // fails; 95 lies within 90 to 110, so the whole one passes; 111 is above 110 and fails.
        assertEquals("Nie", context(partial).get("faktura_zgodna"));
        assertEquals("Tak", context(whole).get("faktura_zgodna"));
        assertEquals("Nie", context(over).get("faktura_zgodna"));
    }

    private static String toleranceProcess(String partialInvoices, double decreeValue) {
        // One order line, number 7, worth 100. The tolerance is given as a Long of 10, and only
        // the decree value and the faktury_czesciowe flag vary.
        return process(orders, Map.of("nr_linii_zamowienia", new Long[] { 7L }, "wartosc_netto", new Double[] { 100d },
                "nr_linii_zam_tab_dek", new Long[] { 7L }, "wartosc_netto_tab_dek", new Double[] { decreeValue },
                "rodzaj_wniosku", "Pozostałe zapotrzebowania", "faktury_czesciowe", partialInvoices, "procent_tolerancji", 10L,
                "faktura_zgodna", ""));
    }

    @Test
    void demandNumbersCountWithinTheMonth() throws Exception {
        // Both processes start with an empty number, so the setter fills each one.
        String first = process(orders, Map.of("nr_zapotrzebowania", ""));
        String second = process(orders, Map.of("nr_zapotrzebowania", ""));

        run("set-demand-number-setter", values("@process", first, "variable", "nr_zapotrzebowania"));
        run("set-demand-number-setter", values("@process", second, "variable", "nr_zapotrzebowania"));

        String month = new SimpleDateFormat("yyyy/MM").format(new Date());
        String firstNumber = (String) context(first).get("nr_zapotrzebowania");
        assertTrue(firstNumber.startsWith("PO/" + month + "/"), firstNumber);
        // The sequence is the part after the last slash, so the next process run in the same month
        // must get exactly one more.
        long sequence = Long.parseLong(firstNumber.substring(firstNumber.lastIndexOf('/') + 1));
        assertEquals("PO/" + month + "/" + (sequence + 1), context(second).get("nr_zapotrzebowania"));
    }

    // actions: registered with their definition, their script runs in the browser form

    @ParameterizedTest
    @ValueSource(strings = { "setter-with-blockade", "close-purchase-order-line", "set-default-value-after-choose", "hide-element-by-id",
            "download-data-to-table", "copy-data-from-one-table-to-another", "colorize-element" })
    void actionIsRegisteredWithItsScript(String id) throws Exception {
        // Each listed action must carry an ActionsScript attribute under scripts/actions/.
        assertTrue(StandIn.component(ComponentKind.ACTION, id).getDefinition().getAttribute("ActionsScript").toString().startsWith("scripts/actions/"));
    }

    // data choosers

    @Test
    void locationsOfAnAccountComeWithTheirDescriptions() throws Exception {
        // Account 401 has two WAW rows and one KRK row, and WAW is listed once, so the total is 2.
        DataChooserResult result = run("datachooser-lokalizacja", values("dbname_key", "AX", "konto_key", "401")).get(DataChooserResult.class);

        assertEquals(Map.of("WAW", "Warszawa", "KRK", "Kraków"), choices(result, "lok_opis"));
        assertEquals(2, result.getTotal());
    }

    @Test
    void costCentresOfAnAccountAndLocation() throws Exception {
        // Both WAW rows of account 401 have cost centre M10, so it is the only choice.
        DataChooserResult result = run("datachooser-mpk", values("dbname_key", "AX", "konto_key", "401", "lok_key", "WAW")).get(DataChooserResult.class);

        assertEquals(Map.of("M10", "Marketing"), choices(result, "mpk_opis"));
    }

    @Test
    void salesChannelsOfAnAccountLocationAndCostCentre() throws Exception {
        // The two WAW/M10 rows carry S1 and S2, so both channels are offered.
        DataChooserResult result = run("datachooser-spk", values("dbname_key", "AX", "konto_key", "401", "lok_key", "WAW", "mpk_key", "M10"))
                .get(DataChooserResult.class);

        assertEquals(Map.of("S1", "Kanał apteczny", "S2", "Kanał szpitalny"), choices(result, "spk_opis"));
    }

    @Test
    void recipientsComeWithNameAndTaxNumberOfUnblockedClientsOnly() throws Exception {
        DataChooserResult result = run("datachooser-odbiorca", values("dbname_key", "AX", "konto_key", "401", "lok_key", "WAW",
                "mpk_key", "M10", "spk_key", "")).get(DataChooserResult.class);

        // an empty spk matches rows without one only: none here
        assertEquals(0, result.getTotal());

        result = run("datachooser-odbiorca", values("dbname_key", "AX", "konto_key", "401", "lok_key", "WAW", "mpk_key", "M10", "spk_key", "S2"))
                .get(DataChooserResult.class);
        // K2 is blocked: listed without name and tax number
        assertEquals(Map.of("K2", ""), choices(result, "odbiorca_nazwa"));
        result = run("datachooser-odbiorca", values("dbname_key", "AX", "konto_key", "401", "lok_key", "WAW", "mpk_key", "M10", "spk_key", "S1"))
                .get(DataChooserResult.class);
        // S1 leads to K1, an unblocked client, which comes with its tax number 111.
        assertEquals(Map.of("K1", "111"), choices(result, "odbiorca_nip"));
    }

    @Test
    void openOrdersOfAllKindsOrConfidentialOnly() throws Exception {
        String number = unique("ORD-");
        // Rows: one open marketing order, one open and one finished (Tak) Capex order, and one
        // confidential order. The unique prefix keeps them apart from other rows in these tables.
        sql("INSERT INTO pm_cust_zamowienia_marketingowe (nr_zapotrzebowania, nr_dostawcy, kanal_sprzedazy, zamowienie_zakonczone) VALUES ('"
                + number + "M', 'D1', 'Apteki', 'Nie')",
                "INSERT INTO pm_cust_zamowienia_capex (nr_zapotrzebowania, nr_dostawcy, zamowienie_zakonczone) VALUES ('" + number + "C', 'D2', 'Nie'), ('"
                        + number + "X', 'D3', 'Tak')",
                "INSERT INTO pm_cust_zamowienia_poufne (nr_zapotrzebowania, nr_dostawcy, procent_tolerancji, zamowienie_zakonczone) VALUES ('" + number
                        + "P', 'D4', '5', 'Nie')");

        DataChooserResult all = run("datachooser-orders", values("@process", process(orders, Map.of("faktura_poufna", "Nie"))))
                .get(DataChooserResult.class);
        // Only rows with this test's prefix are kept, each mapped from order number to request
        // kind. The finished Capex order X must be absent.
        Map<String, Object> kinds = all.getData().stream().filter(row -> row.get("nr_zamowienia").toString().startsWith(number))
                .collect(Collectors.toMap(row -> (String) row.get("nr_zamowienia"), row -> row.get("rodzaj_wniosku")));
        assertEquals(Map.of(number + "M", "Faktury marketingowe", number + "C", "Capex"), kinds);

        DataChooserResult confidential = run("datachooser-orders", values("@process", process(orders, Map.of("faktura_poufna", "Tak"))))
                .get(DataChooserResult.class);
        // A confidential invoice must list the confidential order and not the marketing one.
        assertTrue(confidential.getData().stream().anyMatch(row -> row.get("nr_zamowienia").equals(number + "P")), confidential::toString);
        assertTrue(confidential.getData().stream().noneMatch(row -> row.get("nr_zamowienia").equals(number + "M")));
    }

    private static Map<String, Object> choices(DataChooserResult result, String column) {
        // Maps each row's value column to the given column. A repeated value keeps the row seen
        // last.
        Map<String, Object> choices = new HashMap<>();
        result.getData().forEach(row -> choices.put((String) row.get("value"), row.get(column)));
        return choices;
    }

    // scheduled tasks

    @Test
    void goodsInvoicesAreAcceptedOnceTheOfficeApprovesTheirBarcode() throws Exception {
        // Each invoice gets its own barcode, so the office rows below (status 1 for approved, 0
        // for waiting) match exactly one process each.
        String approved = invoiceAt("oczekiwanie_na_mozliwosc_akceptacji_faktura_towarowa", unique("BC"));
        String waiting = invoiceAt("oczekiwanie_na_mozliwosc_akceptacji_faktura_towarowa", unique("BC"));
        ValdadorFixtures.outsideSql("outside_AX", "INSERT INTO dbo.INT_OFFICETABLEVIEW VALUES ('" + context(approved).get("kod_kreskowy") + "', 1, 0), ('"
                + context(waiting).get("kod_kreskowy") + "', 0, 0)");

        run("check-acceptance-status", values("dbname_key", "AX"));

        assertEquals(ActivityState.COMPLETED, step(approved, "oczekiwanie_na_mozliwosc_akceptacji_faktura_towarowa").getState());
        assertEquals("zatwierdz", step(approved, "oczekiwanie_na_mozliwosc_akceptacji_faktura_towarowa").getActionName());
        // Office status 0 leaves the invoice waiting at its step.
        assertTrue(step(waiting, "oczekiwanie_na_mozliwosc_akceptacji_faktura_towarowa").isOpen());
    }

    @Test
    void invoicesLeaveTheBufferOnceTheirBookingHasStatus6() throws Exception {
        String booked = invoiceAt("bufor_sprawdzajacy_status_ksiegowania", unique("BK"));
        String pending = invoiceAt("bufor_sprawdzajacy_status_ksiegowania", unique("BK"));
        // Both bookings have office status 1; only the one with status 6 leaves the buffer, while
        // 5 stays open.
        ValdadorFixtures.outsideSql("outside_AX", "INSERT INTO dbo.INT_OFFICETABLEVIEW VALUES ('" + context(booked).get("kod_kreskowy") + "', 1, 6), ('"
                + context(pending).get("kod_kreskowy") + "', 1, 5)");

        run("check-accounting-status", values("dbname_key", "AX"));

        assertEquals(ActivityState.COMPLETED, step(booked, "bufor_sprawdzajacy_status_ksiegowania").getState());
        assertTrue(step(pending, "bufor_sprawdzajacy_status_ksiegowania").isOpen());
    }

    @Test
    void invoiceDataIsCopiedToTheMetricsDocumentsOfItsBarcode() throws Exception {
        // The class is shared and created once by metrics().
        DocumentClass metrics = metrics();
        String barcode = unique("MT");
        Map<String, Object> variables = new HashMap<>(Map.of("kod_kreskowy", barcode, "nazwa_dostawcy", "Medica", "kwota_netto", "1234.5",
                "rodzaj_faktury", "Towarowa"));
        String process = process(invoices, variables);
        // A metrics document indexed by the same barcode; the task finds it by that index.
        WfDocument card = document(metrics, null, null, "metryczka.pdf", "admin", Map.of("Kod kreskowy", barcode));

        // Run without values; it must find the invoice and its metrics document by barcode on its
        // own.
        run("modyfi-data-test-task", values());

        Map<Long, Object> indexes = HostStore.get().indexValues().get(card.getFile().getId());
        assertEquals("Medica", indexes.get(ValdadorFixtures.index(metrics, "Nazwa dostawcy")));
        assertEquals("1234.5", indexes.get(ValdadorFixtures.index(metrics, "Kwota netto")));
        assertEquals("Towarowa", indexes.get(ValdadorFixtures.index(metrics, "Typ dokumentu")));
        // korekta is not among the process variables, and its index comes back as an empty string.
        assertEquals("", indexes.get(ValdadorFixtures.index(metrics, "Korekta")));
        assertNotNull(process);
    }

    private static DocumentClass metricsClass;

    /**
     * Synchronized lazy creation, so every test gets the same class and documentClass runs only
     * once.
     */
    private static synchronized DocumentClass metrics() {
        if (metricsClass == null) {
            metricsClass = documentClass("Metryczki", "Kod kreskowy", "Faktura poufna", "Data wplywu", "Rejestrujący fakturę", "NIP dostawcy",
                    "Nr dostawcy", "Nazwa dostawcy", "Data rejestracji", "Data wystawienia dokumentu", "Typ dokumentu", "Nr dokumentu", "Korekta",
                    "Duplikat", "Kraj dostawcy", "Miasto dostawcy", "Kod pocztowy dostawcy", "Adres dostawcy", "Kwota netto", "Kwota netto PLN",
                    "Kwota brutto", "Kwota brutto PLN", "Kwota VAT", "Kwota VAT PLN");
        }
        return metricsClass;
    }

    /** An invoice process with the barcode, at the given step. */
    private static String invoiceAt(String activityDefId, String barcode) {
        // Unlike the invoiceAt above, no activity is completed first: everything open is
        // terminated, the state is set back to RUNNING, and only the requested step is opened.
        String process = process(invoices, Map.of("kod_kreskowy", barcode, "identyfikator_faktury", "F/" + barcode));
        ProcessEntity entity = HostStore.get().processes().get(process);
        WorkflowEngine.close(entity, entity.getState(), ActivityState.TERMINATED);
        entity.setState(com.valdador.pwfl.workflow.process.ProcessState.RUNNING);
        WorkflowEngine.openActivity(entity, activityDefId);
        return process;
    }

    private static com.valdador.pwfl.workflow.activity.ActivityEntity step(String process, String activityDefId) {
        // Skips terminated activities and returns the first remaining one of that definition.
        // orElseThrow throws NoSuchElementException when none remains.
        return WorkflowEngine.activities(HostStore.get().processes().get(process)).stream()
                .filter(activity -> activity.getActivityDefinitionId().equals(activityDefId) && activity.getState() != ActivityState.TERMINATED)
                .findFirst().orElseThrow();
    }

    // web controller

    @Test
    void orderLinesForTheInvoiceTable() throws Exception {
        String number = unique("LN");
        sql("INSERT INTO vw_zamowienia_marketingowe_table_data (nr_zapotrzebowania, nr_linii_zamowienia, konto, wartosc_netto) VALUES ('" + number
                + "', '2', '401', 0), ('" + number + "', '1', '402', 250.00)");
        JSONArray lines = new JSONArray(Http.plugin("GET", KEY, "table_lines/table_data?nr_zam=" + number + "&fak_poufna=Nie", null).body());
        // marketing lines of a positive value only
        assertEquals(1, lines.length());
        assertEquals("402", lines.getJSONObject(0).getString("konto"));

    }

    // automatic tasks

    @Test
    void requiredNumberOfOffersFollowsTheAmountLimits() throws Exception {
        // Tiers from amount 0 need 1 offer, from 10000 need 2 and from 50000 need 3. Old rows are
        // deleted first so these tiers alone decide.
        sql("DELETE FROM pm_cust_po_limity_ilosc_ofert", "INSERT INTO pm_cust_po_limity_ilosc_ofert VALUES (0, 1), (10000, 2), (50000, 3)");
        String process = process(orders, Map.of("suma_netto_pln", "20000"));
        // One offer document is attached to the first activity of the process.
        document(documentClass("Oferty"), process, activity(process), "oferta.pdf", "admin", Map.of());

        run("number-of-documents-app.id", values("@process", process));

        // 20000 falls in the 10000 tier and needs 2 offers, while only one is attached, so the
        // flag is Nie.
        assertEquals("Nie", context(process).get("wymagana_ilosc_ofert_sp"));
        assertEquals(2L, context(process).get("wymagana_ilosc_ofert"));

        // an amount equal to a limit gets the lower tier
        String atLimit = process(orders, Map.of("suma_netto_pln", "10000"));
        document(documentClass("Oferty"), atLimit, activity(atLimit), "oferta.pdf", "admin", Map.of());
        run("number-of-documents-app.id", values("@process", atLimit));
        // At exactly 10000 one offer is required, so the single attached document is enough.
        assertEquals("Tak", context(atLimit).get("wymagana_ilosc_ofert_sp"));
    }

    @Test
    void userBelongsToAGroupOfExactlyThatName() throws Exception {
        // kasia belongs to the group Zakupy.
        user("kasia", "kasia@example.com", "Zakupy");
        String process = process(orders, Map.of("w_grupie", ""));

        run("user-belong-to-group-app", values("@process", process, "currentuser", "kasia", "groupname", "Zakupy", "result", "w_grupie"));
        assertEquals("Tak", context(process).get("w_grupie"));

        // The lower-case name does not match Zakupy, so the result is Nie.
        run("user-belong-to-group-app", values("@process", process, "currentuser", "kasia", "groupname", "zakupy", "result", "w_grupie"));
        assertEquals("Nie", context(process).get("w_grupie"));
    }

    @Test
    void additionalDataOfAMarketingOrderAndTheRegistrars() throws Exception {
        String number = unique("MK");
        sql("INSERT INTO pm_cust_zamowienia_marketingowe (nr_zapotrzebowania, nr_dostawcy, kanal_sprzedazy, zamowienie_zakonczone) VALUES ('"
                + number + "', 'D1', 'Apteki', 'Nie')",
                "INSERT INTO vw_zamowienia_marketingowe_table_data (nr_zapotrzebowania, nr_linii_zamowienia, konto, spk_kanal, wartosc_netto) VALUES ('"
                        + number + "', '1', '401', 'S1', 10), ('" + number + "', '2', '402', 'S2', 20)");
        // Makes ewa the holder of role pfrejestracja on the invoice definition, the registrar the
        // task is expected to return.
        role("proces_faktur", "proces_fakt", "pfrejestracja", "rejestrator", "ewa");
        String process = process(orders, Map.of("nr_zamowienia", number, "reczne_uruchomienie_pro", "Nie"));

        run("get-additional-data-app", values("@process", process));

        Map<String, Object> context = context(process);
        assertEquals("Faktury marketingowe", context.get("rodzaj_wniosku"));
        assertEquals("Apteki", context.get("kanal_sprzedazy"));
        assertEquals("Nie", context.get("faktura_poufna"));
        // The two view lines of the order are joined with semicolons in line order for account and
        // channel.
        assertEquals("401;402", context.get("konto"));
        assertEquals("S1;S2", context.get("spk_kanal"));
        assertEquals("ewa", context.get("rejestrujacy_fakture_lo"));
    }

    /** A role of the process definition held by the user's position. */
    static void role(String packageId, String processDefId, String roleId, String position, String login) throws Exception {
        // The user is created first because the position below takes its objectid from usertable.
        user(login, login + "@example.com");
        // The role is inserted only when no role with this id exists for the definition. A
        // position and its role link are added on every call.
        if (rows("SELECT id FROM pm_roles WHERE roleid = '" + roleId + "' AND processdefid = '" + processDefId + "'").isEmpty()) {
            sql("INSERT INTO pm_roles (roleid, rolename, packageid, processdefid) VALUES ('" + roleId + "', '" + roleId + "', '" + packageId + "', '"
                    + processDefId + "')");
        }
        sql("INSERT INTO pm_positions (positionname, positionsymbol, userid) SELECT '" + position + "', '" + position + "', objectid FROM usertable "
                + "WHERE userid = '" + login + "'",
                "INSERT INTO pm_position_role (positionid, roleid) SELECT p.id, r.id FROM pm_positions p, pm_roles r WHERE p.positionsymbol = '"
                        + position + "' AND r.roleid = '" + roleId + "' AND r.processdefid = '" + processDefId + "'");
    }

    @Test
    void mpkOwnerIsTheCheapestOneOfEveryMpkWhoHasNotAcceptedYet() throws Exception {
        // Per mpk, the owner with the lowest limit: A1 gives ala (50 against 100), A2 gives ala
        // (10 against 20). The result holds ala once.
        sql("INSERT INTO pm_cust_mpk (mpk, wlasciciel, kupiec, limit_kwotowy) VALUES ('A1', 'ola', 'x', 100), ('A1', 'ala', 'x', 50), "
                + "('A2', 'ala', 'x', 10), ('A2', 'ola', 'x', 20)");
        String process = process(orders, Map.of("mpk", new String[] { "A1", "A2" }, "wnioskujacy_login", "jan", "loginy_ktore_zaakceptow", ""));
        run("choosing-accepting-mpk-app", values("@process", process, "currentuser", "jan"));
        assertEquals("ala", context(process).get("loginy_akceptujacych_mp"));

        // With ala already accepted, the next owner of each mpk is ola.
        String accepted = process(orders, Map.of("mpk", new String[] { "A1", "A2" }, "wnioskujacy_login", "jan", "loginy_ktore_zaakceptow", "ala"));
        run("choosing-accepting-mpk-app", values("@process", accepted, "currentuser", "jan"));
        assertEquals("ola", context(accepted).get("loginy_akceptujacych_mp"));
    }

    @Test
    void purchasingDirectorLimitDecidesWhetherThePresidentAccepts() throws Exception {
        // Old limits are deleted first; only the 20000 row of the purchasing director must count,
        // not the 90000 one.
        sql("DELETE FROM pm_cust_po_limity_dyrektor_dzialu_zakupow",
                "INSERT INTO pm_cust_po_limity_dyrektor_dzialu_zakupow VALUES ('Dyrektor działu zakupów', 20000), ('Inny', 90000)");
        String small = process(orders, Map.of("suma_netto_pln", "19999.99"));
        String equal = process(orders, Map.of("suma_netto_pln", "20000"));

        run("checking-purchasing-director-limits-app", values("@process", small));
        run("checking-purchasing-director-limits-app", values("@process", equal));

        assertEquals("sprzwdzenie_nr_dostawcy", context(small).get("Action"));
        // 19999.99 stays under the 20000 limit, while exactly 20000 already goes to the president.
        assertEquals("akceptacja_prezesa", context(equal).get("Action"));
    }

    @Test
    void orderNumbersLoseTheirLineSuffixAndRepeats() throws Exception {
        // Traced: Z1-01 and Z1-02 (with its trailing space) both become Z1, Z2 stays, and a lone
        // dash yields nothing. The repeat is dropped.
        String process = process(orders, Map.of("nr_zamowienia_faktura_t", new String[] { "Z1-01", "Z1-02 ", "Z2", "-" }));

        run("order-numbers-data-change-app", values("@process", process));

        String[] numbers = (String[]) context(process).get("nr_zamowienia_faktura_t");
        // Sorted before comparing, so the order the task writes does not matter.
        Arrays.sort(numbers);
        assertArrayEquals(new String[] { "Z1", "Z2" }, numbers);
    }

    @Test
    void dealerLimitIsTheHighestOfTheUserAndTheirGroups() throws Exception {
        user("kupiec1", "k1@example.com", "Kupcy");
        // The user's own limit is 1000 and the group Kupcy has 5000; the higher one, 5000,
        // applies.
        sql("INSERT INTO pm_cust_po_limity_kupcy VALUES ('kupiec1', 1000), ('Kupcy', 5000)");
        String within = process(orders, Map.of("suma_netto_pln", "4999"));
        String over = process(orders, Map.of("suma_netto_pln", "5000"));

        run("checking-dealer-limits-app", values("@process", within, "currentuser", "kupiec1"));
        run("checking-dealer-limits-app", values("@process", over, "currentuser", "kupiec1"));

        assertEquals("sprzwdzenie_nr_dostawcy", context(within).get("Action"));
        // 5000 equals the limit and goes to the director, so only sums below it stay with the
        // buyer.
        assertEquals("akceptacja_dyrektora_dzialu_zakupow", context(over).get("Action"));
    }

    @Test
    void everyLineMustFitTheLimitOfItsMpkForTheBuyer() throws Exception {
        // The buyer's limits are 1000 for B1 and 300 for B2.
        sql("INSERT INTO pm_cust_mpk (mpk, wlasciciel, kupiec, limit_kwotowy) VALUES ('B1', 'o', 'kupiec2', 1000), ('B2', 'o', 'kupiec2', 300)");
        String fits = process(orders, Map.of("mpk", new String[] { "B1", "B2" }, "wartosc_netto_pln", new Double[] { 1000d, 300d }));
        String exceeds = process(orders, Map.of("mpk", new String[] { "B1", "B2" }, "wartosc_netto_pln", new Double[] { 1000d, 300.01 }));
        // A line worth exactly its limit fits, 300.01 exceeds B2, and an mpk with no row for the
        // buyer (B9) fails.
        String unknown = process(orders, Map.of("mpk", new String[] { "B9" }, "wartosc_netto_pln", new Double[] { 1d }));

        for (String process : List.of(fits, exceeds, unknown)) {
            run("checking-mpks-limits-app", values("@process", process, "currentuser", "kupiec2"));
        }

        assertEquals("Tak", context(fits).get("limit_wystarczajacy"));
        assertEquals("Nie", context(exceeds).get("limit_wystarczajacy"));
        assertEquals("Nie", context(unknown).get("limit_wystarczajacy"));
    }

    @Test
    void goodsInvoiceIsExportedWithOneSupplierLine() throws Exception {
        com.valdador.pwfl.administration.user.User approver = user("akc2", "akc2@example.com");
        // The approver's employee number is stored through the user service before the export
        // runs.
        approver.setNumber("EMP-7");
        com.valdador.pwfl.util.ServiceFactory.getUserService().updateUser(approver);
        // The Faktury class is reused when it already exists, so repeated runs do not create it
        // twice.
        DocumentClass invoiceScans = com.valdador.pwfl.util.ServiceFactory.getDocumentClassService().getDocumentClass("Faktury") != null
                ? com.valdador.pwfl.util.ServiceFactory.getDocumentClassService().getDocumentClass("Faktury")
                : documentClass("Faktury");
        String barcode = unique("EX");
        Map<String, Object> variables = new HashMap<>();
        variables.put("kod_kreskowy", barcode);
        variables.put("nr_dokumentu", "FV/1/2024");
        variables.put("rodzaj_faktury", "Towarowa");
        variables.put("faktura_poufna", "Nie");
        variables.put("korekta", "Nie");
        variables.put("id_nr_rachunku_bankoweg", "ACC-1");
        variables.put("nr_zamowienia_faktura_t", new String[] { "Z1", "Z2" });
        variables.put("waluta", "PLN");
        variables.put("akceptujacy_ii_stop_log", "");
        variables.put("akceptujacy_i_stop_log", "akc2");
        variables.put("opis_faktury", "Leki");
        variables.put("data_platnosci", "2024-05-30");
        variables.put("data_wplyniecia_dokumen", "2024-05-02");
        variables.put("data_wystawienia_dokume", "2024-05-01");
        variables.put("kurs", "1.0");
        variables.put("nr_dostawcy", "D77");
        variables.put("kwota_vat", "23.00");
        variables.put("kwota_netto", "100.00");
        String process = process(orders, variables);
        // The invoice scan whose newest file's system name must appear as filename in the header
        // row.
        WfDocument scan = document(invoiceScans, process, activity(process), "faktura.pdf", "admin", Map.of());

        run("export-data-app", values("@process", process));

        List<Map<String, Object>> header = rows("SELECT * FROM secretariattable WHERE barcode = '" + barcode + "'");
        assertEquals(1, header.size());
        // Header fields: order numbers joined with a comma, invoicetype 1 for a goods invoice, and
        // acceptance status 0.
        assertEquals("Z1,Z2", header.get(0).get("purchid"));
        assertEquals(1, header.get(0).get("invoicetype"));
        assertEquals(0, header.get(0).get("acceptancestatus"));
        assertEquals(scan.getFile().getVersion().getNewestFile().getSystemFileName(), header.get(0).get("filename"));
        List<Map<String, Object>> lines = rows("SELECT * FROM secretariatline WHERE barcode = '" + barcode + "'");
        assertEquals(1, lines.size());
        assertEquals("D77", lines.get(0).get("vendaccount"));
        // compareTo ignores scale, so a stored 23 or 23.0000 still equals 23.00.
        assertEquals(0, new java.math.BigDecimal("23.00").compareTo((java.math.BigDecimal) lines.get(0).get("amountcurtax")));
    }

    // validators

    @Test
    void offersValidatorAsksForTheMissingOffers() throws Exception {
        // Same tiers as above; 60000 is in the 50000 tier and needs 3 offers, and none are
        // attached.
        sql("DELETE FROM pm_cust_po_limity_ilosc_ofert", "INSERT INTO pm_cust_po_limity_ilosc_ofert VALUES (0, 1), (10000, 2), (50000, 3)");
        String process = process(orders, Map.of("suma_netto_pln", "60000"));

        ValidationErrors errors = run("number-of-documents-validator.id", values("@process", process)).get(ValidationErrors.class);

        // The validator both reports the error and sets the flag to Nie.
        assertEquals("Proszę dodać oferty do procesu. Proces wymaga co najmniej 3 ofert/oferty.", errors.getErrors().get(0).getMessage());
        assertEquals("Nie", context(process).get("wymagana_ilosc_ofert_sp"));
    }

    @Test
    void decreeColumnsAreCheckedAgainstTheCostBookings() throws Exception {
        // Rows: 401/WAW is booked, 401/GDA is not, and 402 with an empty location matches the 402
        // row. The error for that cell carries row 1, and the summary message names row 2.
        ValidationErrors lok = run("lokalizacja-validator", values("konto", "401,401,402", "lokalizacja", "WAW,GDA,")).get(ValidationErrors.class);
        assertEquals("Kolumna LOK posiada nieprawidłowe wartości w wierszach: 2.", lok.getErrors().get(1).getMessage());
        assertEquals("lok_tab_dek", lok.getErrors().get(0).getVariableId());
        assertEquals(1, lok.getErrors().get(0).getRow());

        // 401/KRK/M20 matches a booking row, so there are no errors.
        assertFalse(run("mpk-validator", values("konto", "401", "lokalizacja", "KRK", "mpk", "M20")).get(ValidationErrors.class).hasErrors());
        // S9 on the first row is not booked. The empty channel on the second row matches KRK/M20,
        // whose channel is NULL.
        ValidationErrors spk = run("spk-validator", values("konto", "401,401", "lokalizacja", "WAW,KRK", "mpk", "M10,M20", "spk", "S9,"))
                .get(ValidationErrors.class);
        assertEquals("Kolumna SPK posiada nieprawidłowe wartości w wierszach: 1.", spk.getErrors().get(1).getMessage());
        // Row 1 (401/WAW/M10/S1) is booked with recipient K1. The 402 row has no recipient, so K1
        // on row 2 is rejected.
        ValidationErrors recipient = run("odbiorca-validator", values("konto", "401,402", "lokalizacja", "WAW,", "mpk", "M10,", "spk", "S1,",
                "odbiorca", "K1,K1")).get(ValidationErrors.class);
        assertEquals("Kolumna Odbiorca posiada nieprawidłowe wartości w wierszach: 2.", recipient.getErrors().get(1).getMessage());
    }
}
