/*
 * Exercises the plugin's DSS components on a running server: form actions and their parameters,
 * scheduled and automatic jobs, an IBAN validator and HTTP controllers. A @BeforeAll step starts
 * the server, builds three process definitions held in static fields, and creates an outside
 * database holding the tables the export writes to. Each test starts its own process instances
 * through the fixtures, invokes a component by id, then checks process variables, open activities,
 * attached documents, outside rows or the HTTP reply body. Server, databases and definitions are
 * shared by all tests, so queries narrow their rows by request id or contractor number.
 */
package com.valdador.plugin;

import static com.valdador.plugin.ValdadorFixtures.activity;
import static com.valdador.plugin.ValdadorFixtures.context;
import static com.valdador.plugin.ValdadorFixtures.definition;
import static com.valdador.plugin.ValdadorFixtures.document;
import static com.valdador.plugin.ValdadorFixtures.documentClass;
import static com.valdador.plugin.ValdadorFixtures.open;
import static com.valdador.plugin.ValdadorFixtures.outsideDatabase;
import static com.valdador.plugin.ValdadorFixtures.outsideSql;
import static com.valdador.plugin.ValdadorFixtures.process;
import static com.valdador.plugin.ValdadorFixtures.run;
import static com.valdador.plugin.ValdadorFixtures.sql;
import static com.valdador.plugin.ValdadorFixtures.unique;
import static com.valdador.plugin.ValdadorFixtures.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.IndexType;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.component.ParameterDefinition;
import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.form.validator.error.ValidationErrors;
import com.valdador.pwfl.workflow.process.ProcessDefinition;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The jobs of 011, 019 and 026 (DSS: counterparties, invoices, delegations), part of the Valdador plugin. */
class DssJobsTest {

    /**
     * Plugin key that Http.plugin calls are addressed to by the controller tests.
     */
    static final String KEY = "com.valdador.plugin-valdador";

    /**
     * Space-separated column names that table() turns into the outside table OETTE; the export
     * test reads rows back by these names in lower case.
     */
    static final String OETTE = "NOMOETTE NUMOETTE NOROETTE ISOOETTE CEEOETTE ETAOETTE DEVOETTE GESOETTE UCROETTE DCROETTE LI3OETTE IC2OETTE "
            + "I11OETTE I19OETTE LI1OETTE ROLOETTE PR4OETTE LANOETTE IC1OETTE LI2OETTE COLOETTE RGMOETTE RGDOETTE RGJOETTE TVAOETTE COCOETTE "
            + "RG2OETTE RD2OETTE RJ2OETTE SIGOETTE TV2OETTE G03OETTE G04OETTE TRTOETTE TMSOETTE IC3OETTE PR1OETTE";
    /**
     * Columns of OETTA, the table the export test reads the address row from, matched on TIEOETTA.
     */
    static final String OETTA = "TIEOETTA NOROETTA CEEOETTA NOMOETTA TMSOETTA NUMOETTA LANOETTA PAYOETTA ISOOETTA VILOETTA PTTOETTA AD1OETTA "
            + "AD2OETTA AD3OETTA TELOETTA GSMOETTA INIOETTA INCOETTA EMLOETTA EM4OETTA EM5OETTA ETAOETTA TYPOETTA DCROETTA DESOETTA UCROETTA "
            + "DEVOETTA JUROETTA ROLOETTA";
    /**
     * Columns of OETTD, the table the export test reads the bank-account row from, matched on
     * TIEOETTD.
     */
    static final String OETTD = "TIEOETTD NUMOETTD DESOETTD BICOETTD BNQOETTD BNROETTD CCTOETTD DCPOETTD IBAOETTD PAYOETTD ETAOETTD ROLOETTD "
            + "UCROETTD DCROETTD TMSOETTD";
    /**
     * Columns of OEATT, the table the export test reads the assignment row from, matched on
     * TIEOEATT.
     */
    static final String OEATT = "TIEOEATT ETSOEATT COLOEATT RGMOEATT RGJOEATT RGDOEATT TVAOEATT TA2OEATT TD2OEATT COCOEATT RG2OEATT RJ2OEATT "
            + "RD2OEATT TV2OEATT TMSOEATT TIAOEATT TIDOEATT ETAOEATT";

    /**
     * Set once in world() and shared by every test; each test starts fresh instances of these
     * definitions.
     */
    static ProcessDefinition counterparties;
    static ProcessDefinition invoices;
    static ProcessDefinition delegations;

    /**
     * Runs before any test: the server has to be up before definitions are registered or outside
     * SQL is run.
     */
    @BeforeAll
    static void world() throws Exception {
        StandIn.server();
        // Instances of this definition begin in the waiting activity, which the scheduled-task
        // test checks on the process that gets no number.
        counterparties = definition("dss", "zakladanie_kontrahentow", "oczekiwanie_na_numer_kontrahenta_z_systemu_qualiac", "eksport",
                "weryfikacja");
        // Set directly on the definition object after the fixture has built it.
        counterparties.setDescription("Proces zakładanie kontrahentów");
        invoices = definition("dss", "proces_obiegu_i__akceptacji_faktur_kosztowych", "rejestracja", "akceptacja");
        delegations = definition("dss", "proces_dele", "rozliczenie", "akceptacja");
        // the accounting system (QUALIAC): counterparty numbers of requests, and the tables the counterparties are exported to
        outsideDatabase("QUALIAC", "CREATE TABLE KOD_KONTRAHENTA (WNIOSEK VARCHAR(50), KOD VARCHAR(20))", "CREATE SCHEMA OPS$DBO",
                table("OETTE", OETTE), table("OETTA", OETTA), table("OETTD", OETTD), table("OEATT", OEATT));
    }

    /**
     * Builds DDL with every column as VARCHAR(255), e.g. table("X", "A B") gives "CREATE TABLE
     * OPS$DBO.X (A VARCHAR(255), B VARCHAR(255))"; the schema must already exist, which is why
     * world() passes CREATE SCHEMA before these statements.
     */
    static String table(String name, String columns) {
        return "CREATE TABLE OPS$DBO." + name + " (" + List.of(columns.split(" ")).stream().map(column -> column + " VARCHAR(255)")
                .collect(Collectors.joining(", ")) + ")";
    }

    // actions

    @Test
    void formActionsAreRegisteredWithTheirParameters() throws Exception {
        // Parameter ids come back in the order the definition declares them.
        assertEquals(List.of("tableId"), parameters(ComponentKind.ACTION, "dss-clear-table"));
        assertEquals(List.of("klasa-dokumentu"), parameters(ComponentKind.ACTION, "show-document-in-new-window"));
        // An action that declares no parameters yields an empty list, not a failure.
        assertEquals(List.of(), parameters(ComponentKind.ACTION, "update-data-base-on-invoice"));
        assertEquals("actions/get_data.js", StandIn.component(ComponentKind.ACTION, "update-data-base-on-invoice").getDefinition()
                .getAttribute("ActionsScript"));
    }

    /**
     * Looks the component up on the server by kind and id and maps its parameter definitions to
     * their ids.
     */
    static List<String> parameters(ComponentKind kind, String id) throws Exception {
        return StandIn.component(kind, id).getDefinition().getParameters().stream().map(ParameterDefinition::getId).collect(Collectors.toList());
    }

    // scheduled task, automatic tasks

    @Test
    void counterpartyNumberFromTheAccountingSystemAcceptsTheWaitingTask() throws Exception {
        // Both processes start with an empty counterparty number; only the first gets a matching
        // row in the outside table, so the second shows the job leaves unmatched tasks alone.
        String numbered = process(counterparties, Map.of("id_wniosku", unique("W"), "nr_kontrahenta", ""));
        String waiting = process(counterparties, Map.of("id_wniosku", unique("W"), "nr_kontrahenta", ""));
        // The row's request id is read back from the process context, so it matches whatever
        // unique() generated.
        outsideSql("outside_QUALIAC", "INSERT INTO KOD_KONTRAHENTA VALUES ('" + context(numbered).get("id_wniosku") + "', '99990')");

        run("get-contractor-number", values());

        // The matched process has its number written into the variable and is moved on to the next
        // activity.
        assertEquals("99990", context(numbered).get("nr_kontrahenta"));
        assertEquals("eksport", open(numbered).get(0).getActivityDefinitionId());
        assertEquals("oczekiwanie_na_numer_kontrahenta_z_systemu_qualiac", open(waiting).get(0).getActivityDefinitionId());
    }

    @Test
    void saveDataInTableReadsTheProcessItIsGiven() throws Exception {
        String process = process(invoices, Map.of());
        run("dss-save-data-in-table", values("id-processId", process, "id-activityId", activity(process)));

        // StandIn.run returns the result instead of going through the fixture's run(), so an
        // unknown process id can be checked to end in an unsuccessful result.
        assertFalse(StandIn.run("dss-save-data-in-table", values("id-processId", "no-such-process")).isSuccessful());
    }

    /**
     * Builds a complete variable set for a new supplier; tests copy it and change single entries,
     * as the missing-variable test does.
     */
    static Map<String, Object> newSupplier() {
        Map<String, Object> variables = new HashMap<>();
        String[][] pairs = { { "typ_operacji", "Nowy kontrahent" }, { "relacja_biznesowa", "Dostawca" }, { "rodzaj_podmiotu", "Zewnętrzny" },
                { "kod_kraju_nip", "PL" }, { "nazwa_kontrahenta", "Hurtownia Alfa Sp. z o.o." }, { "nazwa_skrocona", "ALFA" },
                { "nip", "5250000000" }, { "waluta_fakturowania", "PLN" }, { "administrator", "ADM1" }, { "kategoria_zakupowa", "KAT" },
                { "kod_klienta", "" }, { "kod_grupy_klienckiej", "" }, { "kod_branzy", "B1" }, { "kod_przewoznika", "" }, { "kraj", "Polska" },
                { "kod_kraju", "PL" }, { "sposob_platnosci_kod", "przelew" }, { "termin_platnosci_kod", "FA" },
                { "termin_platnosci_liczba", "30" }, { "id_wniosku", "W/1" }, { "wnioskujacy", "Anna Kowalska-Nowakowska z Działu" },
                { "nr_relacja_biznesowa", "1" }, { "miasto", "Poznań" }, { "kod_pocztowy", "60-001" },
                { "ulica", "ul. Bardzo Długa Nazwa Ulicy Przemysłowej 12" }, { "telefon", "600100200" }, { "telefon_2", "" },
                { "osoba_kontaktowa", "Jan" }, { "osoba_kontaktowa_ksiego", "Ewa" }, { "email", "biuro@alfa.example" },
                { "adres_email_do_weryfika", "zamowienia@alfa.example" }, { "forma_prawna", "SPZOO" },
                { "numer_rachunku_bankoweg", "PL61109010140000071219812874" }, { "swift", "WBKPPLPP" } };
        // Each inner array is a name/value pair; a later duplicate name would overwrite the
        // earlier value.
        for (String[] pair : pairs) {
            variables.put(pair[0], pair[1]);
        }
        return variables;
    }

    @Test
    void newCounterpartyIsExportedToTheAccountingSystem() throws Exception {
        String process = process(counterparties, newSupplier());
        run("dss-pzk-export-data", values("@process", process, "@activity", activity(process), "dbName", "QUALIAC"));

        // Rows are found by the request id W/1 and the highest number is taken, so a row left by
        // an earlier run cannot be picked.
        Map<String, Object> oette = outside("SELECT * FROM OPS$DBO.OETTE WHERE G03OETTE = 'W/1' ORDER BY NUMOETTE DESC").get(0);
        String number = (String) oette.get("numoette");
        // The exported contractor number has exactly five characters, and it is the key used below
        // to find the rows of the other three tables.
        assertEquals(5, number.length());
        assertEquals("D", oette.get("coloette"));
        // The payment method "przelew" arrives upper-cased.
        assertEquals("PRZELEW", oette.get("rgmoette"));
        // The requester is cut to its first 20 characters.
        assertEquals("Anna Kowalska-Nowako", oette.get("g04oette"));
        assertEquals("PL", oette.get("lanoette"));
        Map<String, Object> address = outside("SELECT * FROM OPS$DBO.OETTA WHERE TIEOETTA = '" + number + "'").get(0);
        // The street is split across two columns: its first 32 characters go to AD1OETTA and the
        // rest, "emysłowej 12", to AD2OETTA.
        assertEquals("ul. Bardzo Długa Nazwa Ulicy Prz", address.get("ad1oetta"));
        assertEquals("emysłowej 12", address.get("ad2oetta"));
        // The verification address, not the general e-mail, ends up in EM5OETTA.
        assertEquals("zamowienia@alfa.example", address.get("em5oetta"));
        assertEquals("G", address.get("typoetta"));
        Map<String, Object> account = outside("SELECT * FROM OPS$DBO.OETTD WHERE TIEOETTD = '" + number + "'").get(0);
        // The account number loses its first four characters (country code and IBAN check digits):
        // 28 characters in, 24 out.
        assertEquals("109010140000071219812874", account.get("dcpoettd"));
        assertEquals("P", account.get("desoettd"));
        Map<String, Object> assignment = outside("SELECT * FROM OPS$DBO.OEATT WHERE TIEOEATT = '" + number + "'").get(0);
        assertEquals("01", assignment.get("tiaoeatt"));
        assertEquals("01", assignment.get("tidoeatt"));
        assertEquals("DSSSL", assignment.get("etsoeatt"));
    }

    @Test
    void exportWithAMissingVariableWritesNothingAndTellsWhyInAComment() throws Exception {
        // Uses W/2 so its rows cannot mix with the W/1 rows of the successful export.
        Map<String, Object> variables = newSupplier();
        variables.put("id_wniosku", "W/2");
        variables.remove("forma_prawna");
        String process = process(counterparties, variables);

        // Unlike the successful export, no dbName is passed here.
        InvocationResult result = StandIn.run("dss-pzk-export-data", values("@process", process, "@activity", activity(process)));

        assertFalse(result.isSuccessful());
        // Nothing reaches the outside tables when a variable is missing, so the export does not
        // write part of a record.
        assertTrue(outside("SELECT * FROM OPS$DBO.OETTE WHERE G03OETTE = 'W/2'").isEmpty());
        assertTrue(ServiceFactory.getCommentService().getCommentsForProcess(process).get(0).getComment()
                .startsWith("Błąd wysyłania danych do Qualiaca. Przyczyna:"));
    }

    /**
     * Opens a new connection to the outside database for each query, reads every row into a map
     * keyed by the lower-cased column label, and returns an empty list when nothing matches;
     * callers that call get(0) on that list then throw.
     */
    static List<Map<String, Object>> outside(String query) throws Exception {
        try (java.sql.Connection connection = java.sql.DriverManager.getConnection(ValdadorFixtures.outsideUrl("outside_QUALIAC"), "sa", "");
                java.sql.Statement statement = connection.createStatement(); java.sql.ResultSet rows = statement.executeQuery(query)) {
            List<Map<String, Object>> result = new java.util.ArrayList<>();
            while (rows.next()) {
                Map<String, Object> row = new HashMap<>();
                for (int i = 1; i <= rows.getMetaData().getColumnCount(); i++) {
                    // Labels are lower-cased so lookups such as "numoette" do not depend on how
                    // the database cases column names.
                    row.put(rows.getMetaData().getColumnLabel(i).toLowerCase(), rows.getObject(i));
                }
                result.add(row);
            }
            return result;
        }
    }

    @Test
    void delegationSettlementIsGeneratedAsTheOnlySummaryOfTheTask() throws Exception {
        // Reuses the document class when the server already has it, otherwise creates it with the
        // single index "Nr delegacji".
        DocumentClass summaries = ServiceFactory.getDocumentClassService().getDocumentClass("Podsumowania delegacji") != null
                ? ServiceFactory.getDocumentClassService().getDocumentClass("Podsumowania delegacji")
                : documentClass("Podsumowania delegacji", "Nr delegacji");
        Path template = Files.createTempDirectory("delegacje").resolve("rozliczenie.docx");
        try (XWPFDocument document = new XWPFDocument(); OutputStream out = Files.newOutputStream(template)) {
            // The @name@ placeholders in the template are what the job replaces with values from
            // the settlement data.
            document.createParagraph().createRun().setText("Delegacja @modul_nr_delegacji@ @modul_imie_nazwisko@ (@daty_zgodne_z_wnioskiem@)");
            document.createParagraph().createRun().setText("Razem @calkowita_wartosc_delegacji_pln@, do wyplaty @wartosc_do_wyplaty_pracownikowi_pln@, "
                    + "km @suma_km_pojazd_prywatny@");
            document.write(out);
        }
        // Registers the template under the delegation process id.
        sql("INSERT INTO documenttemplates (name, templatepath, processdefid) VALUES ('RozDel', '" + template + "', 'proces_dele')");
        String number = unique("DEL/");
        // Settlement rows for one delegation: the route has 12.25 km by private vehicle and 100 km
        // by train, and only the private-vehicle kilometres show up as "km 12.25" in the output.
        sql("INSERT INTO roz_del (nr_delegacji, imie_nazwisko, daty_zgodne_z_wnioskiem, dieta_kraj, ryczalt_srodki_miejskie_kraj, "
                + "ryczalt_noclegi_kraj, kilometrowka, typ_delegacji, minuty_w_delegacji) VALUES ('" + number + "', 'Jan Nowak', TRUE, 45, 10, 0, "
                + "20.5, 'kraj', 600)",
                "INSERT INTO roz_del_trasa (lp, km, srodek_transportu, nr_delegacji) VALUES (1, '12.25', 'Pojazd prywatny', '" + number + "'), "
                        + "(2, '100', 'Pociąg', '" + number + "')",
                "INSERT INTO roz_del_ilosci (kraj, minuty_w_delegacji, dieta_w_walucie_kraju, nr_delegacji) VALUES ('Polska', 600, 45, '"
                        + number + "')");
        // Copied into a HashMap because Map.of takes at most ten pairs, and a second group is
        // added below.
        Map<String, Object> variables = new HashMap<>(Map.of("identyfikator_wniosku", number, "wartosc_zaliczki", 0.0, "wartosc_zaliczki_w_pln",
                50.0, "kurs_zaliczki", 1.0, "wartosc_dokumentow_zapl", 30.0, "do_zwrotu", 0.0, "do_zwrotu_plus", 0.0, "do_wyplaty", 55.5,
                "akceptujacy_dyr_pi_dok", "nikt"));
        // Cost lines are parallel semicolon-separated lists, position by position: 30 PLN parking
        // on 40100 and 20 PLN lodging lump sum on 62000.
        variables.putAll(Map.of("konto_ksiegowe", "40100;62000", "opis_linii", "Parking;Ryczałt za nocleg", "rodzaj_kosztu", "Parking;Nocleg",
                "kwota_brutto_w_walucie", "30;20", "waluta_kosztu", "PLN;PLN", "data_wystawienia_dokume", "2024-05-01;2024-05-01",
                "kurs_rozliczenia", "1;1", "kwota_brutto_w_pln", "30;20", "forma_platnosci", "Karta;Karta", "typ_dokumentu", "Paragon;Paragon"));
        String process = process(delegations, variables);
        String activity = activity(process);
        // An older summary for the same delegation number already sits on the task.
        WfDocument older = document(summaries, process, activity, "stare.pdf", "admin", Map.of("Nr delegacji", number));

        run("generate-pdf-base-on-delegation-app", values("processid", process, "activityid", activity));

        List<WfDocument> attached = FinderFactory.getDocumentFinder().getDocumentsFromActivity(process, activity, "documentClass");
        // Exactly one document is left, and its id differs from the older one, so the older
        // summary is replaced rather than kept next to the new one.
        assertEquals(1, attached.size());
        WfDocument summary = attached.get(0);
        assertFalse(summary.getId().equals(older.getId()));
        assertEquals(number, summary.getIndexByName("Nr delegacji").getValue());
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        ServiceFactory.getFileService().getFileInputStream(summary.getId()).transferTo(pdf);
        try (PDDocument read = Loader.loadPDF(pdf.toByteArray())) {
            // Whitespace runs are collapsed so the check does not depend on how the PDF breaks
            // lines.
            String text = new PDFTextStripper().getText(read).replaceAll("\\s+", " ");
            // 45 + 10 + 0 diet and lump sums, 20.50 mileage, 30 of costs (the lump sum on 62000 is left out)
            assertTrue(text.contains("Delegacja " + number + " Jan Nowak (zgodne z wnioskiem)"), text);
            // The total works out as 55 + 20.50 + 30 = 105.50; the payout 55.5 is printed with two
            // decimals.
            assertTrue(text.contains("Razem 105.50, do wyplaty 55.50, km 12.25"), text);
        }
    }

    @Test
    void electronicInvoiceMailOfTheCompanyIsAttachedToTheTask() throws Exception {
        // Creates the mail class with four indexes and then switches "Data wplywu" to a date type,
        // so the job can match dates.
        DocumentClass mails = documentClass("Faktury elektroniczne- eml", "Spółka", "Nadawca", "Temat", "Data wplywu");
        mails.getIndexes().stream().filter(index -> index.getName().equals("Data wplywu")).forEach(index -> index.setType(IndexType.DATE));
        String subject = unique("Faktura ");
        // Two mails share company, sender and date but differ in subject; only the first matches
        // the process below.
        WfDocument mail = document(mails, null, null, "faktura.eml", "admin", Map.of("Spółka", "DSSSL", "Nadawca", "fv@alfa.example", "Temat",
                subject, "Data wplywu", java.sql.Date.valueOf("2024-06-03")));
        document(mails, null, null, "inna.eml", "admin", Map.of("Spółka", "DSSSL", "Nadawca", "fv@alfa.example", "Temat", unique("Faktura "),
                "Data wplywu", java.sql.Date.valueOf("2024-06-03")));
        String process = process(invoices, Map.of("spolka", "DSSSL", "nadawca_email", "fv@alfa.example", "temat_wiadomosci_email", subject,
                "data_wplywu", "2024-06-03"));
        // Same subject, sender and date but another company, so a match needs the company as well.
        String other = process(invoices, Map.of("spolka", "DWPOL", "nadawca_email", "fv@alfa.example", "temat_wiadomosci_email", subject,
                "data_wplywu", "2024-06-03"));

        run("attach-document-to-process-dss-app", values("processid", process, "activityid", activity(process)));
        run("attach-document-to-process-dss-app", values("processid", other, "activityid", activity(other)));

        // distinct() folds repeated entries of the same document, so the check is on which
        // documents are attached, exactly the matching mail, not on how often they are listed.
        assertEquals(List.of(mail.getId()), FinderFactory.getDocumentFinder().getDocumentsFromProcess(process).stream().map(WfDocument::getId)
                .distinct().collect(Collectors.toList()));
        assertTrue(FinderFactory.getDocumentFinder().getDocumentsFromProcess(other).isEmpty());
    }

    // validator

    @Test
    void everyBankAccountMustBeAValidIban() throws Exception {
        // The empty entry is passed over, and a non-Polish IBAN is accepted too.
        String valid = process(invoices, Map.of("rachunki", new String[] { "PL61109010140000071219812874", "", "DE89370400440532013000" }));
        // The second account differs from the valid one only in its last digit, which breaks the
        // check digits.
        String invalid = process(invoices, Map.of("rachunki", new String[] { "PL61109010140000071219812874", "PL61109010140000071219812875" }));

        assertFalse(run("validate-iban.id", values("@process", valid, "iban_param", "rachunki")).get(ValidationErrors.class).hasErrors());
        ValidationErrors errors = run("validate-iban.id", values("@process", invalid, "iban_param", "rachunki")).get(ValidationErrors.class);
        assertEquals("Nieprawidłowy format rachunku bankowego.", errors.getErrors().get(0).getMessage());
        // The error is tied to the variable named by iban_param.
        assertEquals("rachunki", errors.getErrors().get(0).getVariableId());
    }

    // controllers

    @Test
    void bankAccountsOfTheContractorComeFromTheSavedQuery() throws Exception {
        // The controller runs the query stored in pm_dbqueries under this key, not a fixed one, so
        // the test stores its own query over its own table.
        sql("CREATE TABLE IF NOT EXISTS pzk_rachunki (nr_kontrahenta VARCHAR(20), nr_rachunku VARCHAR(40))",
                "INSERT INTO pzk_rachunki VALUES ('K7', 'PL111'), ('K7', 'PL222'), ('K8', 'PL333')",
                "INSERT INTO pm_dbqueries VALUES ('pzk_nr_rachunku_bankowego_wszystkie_dane', 'SELECT nr_rachunku, nr_kontrahenta FROM pzk_rachunki')");

        JSONArray accounts = new JSONArray(Http.plugin("GET", KEY, "account/getaccountnumbers?contractor_number=K7", null).body());

        // Only contractor K7's accounts come back, in insertion order; K8's row is filtered out.
        assertEquals(List.of("PL111", "PL222"), accounts.toList());
    }

    @Test
    void documentOfTheClassInTheTaskIsNamedByItsEncodedFileId() throws Exception {
        DocumentClass scans = documentClass("Skany faktur");
        String process = process(invoices, Map.of());
        WfDocument scan = document(scans, process, activity(process), "skan.pdf", "admin", Map.of());

        // The class name contains a space, so it is URL-encoded.
        String body = Http.plugin("GET", KEY, "documents/get_id?klasa_dokumentu=" + java.net.URLEncoder.encode(scans.getName(), "UTF-8")
                + "&process_id=" + process + "&activity_id=" + activity(process), null).body();

        // The body is the document's file id, Base64-encoded.
        assertEquals(String.valueOf(scan.getFile().getId()), new String(Base64.getDecoder().decode(body), "UTF-8"));
        // A class that has no document in the task gives an empty body rather than an error.
        assertEquals("", Http.plugin("GET", KEY, "documents/get_id?klasa_dokumentu=Inna&process_id=" + process + "&activity_id="
                + activity(process), null).body());
    }

    @Test
    void invoiceDataAskForTheSupplierAndInvoiceNumberFirst() throws Exception {
        // The invoice number is empty, so the reply only asks for the missing fields.
        JSONObject reply = new JSONObject(Http.plugin("GET", KEY, "get_data/update_data?nrFaktury=&kodDostawcy=K1&spolka=DSS", null).body());

        // Polish letters aside: the reply is ISO-8859-1
        assertTrue(reply.getString("Result").endsWith("najpierw pola Kod dostawcy i Nr faktury."), reply.toString());
    }
}
