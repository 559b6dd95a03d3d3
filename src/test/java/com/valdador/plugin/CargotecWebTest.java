/*
 * Calls the EO form's server side the way the form does and checks the answers. servlet() posts
 * form fields to a named servlet on the port of StandIn.server() with a fixed Basic authorization
 * header. upload() sends a spreadsheet as a multipart form to the list-loading servlet. The stock
 * controller is reached through Http.plugin under the plugin key KEY, and the stock action's
 * registration is read from the component registry. Data seeded with sql(), item(), user() and
 * at() feeds each call. Servlet replies are checked as text fragments of name/value pairs, and the
 * upload reply is checked as JSON.
 */
package com.valdador.plugin;

import static com.valdador.plugin.CargotecFixtures.at;
import static com.valdador.plugin.CargotecFixtures.eo;
import static com.valdador.plugin.CargotecFixtures.item;
import static com.valdador.plugin.CargotecFixtures.table;
import static com.valdador.plugin.CargotecFixtures.xlsx;
import static com.valdador.plugin.ValdadorFixtures.sql;
import static com.valdador.plugin.ValdadorFixtures.user;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talrarex.struts.action.ServerPages;
import com.valdador.pwfl.component.ParameterDefinition;
import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Cargotec EO form's server side (021): its stock controller, the servlets the server maps for it and its stock action. */
class CargotecWebTest {

    /**
     * The plugin key under which the stock controller's eo/ paths are served.
     */
    static final String KEY = "com.valdador.plugin-valdador";

    @BeforeAll
    static void world() throws Exception {
        CargotecFixtures.world();
    }

    static HttpResponse<String> servlet(String path, String... form) throws Exception {
        // Form fields are given as alternating names and values and are encoded with
        // ServerPages.form; each reply body is read as a string.
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:" + StandIn.server().getPort() + "/" + path))
                .header("Content-Type", "application/x-www-form-urlencoded").header("Authorization", "Basic YWRtaW46")
                .POST(HttpRequest.BodyPublishers.ofString(ServerPages.form(form))).build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void stockOfAnItemIsAnsweredAsStockAndValue() throws Exception {
        // Item W1 has stock 5 and stock value 50.5. The controller answers them joined by a
        // semicolon, and an unknown item gets an empty body.
        item("W1", "S-W1", "ABC", "V-1001", "Acme Hydraulics", "SRC-1", "PLN-7", "5", "50.5");
        assertEquals("5;50.5", Http.plugin("GET", KEY, "eo/getstockdata?item_no=W1", null).body());
        assertEquals("", Http.plugin("GET", KEY, "eo/getstockdata?item_no=NONE", null).body());
    }

    @Test
    void stockActionIsRegisteredWithItsFields() throws Exception {
        // The action is looked up by kind and id, and its parameters are checked in their declared
        // order.
        var action = StandIn.component(ComponentKind.ACTION, "get-stock-data").getDefinition();
        assertEquals("scripts/actions/getStockData.js", action.getAttribute("ActionsScript"));
        assertEquals(List.of("item-no", "stock", "stock-value"),
                action.getParameters().stream().map(ParameterDefinition::getId).collect(Collectors.toList()));
    }

    @Test
    void totalCostIsTheSumOfTheCostsInTheDestinationField() throws Exception {
        // Numbers may use comma or dot decimals: 1,5 + 2 + 0 + 0 + 0.2 + 0,05 = 3,75, answered
        // with a comma.
        String reply = servlet("P0045CalculateTotalCost", "param", "1,5", "param1", "2", "param2", "0", "param3", "0", "param4", "0.2",
                "param5", "0,05", "dest", "total_cost").body();
        assertTrue(reply.contains("<name>total_cost</name><value>3,75</value>"), reply);
        // A field that is not a number blanks the total rather than being counted as zero.
        reply = servlet("P0045CalculateTotalCost", "param", "x", "param1", "2", "param2", "0", "param3", "0", "param4", "0", "param5", "0",
                "dest", "total_cost").body();
        assertTrue(reply.contains("<name>total_cost</name><value></value>"), reply);
    }

    @Test
    void costOfAnEoIsItsFinishedStagesHoursTimesRateForEachItem() throws Exception {
        // Stage rows: eo_request at 2.0 hours and 50.0 per hour, and sourcing_subprocesses at 1.0
        // hours and 80.0.
        sql("INSERT INTO pm_cust_costs VALUES ('eo_request', 2.0, 50.0), ('sourcing_subprocesses', 1.0, 80.0)");
        // The process waits at oczekiwanie_na_dane_eo with two item rows, of which only the first
        // needs sourcing.
        String process = at(eo, "oczekiwanie_na_dane_eo", table(Map.of("new_item", "No", "sourcing_needed", "Yes"),
                Map.of("new_item", "Yes", "sourcing_needed", "No")));

        String reply = servlet("P0045CalculateProcessEoCost", "param", process).body();

        // 200,0 equals 2.0 × 50.0 for each of the two items; the sourcing stage's 80.0 is not part
        // of it.
        assertTrue(reply.contains("<name>total_cost</name><value>200,0</value>"), reply);
    }

    @Test
    void variableOfAnAvailableProcessIsAnswered() throws Exception {
        String process = at(eo, "eo_request", Map.of("eo_number", "EO/5"));
        // An existing variable is answered with its value, and an unknown one with error.
        String reply = servlet("CheckProcessAvaliability", "process", process, "varid", "eo_number").body();
        assertTrue(reply.contains("<name>response</name><value>EO/5</value>"), reply);
        reply = servlet("CheckProcessAvaliability", "process", process, "varid", "no_such_variable").body();
        assertTrue(reply.contains("<name>response</name><value>error</value>"), reply);
    }

    @Test
    void uploadedItemListIsReadWithPartTypesAndResponsiblesChecked() throws Exception {
        // The login mcint/sb1 must exist for the responsible person to be resolved.
        user("mcint/sb1", "sb1@cargotec.example");
        sql("INSERT INTO pm_cust_part_types VALUES ('Weld', 'Yes', 'No')");
        // U-1 has a known part type and a responsible cell that starts with the login in different
        // letter case. U-2 has neither a known part type nor a known person.
        Path file = xlsx("upload.xlsx", new String[] { "Item no", "Part Type", "Sourcing responsible" },
                new String[] { "U-1", "Weld", "Mcint/sb1 Nowak" }, new String[] { "U-2", "Bogus", "Nobody Known" });

        // cols names the spreadsheet headers and colIds the record fields, paired by position.
        JSONObject reply = new JSONObject(upload(file, "Item no;Part Type;Sourcing responsible", "new_item_no;part_type;responsible_sourcing"));

        assertEquals(true, reply.getJSONArray("success").get(0));
        // data is itself a JSON string and is parsed again to reach the records.
        JSONArray records = new JSONObject(reply.getString("data")).getJSONArray("records");
        Map<String, Map<String, Object>> byItem = new HashMap<>();
        for (int i = 0; i < records.length(); i++) {
            byItem.put(records.getJSONObject(i).getString("new_item_no"), records.getJSONObject(i).toMap());
        }
        assertEquals("Weld", byItem.get("U-1").get("part_type"));
        assertEquals("mcint/sb1", byItem.get("U-1").get("responsible_sourcing_login"));
        // Unknown values come back as empty strings rather than as missing fields.
        assertEquals("", byItem.get("U-2").get("part_type"));
        assertEquals("", byItem.get("U-2").get("responsible_sourcing_login"));
        // The upload leaves no file behind in the tmp directory under the fixtures' files root.
        try (var left = Files.list(CargotecFixtures.files.resolve("tmp"))) {
            assertEquals(0, left.count());
        }
    }

    /** Posts the file as the form's "file" with the column names and ids. */
    static String upload(Path file, String cols, String colIds) throws Exception {
        // nanoTime makes it unlikely that the boundary occurs inside the file's bytes.
        String boundary = "----cargotec" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // A single part named file, with the xlsx content type; the column parameters travel in
        // the query string, not in the body.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getFileName()
                + "\"\r\nContent-Type: application/vnd.openxmlformats-officedocument.spreadsheetml.sheet\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(Files.readAllBytes(file));
        // The closing boundary ends with two dashes.
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        String query = ServerPages.form("cols", cols, "colIds", colIds);
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:" + StandIn.server().getPort()
                + "/P0045LoadDataFromXlsx?" + query)).header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .header("Authorization", "Basic YWRtaW46").POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build(),
                HttpResponse.BodyHandlers.ofString()).body();
    }
}
