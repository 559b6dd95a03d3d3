package com.valdador.plugin.zst;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.database.DataSourceFactory;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.ServiceFactory;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The asset register's files from the running start: the calibration and control protocol uploads, the
 * reports, the workbook import and the access servlet.
 */
class ZstFilesTest {

    static final String USER = "zst-adam";
    static final String PASSWORD = "pw";
    static final Path WORK = Paths.get(System.getProperty("pwfl.work", "target/test-standin"));

    @BeforeAll
    static void server() throws Exception {
        StandIn.server();
        UserService users = ServiceFactory.getUserService();
        // Seeding runs only when the user does not exist yet, so a database reused from an earlier
        // run keeps its rows and the fixed ids are not inserted again.
        if (users.getUser(USER) == null) {
            User user = new User(USER, PASSWORD);
            user.setFirstName("Adam");
            user.setLastName("Zielinski");
            users.createUser(user, new ArrayList<>(), new ArrayList<>());
            // a device of Adam's, in his unit, and one of the administrator's, in none
            sql("insert into pm_organizationalunits (organizationalunitname, organizationalunitsymbol) values (?, ?)", "Warsztat", "ZST-W");
            // The position ties the user to unit ZST-W by resolving both ids through subqueries on
            // the login and the unit symbol; this link is what puts the user's devices into the
            // unit report.
            sql("insert into pm_positions (positionname, positionsymbol, userid, organizationalunitid) values (?, ?,"
                    + " (select objectid from usertable where userid = ?), (select id from pm_organizationalunits where organizationalunitsymbol = ?))",
                    "Mechanik", "ZST-W-M", USER, "ZST-W");
            sql("insert into pm_modules_zst_device (id, name, controlRequire, mainDevice, newDevice, ownerid) values (?, ?, true, true, true,"
                    + " (select objectid from usertable where userid = ?))", 9101L, "Miernik izolacji", USER);
            // Device 9102 belongs to admin and sits in no unit, so both reports must leave it out.
            sql("insert into pm_modules_zst_device (id, name, controlRequire, mainDevice, newDevice, ownerid) values (?, ?, true, true, true,"
                    + " (select objectid from usertable where userid = ?))", 9102L, "Drabina", "admin");
            // Asset 9103 belongs to the seeded user; the calibration upload targets it, and it
            // appears in the unit report.
            sql("insert into pm_modules_zst_asset (id, name, measurement, measurementRegistration, newAsset, price, ownerid) values (?, ?, true, true, true, 0,"
                    + " (select objectid from usertable where userid = ?))", 9103L, "Wiertarka", USER);
        }
    }

    /**
     * Binds each value with setObject at the 1-based position i + 1 and runs an update; each call
     * opens and closes its own connection through try-with-resources.
     */
    static void sql(String sql, Object... values) throws Exception {
        try (Connection connection = DataSourceFactory.getDataSource().getConnection();
                PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            statement.executeUpdate();
        }
    }

    static Object value(String sql, Object... values) throws Exception {
        try (Connection connection = DataSourceFactory.getDataSource().getConnection();
                PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            try (ResultSet result = statement.executeQuery()) {
                // Returns the first column of the first row, or null when the query finds no row,
                // so callers can check both a value and an absence.
                return result.next() ? result.getObject(1) : null;
            }
        }
    }

    static HttpResponse<byte[]> send(String path, String contentType, String body) throws Exception {
        // The Basic credentials are the Base64 of "login:password" in UTF-8, so every request runs
        // as the seeded user.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + StandIn.server().getPort() + "/" + path))
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString((USER + ":" + PASSWORD).getBytes(StandardCharsets.UTF_8)));
        // A null body means GET, and the content type is then ignored; any body, even an empty
        // one, is sent as POST with the given content type.
        if (body == null) {
            request.GET();
        } else {
            request.header("Content-Type", contentType).POST(HttpRequest.BodyPublishers.ofString(body));
        }
        // The response is kept as raw bytes so binary xlsx bodies reach POI intact.
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    /** A form as the page posts it: the fields, then the protocol file. */
    static HttpResponse<byte[]> upload(String path, String... namesAndValues) throws Exception {
        StringBuilder body = new StringBuilder();
        // Arguments are read in pairs: even index is the field name and odd index its value, so an
        // odd count throws ArrayIndexOutOfBoundsException. Each part opens with "--b" and CRLF to
        // match boundary=b in the content type.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            body.append("--b\r\nContent-Disposition: form-data; name=\"").append(namesAndValues[i]).append("\"\r\n\r\n")
                    .append(namesAndValues[i + 1]).append("\r\n");
        }
        // The file part always comes last, with the fixed name protokol.txt and body "protokol
        // ok", and "--b--" closes the form.
        body.append("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"protokol.txt\"\r\n")
                .append("Content-Type: text/plain\r\n\r\nprotokol ok\r\n--b--\r\n");
        return send("plugin/com.valdador.plugin-zst/" + path, "multipart/form-data; boundary=b", body.toString());
    }

    static Sheet report(String query) throws Exception {
        HttpResponse<byte[]> report = send("plugin/com.valdador.plugin-zst/report/generate?" + query, null, null);
        assertEquals(200, report.statusCode());
        // A report counts as valid only with status 200 and raport.xlsx named in
        // Content-Disposition; only the first sheet is returned.
        assertTrue(report.headers().firstValue("Content-Disposition").orElse("").contains("raport.xlsx"));
        return new XSSFWorkbook(new ByteArrayInputStream(report.body())).getSheetAt(0);
    }

    /**
     * Writes each cell as displayed followed by '|' and ends each row with a newline; cells that
     * were never created are not iterated, so a header row reads like "Login|...".
     */
    static String text(Sheet sheet) {
        StringBuilder text = new StringBuilder();
        DataFormatter formatter = new DataFormatter();
        for (Row row : sheet) {
            row.forEach(cell -> text.append(formatter.formatCellValue(cell)).append('|'));
            text.append('\n');
        }
        return text.toString();
    }

    @Test
    void calibrationUploadKeepsTheProtocolAndSetsTheNextDate() throws Exception {
        // The calibration field names asset 9103, and nextCalibration "6" is checked as months:
        // the stored date must lie beyond now plus five months.
        HttpResponse<byte[]> answer = upload("calibration/upload", "calibration", "{\"asset\": {\"id\": 9103}}", "nextCalibration", "6");

        assertEquals(200, answer.statusCode(), new String(answer.body(), StandardCharsets.UTF_8));
        assertTrue(new Gson().fromJson(new String(answer.body(), StandardCharsets.UTF_8), JsonObject.class).get("success").getAsBoolean());
        String file = (String) value("select filePath from pm_modules_zst_calibration where assetid = ?", 9103L);
        // The stored path is expected to be a numbered file under /plugins/zst/attachments keeping
        // the .txt extension.
        assertTrue(file.matches("/plugins/zst/attachments/file_\\d+\\.txt"), file);
        assertEquals("protokol ok", Files.readString(WORK.resolve("shared/webapp" + file)));
        Timestamp next = (Timestamp) value("select nextCalibration from pm_modules_zst_asset where id = ?", 9103L);
        // The assertion checks a date later than now plus five months, so six months out passes
        // with a margin for elapsed time.
        assertTrue(next.toLocalDateTime().isAfter(LocalDateTime.now().plusMonths(5)), next.toString());
    }

    @Test
    void controlUploadKeepsTheProtocolAndSetsTheNextDate() throws Exception {
        HttpResponse<byte[]> answer = upload("control/upload", "control", "{\"device\": {\"id\": 9101}}", "nextControl", "12");

        assertEquals(200, answer.statusCode(), new String(answer.body(), StandardCharsets.UTF_8));
        String file = (String) value("select filePath from pm_modules_zst_control where deviceid = ?", 9101L);
        assertEquals("protokol ok", Files.readString(WORK.resolve("shared/webapp" + file)));
        Timestamp next = (Timestamp) value("select nextControl from pm_modules_zst_device where id = ?", 9101L);
        // Likewise "12" for the control upload must give a next control date beyond now plus
        // eleven months.
        assertTrue(next.toLocalDateTime().isAfter(LocalDateTime.now().plusMonths(11)), next.toString());
    }

    @Test
    void userReportListsOnlyTheUsersDevices() throws Exception {
        String text = text(report("reportLevel=user&resource=" + USER + "&subType=device-report"));

        assertTrue(text.startsWith("Login|"), text);
        assertTrue(text.contains(USER + "|Adam|Zielinski|ZST-W|Miernik izolacji|"), text);
        // Drabina is admin's device, so its absence proves the user report filters by owner.
        assertFalse(text.contains("Drabina"), text);
    }

    @Test
    void unitReportOfAllKindsStacksTheFourReportsInOneSheet() throws Exception {
        // At unit level the resource is the unit symbol, URL-encoded, and subType=all requests
        // every report kind.
        String text = text(report("reportLevel=bu&resource=" + URLEncoder.encode("ZST-W", StandardCharsets.UTF_8) + "&subType=all"));

        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one equals
        // the number of "Login|" header cells; four means four reports stacked in one sheet.
        assertEquals(4, text.split("Login\\|", -1).length - 1, text);
        assertTrue(text.contains("Miernik izolacji") && text.contains("Wiertarka"), text);
        assertFalse(text.contains("Drabina"), text);
    }

    @Test
    void hasAccessAnswersForTheSignedInUser() throws Exception {
        HttpResponse<byte[]> answer = send("zst/HasAccess", null, null);

        JsonObject msg = new Gson().fromJson(new String(answer.body(), StandardCharsets.UTF_8), JsonObject.class);
        assertTrue(msg.get("success").getAsBoolean(), msg.toString());
        assertTrue(msg.get("data").getAsBoolean(), msg.toString());
    }

    @Test
    void importReadsTheWorkbookCreatesOwnersAndSkipsRowsWithoutOne() throws Exception {
        UserService users = ServiceFactory.getUserService();
        if (users.getGroup("ZST") == null) {
            users.createGroup(new UserGroup("ZST"));
        }
        // The import request below sends no file, so the workbook is written beforehand to
        // WORK/zst/import.xlsx.
        Path file = Files.createDirectories(WORK.resolve("zst")).resolve("import.xlsx");
        try (Workbook workbook = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(file)) {
            // These four sheets hold only a header cell and no data rows; the data sits in the
            // clothes and payer sheets.
            for (String sheet : new String[] { "adresy", "tel. kom", "sprzęt niskocenny", "śr trwałe" }) {
                workbook.createSheet(sheet).createRow(0).createCell(0).setCellValue("Imię");
            }
            Sheet clothes = workbook.createSheet("odzież");
            // A header row and two data rows: the first has both names and should yield a user and
            // a clothes row with importId 7701; the second has an empty first name and should be
            // skipped, leaving no row for 7702.
            String[][] rows = { { "Imię", "Nazwisko", "Miasto", "Nr użytkownika", "Typ", "Rozmiar", "Id" },
                    { "Jan", "Kowalczyk", "XYZ", "U-77", "kurtka", "XL", "7701" },
                    { "", "Bezimienny", "XYZ", "U-78", "czapka", "M", "7702" } };
            for (int r = 0; r < rows.length; r++) {
                Row row = clothes.createRow(r);
                for (int c = 0; c < rows[r].length; c++) {
                    row.createCell(c).setCellValue(rows[r][c]);
                }
            }
            // One payer name under a header; the import is expected to store it as an option of
            // type "payer".
            Sheet payers = workbook.createSheet("nr płatnika");
            payers.createRow(0).createCell(0).setCellValue("Nazwa");
            payers.createRow(1).createCell(0).setCellValue("Huta Zawiercie");
            workbook.write(out);
        }

        assertEquals(200, send("zst/ImportController", null, null).statusCode());

        // The expected login is the first name's initial, a dot and the last name in lower case,
        // and the user number comes from the "Nr użytkownika" column.
        User jan = users.getUser("j.kowalczyk");
        assertEquals("Kowalczyk", jan.getLastName());
        assertEquals("U-77", jan.getNumber());
        // The clothes row must reference the created user as owner through usertable's objectid,
        // matched by the sheet's Id column as importId.
        assertEquals("kurtka", value("select c.type from pm_modules_zst_clothes c join usertable u on u.objectid = c.ownerid"
                + " where c.importId = ? and u.userid = ?", 7701, "j.kowalczyk"));
        assertNull(value("select id from pm_modules_zst_clothes where importId = ?", 7702));
        assertEquals("payer", value("select type from pm_modules_zst_option where name = ?", "Huta Zawiercie"));
    }
}
