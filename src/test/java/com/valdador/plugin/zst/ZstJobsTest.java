package com.valdador.plugin.zst;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.database.DataSourceFactory;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.ServiceFactory;

import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The asset register plugin from the running start: its page, the user sync, the dispatcher that calls
 * a controller method named in the request, the SQL list and the clothes order export.
 */
class ZstJobsTest {

    static final String KEY = "com.valdador.plugin-zst";
    static final String USER = "zst-ewa";
    static final String PASSWORD = "pw";
    static final Gson GSON = new Gson();

    @BeforeAll
    static void server() throws Exception {
        StandIn.server();
        UserService users = ServiceFactory.getUserService();
        if (users.getUser(USER) == null) {
            User user = new User(USER, PASSWORD);
            user.setFirstName("Ewa");
            user.setLastName("Nowak");
            users.createUser(user, new ArrayList<>(), new ArrayList<>());
        }
    }

    /**
     * Produces path + "?" followed by "&name=value" for each pair, so the first parameter follows
     * "?&"; only values are URL-encoded, and get("init") sends "init?".
     */
    static HttpResponse<String> get(String path, String... namesAndValues) throws Exception {
        StringBuilder query = new StringBuilder(path + "?");
        for (int i = 0; i < namesAndValues.length; i += 2) {
            query.append('&').append(namesAndValues[i]).append('=').append(URLEncoder.encode(namesAndValues[i + 1], StandardCharsets.UTF_8));
        }
        return Http.plugin(USER, PASSWORD, "GET", KEY, query.toString(), null);
    }

    static HttpResponse<String> dispatch(String controller, String method, String... namesAndJson) throws Exception {
        // Four extra slots hold the controller and method pairs ahead of the caller's pairs; for
        // example, dispatch("CityController", "save", "data", json) sends
        // "dispatcher?&controller=CityController&method=save&data=<encoded json>".
        String[] all = new String[namesAndJson.length + 4];
        all[0] = "controller";
        all[1] = controller;
        all[2] = "method";
        all[3] = method;
        System.arraycopy(namesAndJson, 0, all, 4, namesAndJson.length);
        return get("dispatcher", all);
    }

    @Test
    void page() throws Exception {
        HttpResponse<String> page = Http.plugin(USER, PASSWORD, "GET", KEY, "zst", null);

        assertEquals(200, page.statusCode(), page.body());
        assertTrue(page.body().contains("id=\"zst\""), page.body());
    }

    @Test
    void initGivesEveryUserALevelAndCustomListsIt() throws Exception {
        // init must give the new user a level; custom then runs the raw query passed as sqlquery
        // and returns rows as a JSON array of objects keyed by column alias, here lvl, expected to
        // be "p".
        assertEquals(200, get("init").statusCode());

        HttpResponse<String> rows = get("custom", "sqlquery",
                "select i.level as lvl from pm_modules_zst_userinfo i join usertable u on u.objectid = i.userid where u.userid = '" + USER + "'");
        JsonArray list = GSON.fromJson(rows.body(), JsonArray.class);
        assertEquals(1, list.size(), rows.body());
        assertEquals("p", list.get(0).getAsJsonObject().get("lvl").getAsString());
    }

    @Test
    void dispatcherSavesACityFindsItAndRefusesADuplicate() throws Exception {
        String city = "{\"name\": \"Torun\", \"code\": \"87-100\", \"street\": \"Szeroka\", \"number\": \"7\", \"symbol\": \"TOR\"}";
        HttpResponse<String> saved = dispatch("CityController", "save", "data", city);
        assertEquals(200, saved.statusCode(), saved.body());

        // filter is a JSON array of property/value pairs; the value "orun" matches Torun as a
        // substring, so exactly one city is counted.
        HttpResponse<String> page = dispatch("CityController", "getAll", "filter", "[{\"property\": \"name\", \"value\": \"orun\"}]",
                "start", "0", "limit", "10");
        JsonObject result = GSON.fromJson(page.body(), JsonObject.class);
        assertEquals(1, result.get("total").getAsLong(), page.body());
        assertEquals("87-100", result.getAsJsonArray("data").get(0).getAsJsonObject().get("code").getAsString());

        // the same name, code, street and number again: the service's own refusal
        HttpResponse<String> again = dispatch("CityController", "save", "data", city);
        // A second save of the same city must fail with HTTP 500, with the service's message
        // carried in msg.
        assertEquals(500, again.statusCode(), again.body());
        assertTrue(GSON.fromJson(again.body(), JsonObject.class).get("msg").getAsString().contains("istnieje"), again.body());
    }

    @Test
    void listExcludesSortsAndPagesThroughTheFilters() throws Exception {
        // All three cities share street Dluga, so all match the "lug" filter below; Torun's street
        // is Szeroka and does not.
        for (String[] city : new String[][] { { "Gniezno", "GNI" }, { "Gdynia", "GDY" }, { "Gdansk", "GDA" } }) {
            String json = "{\"name\": \"" + city[0] + "\", \"code\": \"00-000\", \"street\": \"Dluga\", \"number\": \"1\", \"symbol\": \"" + city[1] + "\"}";
            assertEquals(200, dispatch("CityController", "save", "data", json).statusCode());
        }

        // streets containing "lug", without Gdynia, by name descending, second page of one
        HttpResponse<String> page = dispatch("CityController", "getAll",
                "filter", "[{\"property\": \"street\", \"value\": \"lug\"}, {\"property\": \"exclude-symbol\", \"value\": \"GDY\"}]",
                "sort", "[{\"property\": \"name\", \"direction\": \"DESC\"}]", "start", "1", "limit", "1");
        JsonObject result = GSON.fromJson(page.body(), JsonObject.class);
        // Trace: "lug" matches Gniezno, Gdynia and Gdansk; excluding GDY leaves Gniezno and
        // Gdansk; descending by name gives Gniezno, Gdansk; start 1 with limit 1 returns Gdansk.
        // total counts every filtered row, 2, not just the page.
        assertEquals(2, result.get("total").getAsLong(), page.body());
        JsonArray data = result.getAsJsonArray("data");
        assertEquals(1, data.size());
        assertEquals("Gdansk", data.get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    void calibrationAndControlProtocolsDownload() throws Exception {
        // protocols stored under the server's attachments directory, as the upload leaves them
        Path attachments = Files.createDirectories(Paths.get(System.getProperty("pwfl.work", "target/test-standin"), "shared", "webapp",
                "plugins", "zst", "attachments"));
        Files.writeString(attachments.resolve("file_k.txt"), "kalibracja ok");
        Files.writeString(attachments.resolve("file_c.txt"), "kontrola ok");
        try (Connection connection = DataSourceFactory.getDataSource().getConnection();
                PreparedStatement calibration = connection.prepareStatement("insert into pm_modules_zst_calibration (id, filePath) values (?, ?)");
                PreparedStatement control = connection.prepareStatement("insert into pm_modules_zst_control (id, filePath) values (?, ?)")) {
            calibration.setLong(1, 9001L);
            calibration.setString(2, "/plugins/zst/attachments/file_k.txt");
            calibration.executeUpdate();
            control.setLong(1, 9002L);
            control.setString(2, "/plugins/zst/attachments/file_c.txt");
            control.executeUpdate();
        }

        HttpResponse<String> calibration = get("calibration/download", "calibrationId", "9001");
        assertEquals(200, calibration.statusCode());
        assertEquals("kalibracja ok", calibration.body());
        // The download names the stored file in Content-Disposition and returns its content as the
        // body.
        assertTrue(calibration.headers().firstValue("Content-Disposition").orElse("").contains("file_k.txt"));

        HttpResponse<String> control = get("control/download", "controlId", "9002");
        assertEquals(200, control.statusCode());
        assertEquals("kontrola ok", control.body());
    }

    @Test
    void orderExportWritesTheClothesToASheet() throws Exception {
        // The clothes list travels as a JSON array in a single query parameter, with the owner
        // given by login and names.
        String clothes = "[{\"logo\": \"ZST\", \"period\": 12, \"size\": \"L\", \"type\": \"kurtka\", \"subcontractor\": true,"
                + " \"owner\": {\"userId\": \"" + USER + "\", \"firstName\": \"Ewa\", \"lastName\": \"Nowak\"}}]";
        HttpResponse<String> sheet = get("order/generate", "clothes", clothes);

        assertEquals(200, sheet.statusCode(), sheet.body());
        assertTrue(sheet.headers().firstValue("Content-Disposition").orElse("").contains("export.xlsx"));
        // An xlsx file is a ZIP archive, so its body begins with the ZIP signature "PK".
        assertTrue(sheet.body().startsWith("PK"), sheet.body());
    }
}
