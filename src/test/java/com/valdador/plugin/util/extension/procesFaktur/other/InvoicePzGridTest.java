/*
 * Runs the invoice process's PZ grid through the pzmodule plugin's HTTP API. The set-up points the
 * "ax.*" system properties at a fresh AX database filled with three receipt lines, clears any
 * stored receipt for the invoice number, starts a process whose variables an invoice needs, and
 * uploads a grid configuration that uses PZSearcher to list lines and PZSaver to store them. The
 * tests then post forms through read and save, and check the JSON answers, the process and
 * activity variables, and the tim_pz rows. All calls share the one process, activity and
 * configuration held in the static fields, and restore writes back the parameters and clears the
 * properties.
 */
package com.valdador.plugin.util.extension.procesFaktur.other;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.standin.ax.AxDatabase;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The invoice process's PZ grid, registered by its plugin's pzmodule modules and run by the PZ
 * module: the preliminary receipt's lines are read from the AX database (less those attached), the
 * attached ones are stored in the server's database and written into the process, and read back
 * from there.
 */
class InvoicePzGridTest {

    /**
     * The static fields are filled by fixture and shared by all tests; COLUMNS lists the grid's
     * column ids, each declared in the configuration as a string column.
     */
    static final HttpClient CLIENT = HttpClient.newHttpClient();
    static final String[] COLUMNS = { "rowid", "nr_pz", "indeks", "zamowienie", "linia_zamowienia", "nazwa_towaru", "ilosc", "cena", "wartosc" };
    static String config;
    static String adminName;
    static String adminPassword;
    static String invoice;
    static String activity;

    @BeforeAll
    static void fixture() throws Exception {
        StandIn.server();
        // The plugin reads its AX connection from these system properties, so they must be set
        // before any request; restore clears them.
        System.setProperty("ax.url", AxDatabase.create("pz-ax"));
        System.setProperty("ax.user", "sa");
        System.setProperty("ax.password", "");
        // The values parameter returns are kept in adminName and adminPassword, and restore writes
        // them back once all tests have run.
        adminName = StandIn.parameter("Invoices", "DEFAULT_ADMINISTRATOR_USERNAME", "\"admin\"");
        adminPassword = StandIn.parameter("Invoices", "DEFAULT_ADMINISTRATOR_PASSWORD", "");
        JdbcTemplate ax = new JdbcTemplate(new org.springframework.jdbc.datasource.DriverManagerDataSource(System.getProperty("ax.url"), "sa", ""));
        // Rebuilds the AX table from scratch: R1 and R2 belong to PZW/1 and carry "D1", the same
        // value as the process's Kod_dostawcy, while R3 carries "D2" and the listing test expects
        // it to be left out.
        ax.update("DELETE FROM vend_packing_slip_trans");
        String insert = "INSERT INTO vend_packing_slip_trans VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        ax.update(insert, "R1", "D1", "PZW/1", "I1", "ZAM/1", "1", 2, 10, "Bolts", 20);
        ax.update(insert, "R2", "D1", "PZW/1", "I2", "ZAM/1", "2", 1, 5.5, "Nuts", 5.5);
        ax.update(insert, "R3", "D2", "PZW/1", "I3", "ZAM/9", "1", 1, 1, "Other supplier", 1);
        // Removes any receipt already stored for "FV/1", so the counts and ids the tests check
        // start from an empty state.
        new JdbcTemplate(HostDatabase.dataSource()).update("DELETE FROM tim_pz WHERE nr_dokumentu_pz = ?", "FV/1");
        HostStore.get().define(new ProcessDefinition("invoice", "invoice-pz-test", "Invoice").addActivity("pz", "PZ", "admin")
                .addVariable("Nr_dokumentu", "FV/1").addVariable("Typ_dokumentu", "Faktura").addVariable("Kod_dostawcy", "D1")
                .addVariable("PzIds", "").addVariable("Pz_wstepny", ""));
        invoice = ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition("invoice-pz-test", "admin", null, "invoice",
                new HashMap<>()));
        // The definition has a single activity, so the first open activity is the "pz" step whose
        // context the grid reads and writes.
        activity = ServiceFactory.getActivityService().getOpenActivitiesForProcess(invoice).get(0).getActivityId();
        StringBuilder columns = new StringBuilder();
        for (String column : COLUMNS) {
            columns.append("<Column><Id>").append(column).append("</Id><Name>").append(column).append("</Name><Type>string</Type></Column>");
        }
        // A random configuration id keeps each run's upload from clashing with one already stored
        // on the server.
        config = "pz-invoice-" + UUID.randomUUID();
        upload(config, "<PZModuleConfig><EnableDuplicateChoice>true</EnableDuplicateChoice><Columns>" + columns + "</Columns>"
                + "<Search class=\"" + PZSearcher.class.getName() + "\"><Location><Type>table</Type><TableName>tim_pz_details</TableName><AttachedTableName>tim_pz_details</AttachedTableName>"
                + "<PrimaryKey type=\"string\">rowid</PrimaryKey></Location></Search><Save class=\"" + PZSaver.class.getName() + "\"/></PZModuleConfig>");
    }

    @AfterAll
    static void restore() throws Exception {
        StandIn.parameter("Invoices", "DEFAULT_ADMINISTRATOR_USERNAME", adminName);
        StandIn.parameter("Invoices", "DEFAULT_ADMINISTRATOR_PASSWORD", adminPassword);
        System.clearProperty("ax.url");
        System.clearProperty("ax.user");
        System.clearProperty("ax.password");
    }

    @Test
    void preliminaryReceiptLinesAreListedAttachedIntoTheProcessAndReadBack() throws Exception {
        // Unattached with empty PzIds: only R1 and R2 of PZW/1 are listed (total 2), and the read
        // also records PZW/1 as the activity's Pz_wstepny.
        String lines = read(false, "", "PZW/1", "[]");
        assertTrue(lines.contains("\"total\":2") && lines.contains("\"R1\"") && lines.contains("\"R2\"") && !lines.contains("R3"), lines);
        assertEquals("PZW/1", ServiceFactory.getActivityService().getActivityContext(invoice, activity).get("Pz_wstepny"));
        // Saves R1 with three decimal places; the process gets Nr_Pz and Nr_indeksu from it, and
        // the 20.008 value is summed into Suma_wartosci_wstepnych rounded to two places, "20.01".
        String saved = save("{\"rowid\":\"R1\",\"nr_pz\":\"PZW/1\",\"indeks\":\"I1\",\"zamowienie\":\"ZAM/1\",\"linia_zamowienia\":\"1\","
                + "\"nazwa_towaru\":\"Bolts\",\"ilosc\":\"2\",\"cena\":\"10.004\",\"wartosc\":\"20.008\"}");
        assertTrue(saved.contains("\"success\":true"), saved);
        Map<String, Object> context = ServiceFactory.getProcessService().getProcessContext(invoice);
        assertEquals("PZW/1", context.get("Nr_Pz"));
        assertEquals("I1", context.get("Nr_indeksu"));
        assertEquals("20.01", context.get("Suma_wartosci_wstepnych"));
        String pzIds = (String) context.get("PzIds");
        // With the PzIds the save wrote, the attached view returns the stored R1 line, whose
        // wartosc keeps its unrounded "20.008"; the unattached view then drops R1 and lists only
        // R2.
        String attached = read(true, pzIds, "PZW/1", "[\"R1\"]");
        assertTrue(attached.contains("\"total\":1") && attached.contains("\"indeks\":\"I1\"") && attached.contains("\"wartosc\":\"20.008\""),
                attached);
        String left = read(false, pzIds, "PZW/1", "[\"R1\"]");
        assertTrue(left.contains("\"total\":1") && left.contains("\"R2\""), left);
    }

    @Test
    void aRepeatedSaveReplacesTheStoredReceiptAndAnUnknownReceiptListsNothing() throws Exception {
        String line = "{\"rowid\":\"R2\",\"nr_pz\":\"PZW/1\",\"indeks\":\"I2\",\"zamowienie\":\"ZAM/1\",\"linia_zamowienia\":\"2\","
                + "\"nazwa_towaru\":\"Nuts\",\"ilosc\":\"1\",\"cena\":\"5.5\",\"wartosc\":\"5.5\"}";
        assertTrue(save(line).contains("\"success\":true"));
        // The same line is saved twice, yet only one tim_pz row may exist for FV/1 and D1, and the
        // process's PzIds must equal that row's id.
        assertTrue(save(line).contains("\"success\":true"));
        JdbcTemplate jdbc = new JdbcTemplate(HostDatabase.dataSource());
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM tim_pz WHERE nr_dokumentu_pz = ? AND kod_dostawcy = ?", Integer.class, "FV/1", "D1"));
        assertEquals(ServiceFactory.getProcessService().getProcessContext(invoice).get("PzIds"),
                String.valueOf(jdbc.queryForObject("SELECT id FROM tim_pz WHERE nr_dokumentu_pz = ?", Long.class, "FV/1")));
        // A receipt number absent from AX gives an empty listing with total 0 rather than an
        // error.
        String none = read(false, "", "PZW/404", "[]");
        assertTrue(none.contains("\"total\":0"), none);
    }

    @Test
    void aProcessWithoutTheInvoicesVariablesIsNotSaved() throws Exception {
        // A process of a separate definition with none of the invoice variables; saving into it
        // must be refused and leave PzIds unset.
        HostStore.get().define(new ProcessDefinition("bare", "invoice-pz-bare", "Bare").addActivity("pz", "PZ", "admin"));
        String bare = ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition("invoice-pz-bare", "admin", null, "bare",
                new HashMap<>()));
        String bareActivity = ServiceFactory.getActivityService().getOpenActivitiesForProcess(bare).get(0).getActivityId();
        String refused = post("api/save", "configurationId=" + config + "&processId=" + bare + "&activityId=" + bareActivity + "&attachedRecords="
                + enc("[{\"rowid\":\"R1\"}]"));
        assertTrue(refused.contains("\"success\":false"), refused);
        assertEquals(null, ServiceFactory.getProcessService().getProcessContext(bare).get("PzIds"));
    }

    /**
     * Posts a grid read: attached selects stored versus AX lines, ids is a JSON array of row ids,
     * the receipt number goes in extraParameters, and activityContext always carries "D1" with the
     * given PzIds.
     */
    static String read(boolean attached, String pzIds, String preliminary, String ids) throws Exception {
        return post("api/record/read", "configurationId=" + config + "&attached=" + attached + "&processId=" + invoice + "&activityId=" + activity
                + "&start=0&limit=50&ids=" + enc(ids) + "&extraParameters=" + enc("{\"dodatkowyparametr\":\"" + preliminary + "\"}")
                + "&activityContext=" + enc("{\"Kod_dostawcy\":\"D1\",\"Pz_wstepny\":\"\",\"PzIds\":\"" + pzIds + "\"}"));
    }

    /**
     * Posts one record as the single element of the attachedRecords array into the shared process
     * and activity.
     */
    static String save(String record) throws Exception {
        return post("api/save", "configurationId=" + config + "&processId=" + invoice + "&activityId=" + activity + "&attachedRecords="
                + enc("[" + record + "]"));
    }

    /**
     * Sends an urlencoded form and returns the body whatever the status; callers must pass values
     * that enc has already encoded.
     */
    static String post(String path, String form) throws Exception {
        return CLIENT.send(request(path).header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form))
                .build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    static void upload(String configurationId, String xml) throws Exception {
        String boundary = "pz" + UUID.randomUUID();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Pairs of name and value, written as one form part each, ahead of the XML file part.
        String[] fields = { "configurationId", configurationId, "name", "Invoice PZ", "description", "PZ of the invoice", "useFile", "true" };
        for (int i = 0; i < fields.length; i += 2) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // The file part carries the configuration XML, and the closing boundary ends with "--".
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"pz.xml\"\r\nContent-Type: text/xml\r\n\r\n"
                + xml + "\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        String answer = CLIENT.send(request("api/administration/configuration/create").header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build(), HttpResponse.BodyHandlers.ofString()).body();
        // A failed upload stops the set-up here, before any test runs with an unknown
        // configuration.
        assertTrue(answer.contains("\"success\":true"), answer);
    }

    /**
     * Form-encodes with UTF-8; spaces become "+" and quotes and brackets are percent-escaped.
     */
    static String enc(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /**
     * Every call goes to the pzmodule plugin's path on the server's port, with Basic
     * authentication as "admin" and an empty password.
     */
    static HttpRequest.Builder request(String path) throws Exception {
        return HttpRequest.newBuilder(URI.create("http://localhost:" + StandIn.server().getPort() + "/plugin/com.valdador.plugin-pzmodule/" + path))
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:".getBytes(StandardCharsets.UTF_8)));
    }
}
