/*
 * Exercises the data viewer plugin through StandIn. The @BeforeAll method creates the users and
 * the group, declares four datasources through OrdersDataSource, posts one configuration of three
 * menus and stores one comment. Every test then reads that shared state. Requests go through
 * Http.plugin, either as the admin or as a named user with the shared password. entity unwraps the
 * success envelope, and parameters encodes view inputs as one JSON query parameter. Excel results
 * are checked by turning rows into pipe-joined text with cells.
 */
package com.valdador.plugin.dataviewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valdador.plugin.dataviewer.service.comment.Comment;
import com.valdador.plugin.dataviewer.service.comment.CommentKey;
import com.valdador.plugin.dataviewer.service.comment.CommentService;
import com.valdador.plugin.dataviewer.service.datasupplier.DataSupplierFactory.DataSupplierType;
import com.valdador.plugin.dataviewer.transfer.ConfigurationDataViewerRootDto;
import com.valdador.plugin.framework.defaultView.DefaultView;
import com.valdador.plugin.framework.defaultView.DefaultViewProviderRegistry;
import com.valdador.pwfl.administration.email.EmailService;
import com.valdador.pwfl.administration.email.configuration.EmailConfiguration;
import com.valdador.pwfl.administration.email.configuration.EmailConfigurationService;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.configuration.audit.ConfigurationTransferAudit;
import com.valdador.pwfl.configuration.plugins.PluginConfigurationProvider;
import com.valdador.pwfl.configuration.plugins.PluginConfigurationService;
import com.valdador.pwfl.datasource.DataSourceParameter;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.ServiceFactory;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * The data viewer's menus of views over datasources: configured over HTTP, read and exported by
 * the users the menus are for, and mailed by its scheduled task.
 */
class DataViewerTest {

    static final String KEY = "com.valdador.plugin-data-viewer";
    /**
     * The one password given to all three created users; get sends the admin an empty password
     * instead.
     */
    static final String PASSWORD = "pw";
    static final Gson GSON = new Gson();

    /**
     * dv-m1, for dv-user, holds views dv-v1 and dv-v2; dv-m2, for group dv-team, holds dv-v3;
     * dv-m3, for dv-user, holds dv-v4, whose source dv-none is not declared at setup. Only pick
     * among dv-v1's inputs has a type; the configuration test expects the others to be typed from
     * the source's columns.
     */
    static final String CONFIGURATION = """
            {"menus": [
              {"id": "dv-m1", "name": "Orders", "permissions": {"users": ["dv-user"]}, "views": [
                {"id": "dv-v1", "name": "All orders", "comments": true, "source": {"type": "datasource", "id": "dv-orders"},
                 "inputs": [
                   {"id": "customer", "name": "Customer", "alias": "customer"},
                   {"id": "ordered", "name": "Ordered", "alias": "ordered"},
                   {"id": "pick", "name": "Pick", "alias": "customer", "type": "list", "source": {"type": "datasource", "id": "dv-customers"}},
                   {"id": "since", "name": "Since", "alias": "since", "dynamicDefaultValue": {"type": "datasource", "id": "dv-default"}}],
                 "outputs": [
                   {"id": "o-id", "name": "Id", "alias": "id", "primaryKey": true, "hidden": true},
                   {"id": "o-customer", "name": "Customer", "alias": "customer"},
                   {"id": "o-amount", "name": "Amount", "alias": "amount", "format": {"type": "double", "decimalPrecision": 2}},
                   {"id": "o-ordered", "name": "Ordered", "alias": "ordered", "format": {"type": "timestamp", "pattern": "yyyy-MM-dd"}}],
                 "links": [
                   {"type": "showView", "name": "Same customer", "viewId": "dv-v2", "mappings": [{"outputId": "o-customer", "inputId": "customer"}]},
                   {"type": "showComments", "name": "Comments"},
                   {"type": "showProcessDetails", "name": "Process", "mapping": {"processId": "o-id"}},
                   {"type": "showActivityDetails", "name": "Activity", "mapping": {"processId": "o-id", "activityId": "o-id"}},
                   {"type": "showActivityForm", "name": "Form", "mapping": {"processId": "o-id", "activityId": "o-id"}}],
                 "summary": {"source": {"type": "datasource", "id": "dv-summary"}, "outputMappings": [{"outputId": "o-amount", "alias": "total"}]}},
                {"id": "dv-v2", "name": "Plain orders", "source": {"type": "datasource", "id": "dv-orders"},
                 "outputs": [{"id": "p-id", "name": "Id", "alias": "id", "primaryKey": true}, {"id": "p-amount", "name": "Amount", "alias": "amount"}]}]},
              {"id": "dv-m2", "name": "Team", "permissions": {"groups": ["dv-team"]}, "views": [
                {"id": "dv-v3", "name": "Team orders", "source": {"type": "datasource", "id": "dv-orders"},
                 "outputs": [{"id": "t-id", "name": "Id", "alias": "id", "primaryKey": true}]}]},
              {"id": "dv-m3", "name": "Missing", "permissions": {"users": ["dv-user"]}, "views": [
                {"id": "dv-v4", "name": "Nowhere", "source": {"type": "datasource", "id": "dv-none"}, "outputs": []}]}]}
            """;

    @BeforeAll
    static void configure() throws Exception {
        StandIn.server();
        UserService users = ServiceFactory.getUserService();
        // Each creation is guarded by a null check, so setup also works when the group or users
        // already exist.
        if (users.getGroup("dv-team") == null) {
            users.createGroup(new UserGroup("dv-team"));
        }
        for (String name : new String[] { "dv-user", "dv-member", "dv-stranger" }) {
            if (users.getUser(name) == null) {
                users.createUser(new User(name, PASSWORD), new ArrayList<>(), new ArrayList<>());
            }
        }
        // dv-member reaches dv-m2 only through the dv-team group and has no user permission on any
        // menu.
        users.addUserToGroup("dv-member", "dv-team");
        // dv-orders has four typed columns and three rows; two rows are Acme, which gives the
        // total of 2 when filtering by customer Acme.
        OrdersDataSource.declare("dv-orders",
                Set.of(new DataSourceParameter("id", "Id", "INTEGER"), new DataSourceParameter("customer", "Customer", "STRING"),
                        new DataSourceParameter("amount", "Amount", "FLOAT"), new DataSourceParameter("ordered", "Ordered", "DATE")),
                order(1, "Acme", 10.5, "2024-01-10"), order(2, "Bolt", 7.25, "2024-01-11"), order(3, "Acme", 3.125, "2024-01-12"));
        // The three values offered by the pick list input.
        OrdersDataSource.declare("dv-customers", Set.of(), Map.of("value", "Acme"), Map.of("value", "Bolt"), Map.of("value", "Core"));
        OrdersDataSource.declare("dv-default", Set.of(), Map.of("since", "2024-01-01"));
        // One fixed row whose total, 20.875, equals 10.5 + 7.25 + 3.125, the sum of all order
        // amounts.
        OrdersDataSource.declare("dv-summary", Set.of(), new LinkedHashMap<>(Map.of("total", 20.875)));
        assertEquals(200, Http.plugin("POST", KEY, "api/configuration", CONFIGURATION).statusCode());

        Comment comment = new Comment();
        // The key ties the comment to menu dv-m1, view dv-v1, source dv-orders and the row whose
        // primary key is "1"; it shows under comments "1" and in that row of the export.
        comment.setKey(new CommentKey("dv-m1", "dv-v1", DataSupplierType.DATASOURCE, "dv-orders", "1"));
        comment.setContent("Checked");
        comment.setBold(true);
        // The comment is added through the CommentService bean in the plugin's own context.
        StandIn.plugin(KEY).getContext().getBean(CommentService.class).addComment(comment);
    }

    /**
     * Builds one dv-orders row, keeping columns in the order id, customer, amount, ordered. The
     * date is set at noon UTC, so any zone within twelve hours of UTC still sees the same calendar
     * day.
     */
    static Map<String, Object> order(long id, String customer, double amount, String day) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", id);
        row.put("customer", customer);
        row.put("amount", amount);
        row.put("ordered", Date.from(Instant.parse(day + "T12:00:00Z")));
        return row;
    }

    static HttpResponse<String> get(String user, String path) throws Exception {
        // The admin is sent an empty password and every other user the shared PASSWORD.
        return Http.plugin(user, user.equals(Http.ADMIN) ? "" : PASSWORD, "GET", KEY, path, null);
    }

    static String parameters(String json) {
        // Encodes the JSON of input values as UTF-8 for the query string.
        return "parameters=" + URLEncoder.encode(json, StandardCharsets.UTF_8);
    }

    /**
     * Asserts status 200, showing the body on failure, and success true before returning the
     * entity member.
     */
    static JsonObject entity(HttpResponse<String> response) {
        assertEquals(200, response.statusCode(), response.body());
        JsonObject result = GSON.fromJson(response.body(), JsonObject.class);
        assertTrue(result.get("success").getAsBoolean());
        return result.getAsJsonObject("entity");
    }

    @Test
    void configurationIsKeptWithItsLinksAndGivesInputsTheTypesOfTheSourcesColumns() throws Exception {
        // The json endpoint returns the configuration as stored, before any types are filled in.
        JsonObject stored = GSON.fromJson(get(Http.ADMIN, "api/configuration/json").body(), JsonObject.class);
        JsonObject view = stored.getAsJsonArray("menus").get(0).getAsJsonObject().getAsJsonArray("views").get(0).getAsJsonObject();
        JsonArray links = view.getAsJsonArray("links");
        assertEquals("showView,showComments,showProcessDetails,showActivityDetails,showActivityForm",
                links.asList().stream().map(link -> link.getAsJsonObject().get("type").getAsString()).collect(Collectors.joining(",")));
        // The stored mapping gains a value member set to null next to the two ids that were
        // posted.
        assertEquals("{\"value\":null,\"outputId\":\"o-customer\",\"inputId\":\"customer\"}",
                links.get(0).getAsJsonObject().getAsJsonArray("mappings").get(0).toString());
        assertEquals("{\"processId\":\"o-id\",\"activityId\":\"o-id\"}", links.get(4).getAsJsonObject().get("mapping").toString());
        assertTrue(view.getAsJsonArray("inputs").get(0).getAsJsonObject().get("type").isJsonNull());

        // the configuration is shown only when every view's source exists; inputs without a type then take
        // that of the source's column, or else text
        assertEquals("", get(Http.ADMIN, "api/configuration").body());
        // Declaring dv-none lets every view's source be found, so the configuration can now be
        // shown.
        OrdersDataSource.declare("dv-none", Set.of());
        JsonObject shown = GSON.fromJson(get(Http.ADMIN, "api/configuration").body(), JsonObject.class);
        JsonArray inputs = shown.getAsJsonArray("menus").get(0).getAsJsonObject().getAsJsonArray("views").get(0).getAsJsonObject()
                .getAsJsonArray("inputs");
        // customer maps to the STRING column and becomes TEXT, and ordered maps to the DATE column
        // and becomes DATE. pick keeps its own list type, while since has no column in dv-orders
        // and falls back to TEXT.
        assertEquals("TEXT,DATE,LIST,TEXT", inputs.asList().stream().map(input -> input.getAsJsonObject().get("type").getAsString())
                .collect(Collectors.joining(",")));

        // a configuration that is no JSON of one is refused, and the stored one stays
        assertEquals(400, Http.plugin("POST", KEY, "api/configuration", "{\"menus\": {").statusCode());
        // The refused post left the stored configuration equal to the one read at the start.
        assertEquals(stored, GSON.fromJson(get(Http.ADMIN, "api/configuration/json").body(), JsonObject.class));
    }

    @Test
    void dataOfAViewIsAFormattedSortedPageWithTheRowsComments() throws Exception {
        // Customer Acme selects orders 1 and 3, and sorting by amount descending puts 10.5 before
        // 3.125.
        JsonObject page = entity(get("dv-user", "api/data/dv-v1?" + parameters("{\"customer\":\"Acme\"}")
                + "&start=0&limit=10&property=amount&direction=desc"));
        assertEquals(2, page.get("total").getAsInt());
        JsonObject first = page.getAsJsonArray("data").get(0).getAsJsonObject();
        // The double format with decimalPrecision 2 renders 10.5 as "10.50", while value keeps the
        // raw number.
        assertEquals("{\"value\":10.5,\"formattedValue\":\"10.50\"}", first.get("amount").toString());
        assertEquals("2024-01-10", first.getAsJsonObject("ordered").get("formattedValue").getAsString());
        // customer has no format, so its formattedValue is null.
        assertTrue(first.getAsJsonObject("customer").get("formattedValue").isJsonNull());
        // 3.125 becomes 3.13, so the midpoint rounds up at two places.
        assertEquals("3.13", page.getAsJsonArray("data").get(1).getAsJsonObject().getAsJsonObject("amount").get("formattedValue").getAsString());
        // Comments are grouped by the row's primary key, here "1".
        JsonObject comment = page.getAsJsonObject("comments").getAsJsonArray("1").get(0).getAsJsonObject();
        assertEquals("Checked", comment.get("content").getAsString());
        assertTrue(comment.get("bold").getAsBoolean());

        // The summary's total goes through o-amount's format through outputMappings, turning
        // 20.875 into the string "20.88".
        assertEquals("[{\"total\":\"20.88\"}]", entity(get("dv-user", "api/data/dv-v1/summary?" + parameters("{}") + "&start=0&limit=1"))
                .getAsJsonArray("data").toString());
        // The query o keeps Bolt and Core and drops Acme, which has no o.
        assertEquals("[{\"value\":\"Bolt\"},{\"value\":\"Core\"}]", entity(get("dv-user", "api/data/dv-v1/pick/list?query=o"))
                .getAsJsonArray("data").toString());
        // The default value comes from dv-default's since column and is returned as the raw body.
        assertEquals("2024-01-01", get("dv-user", "api/data/dv-v1/since/defaultValue").body());
    }

    @Test
    void menusAreOpenOnlyToTheirUsersAndGroups() throws Exception {
        String all = "?" + parameters("{}") + "&start=0&limit=10";
        // dv-member reaches dv-v3 through the group and sees all three orders.
        assertEquals(3, entity(get("dv-member", "api/data/dv-v3" + all)).get("total").getAsInt());
        // Users without permission on a view's menu get status 500: the stranger has none,
        // dv-member lacks dv-m1's user permission, and dv-user is not in dv-team.
        assertEquals(500, get("dv-stranger", "api/data/dv-v3" + all).statusCode());
        assertEquals(500, get("dv-member", "api/data/dv-v1" + all).statusCode());
        assertEquals(500, get("dv-user", "api/data/dv-v3" + all).statusCode());
        // an input with no source for its default value, and a view no menu holds
        assertEquals(500, get("dv-user", "api/data/dv-v1/customer/defaultValue").statusCode());
        assertEquals(500, get("dv-user", "api/data/dv-v9" + all).statusCode());
    }

    @Test
    void excelExportHoldsTheVisibleColumnsRawValuesCommentsAndSummary() throws Exception {
        // The export is fetched as bytes with a plain HttpClient and a Basic authorization header
        // built from dv-user and the shared password, because get returns text.
        HttpResponse<byte[]> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:"
                + StandIn.server().getPort() + "/plugin/" + KEY + "/api/data/dv-v1/excel?" + parameters("{}") + "&property=id"))
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString("dv-user:pw".getBytes(StandardCharsets.UTF_8)))
                .build(), HttpResponse.BodyHandlers.ofByteArray());
        assertEquals(200, response.statusCode());
        assertEquals("attachment; filename=export_dv-v1.xlsx", response.headers().firstValue("Content-Disposition").get());
        try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(response.body()))) {
            Sheet sheet = workbook.getSheet("All orders");
            // The hidden Id output does not appear; the sheet is named after the view.
            assertEquals("No.|Customer|Amount|Ordered|Comments", cells(sheet.getRow(0)));
            Row first = sheet.getRow(1);
            // Only a prefix is compared, so the later date and comment cells do not enter the
            // text.
            assertEquals("1|Acme|10.5", cells(first).substring(0, "1|Acme|10.5".length()));
            // Amount is exported as the raw number 10.5, not the formatted "10.50".
            assertEquals(CellType.NUMERIC, first.getCell(2).getCellType());
            assertEquals(Date.from(Instant.parse("2024-01-10T12:00:00Z")), first.getCell(3).getDateCellValue());
            assertEquals("Checked", first.getCell(5).getStringCellValue());
            // With property=id the rows follow id order, so the third data row holds order 3.
            assertEquals("3|Acme|3.125", cells(sheet.getRow(3)).substring(0, "3|Acme|3.125".length()));
            // The summary row after the three data rows holds the raw total 20.875.
            assertEquals(20.875, sheet.getRow(4).getCell(2).getNumericCellValue());
        }
        // a view without comments exports its rows as well
        assertEquals(200, get("dv-user", "api/data/dv-v2/excel?" + parameters("{}")).statusCode());
    }

    /**
     * Joins a row's cells with "|". Numeric cells go through String.valueOf with a trailing ".0"
     * removed, so 1.0 becomes "1" and 10.5 stays as it is; other cells use their string value.
     */
    static String cells(Row row) {
        List<String> cells = new ArrayList<>();
        row.forEach(cell -> cells.add(cell.getCellType() == CellType.NUMERIC ? String.valueOf(cell.getNumericCellValue()).replaceAll("\\.0$", "")
                : cell.getStringCellValue()));
        return String.join("|", cells);
    }

    @Test
    void reportTaskMailsTheViewsRowsForItsFilters() throws Exception {
        // A saved email configuration named dv-office, with its mail user, is in place before the
        // task runs.
        EmailConfiguration configuration = new EmailConfiguration();
        configuration.setName("dv-office");
        configuration.setMailUser("office@example.com");
        ServiceFactory.lookup(EmailConfigurationService.class).save(configuration);
        // The HTML file the task reads as the mail body, which must come back unchanged as the
        // content.
        Path template = Files.writeString(Files.createTempFile("dv-mail", ".html"), "<p>The report is attached.</p>");
        Map<String, String> values = new LinkedHashMap<>();
        values.put("mailTitle", "Bolt orders");
        values.put("mailPath", template.toString());
        values.put("mailRecipients", "boss@example.com, clerk@example.com");
        // The inputs filter customer to Bolt, and the sort names the output id o-amount rather
        // than its alias.
        values.put("JSONParams", "[{\"inputId\": \"customer\", \"inputValue\": \"Bolt\"}]");
        values.put("viewId", "dv-v1");
        values.put("sortProperty", "o-amount");
        values.put("sortDirection", "ASC");
        values.put("reportFilename", "orders");
        values.put("reportFileExtension", "xlsx");
        InvocationResult result = StandIn.run("send-data-viewer-report", values);
        assertTrue(result.isSuccessful(), result::toString);

        EmailService.SentEmail mail = ServiceFactory.lookup(EmailService.class).getSentEmails().stream()
                .filter(sent -> "Bolt orders".equals(sent.getMessage().getSubject())).findFirst().orElseThrow();
        // The recipient text is split at the commas, with the spaces dropped.
        assertEquals(List.of("boss@example.com", "clerk@example.com"), new ArrayList<>(mail.getMessage().getRecipients()));
        assertEquals("<p>The report is attached.</p>", mail.getContent());
        assertEquals("orders.xlsx", mail.getMessage().getAttachments().get(0).getFilename());
        try (XSSFWorkbook workbook = new XSSFWorkbook(Files.newInputStream(mail.getMessage().getAttachments().get(0).getFile().toPath()))) {
            // The first cell is 1 although Bolt's order has id 2, so the first column counts rows
            // rather than showing the id.
            assertEquals("1|Bolt|7.25", cells(workbook.getSheetAt(0).getRow(1)).substring(0, "1|Bolt|7.25".length()));
            // the summary row follows the one row of the customer
            assertEquals("||20.875|", cells(workbook.getSheetAt(0).getRow(2)));
        }

        values.put("reportFileExtension", "pdf");
        // Only xlsx is accepted as the attachment extension.
        assertEquals("Unsupported attachment extension", StandIn.run("send-data-viewer-report", values).getError().getMessage());
        values.put("reportFileExtension", "xlsx");
        // With a valid extension again, an unknown sort direction is the error reported.
        values.put("sortDirection", "down");
        assertEquals("The parameter specifying the sort direction is incorrect",
                StandIn.run("send-data-viewer-report", values).getError().getMessage());
    }

    @Test
    void defaultViewsListTheMenusTheUserMayOpen() throws Exception {
        // The registry is taken from the server's root context rather than the plugin's.
        DefaultViewProviderRegistry registry = StandIn.server().getRootContext().getBean(DefaultViewProviderRegistry.class);
        // A proxy RequestAttributes answers getAttribute("username") with dv-user and returns null
        // for every other call, so code reading the current user from the request context sees
        // dv-user.
        RequestContextHolder.setRequestAttributes((RequestAttributes) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { RequestAttributes.class },
                (proxy, method, arguments) -> method.getName().equals("getAttribute") && "username".equals(arguments[0]) ? "dv-user" : null));
        try {
            List<DefaultView> views = registry.getDefaultViewsForUser("dv-user").stream()
                    .filter(view -> view.getUrl().startsWith("plugin/" + KEY)).toList();
            // dv-m1 is listed twice and then once per view, and dv-m3 once; dv-m2 is absent
            // because dv-user is not in dv-team.
            assertEquals("plugin/" + KEY + "/dv-m1/viewer|plugin/" + KEY + "/dv-m1/viewer|plugin/" + KEY + "/dv-m1/viewer#/?viewId=dv-v1|plugin/"
                    + KEY + "/dv-m1/viewer#/?viewId=dv-v2|plugin/" + KEY + "/dv-m3/viewer",
                    views.stream().map(DefaultView::getUrl).collect(Collectors.joining("|")));
        } finally {
            // Cleared in finally so the thread-bound attributes do not carry into other tests on
            // this thread.
            RequestContextHolder.resetRequestAttributes();
        }
    }

    @Test
    void configurationTransfersAsOneJsonDocument() throws Exception {
        PluginConfigurationProvider provider = new PluginConfigurationService().getProvider(KEY);
        // The export is a single root object holding the whole configuration as one JSON string.
        ConfigurationDataViewerRootDto exported = (ConfigurationDataViewerRootDto) provider.exportConfig();
        assertTrue(exported.getConfiguration().contains("\"id\":\"dv-v3\""));
        ConfigurationTransferAudit audit = new ConfigurationTransferAudit();
        // Importing the exported object back records exactly one audit element, and the stored
        // configuration still holds dv-v3.
        provider.importConfig(exported, audit);
        assertEquals(List.of("DATA VIEWER CONFIG"), audit.getElements());
        assertTrue(get(Http.ADMIN, "api/configuration/json").body().contains("\"id\":\"dv-v3\""));
    }
}
