/*
 * Tests the gadgets plugin by adding gadgets to a dashboard owned by a test user and reading each
 * gadget's markup out of the dashboard's showgadget page. The @BeforeAll method creates the user
 * when missing, gives it a skin and creates the dashboard whose id every test shares. add creates
 * a gadget and stores its properties, and show cuts the gadget's content out of the page. Test
 * data is placed directly: processes and saved views through HostStore and HostDatabase, and
 * report rows through plain JDBC.
 */
package com.valdador.plugin.gadgets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talrarex.database.UserSearchViewTable;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.administration.user.UserSettingsService;
import com.valdador.pwfl.configuration.plugins.PluginConfigurationService;
import com.valdador.pwfl.configuration.plugins.mapper.PluginConfigurationPropertiesMapping;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.skin.Skin;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;
import com.valdador.pwfl.workflow.view.ViewDefinition;
import com.valdador.pwfl.workflow.view.ViewResultColumn;

import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The gadgets are shown in the dashboard's gadget page (the server's dashboard, under /dashboard/),
 * which includes each gadget's own page.
 */
class GadgetsTest {

    static final String KEY = "com.valdador.plugin-gadgets";
    static final String USER = "gadget-user";
    static final String PASSWORD = "pw";

    static final Gson GSON = new Gson();

    static long dashboard;

    @BeforeAll
    static void server() throws Exception {
        StandIn.server();
        UserService users = ServiceFactory.getUserService();
        if (users.getUser(USER) == null) {
            User user = new User(USER, PASSWORD);
            user.setFirstName("Gina");
            users.createUser(user, new ArrayList<>(), new ArrayList<>());
        }
        // The green skin's path is expected later as the welcome gadget's data-skin-path.
        ServiceFactory.lookup(UserSettingsService.class).setSkinForUser(USER, new Skin("green", "skins/green"));
        request("POST", "dashboard/api/dashboards?name=Gadgets&description=");
        // The id is read back from the list of dashboards the user created, taking the first
        // entry.
        dashboard = GSON.fromJson(request("GET", "dashboard/api/dashboards/query?type=created").body(), JsonObject.class)
                .getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsLong();
    }

    /**
     * A request to the server's own paths, not a plugin path, signed in as the test user.
     */
    static HttpResponse<String> request(String method, String path) throws Exception {
        return Http.server(USER, PASSWORD, method, path, null);
    }

    /**
     * The first POST creates a gadget of type KEY:gadget and returns its id. The properties then
     * travel as URL-encoded query pairs. For example, ("view", "12", "pagesize", "2") becomes
     * "?view=12&pagesize=2", and no properties leaves the URL ending in "/properties". The reply's
     * success flag must be true.
     */
    static long add(String gadget, String... properties) throws Exception {
        long id = GSON.fromJson(request("POST", "dashboard/api/dashboards/" + dashboard + "/gadgets?gadget=" + KEY + ":" + gadget).body(),
                JsonObject.class).get("id").getAsLong();
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < properties.length; i += 2) {
            values.append(i == 0 ? "?" : "&").append(properties[i]).append('=')
                    .append(URLEncoder.encode(properties[i + 1], StandardCharsets.UTF_8));
        }
        JsonObject errors = GSON.fromJson(request("POST", "dashboard/api/dashboard/" + dashboard + "/gadgets/" + id + "/properties" + values)
                .body(), JsonObject.class);
        assertTrue(errors.get("success").getAsBoolean(), errors.toString());
        return id;
    }

    /**
     * The gadget's content in the dashboard's page of the gadget.
     */
    static String show(long gadget, String path) throws Exception {
        String page = request("GET", "dashboard/showgadget?gadget=" + gadget + "&url="
                + URLEncoder.encode("/plugin/" + KEY + "/" + path, StandardCharsets.UTF_8)).body();
        // With DOTALL, the greedy group runs from the gadgetContent div to the last div closing
        // before </body>. If the page lacks that div, replaceAll finds no match and the whole page
        // is returned.
        return page.replaceAll("(?s).*<div id=\"gadgetContent\"[^>]*>(.*)</div>\\s*</body>.*", "$1");
    }

    /**
     * Binds the values to 1-based parameters and returns the first generated key. That key serves
     * as the foreign key of later rows.
     */
    static long insert(Connection connection, String sql, Object... values) throws Exception {
        try (PreparedStatement statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            statement.executeUpdate();
            try (ResultSet keys = statement.getGeneratedKeys()) {
                keys.next();
                return keys.getLong(1);
            }
        }
    }

    @Test
    void welcomeGadgetGreetsTheUserInTheChosenColour() throws Exception {
        // The colour is stored as "RED" and rendered in lower case. Without the property, the next
        // check expects "orange".
        long gadget = add("welcome-gadget", "backgroundColor", "RED");
        String content = show(gadget, "gadget/welcome-gadget");
        assertTrue(content.contains("data-username=\"" + USER + "\" data-background-color=\"red\" data-skin-path=\"skins/green\">Welcome, Gina!"),
                content);
        assertTrue(show(add("welcome-gadget"), "gadget/welcome-gadget").contains("data-background-color=\"orange\""));

        // The colour list has 15 records, each with a lower-case name and an upper-case value.
        JsonArray colors = GSON.fromJson(Http.plugin(USER, PASSWORD, "GET", KEY, "gadget/welcome-gadget/colors", null).body(), JsonObject.class)
                .getAsJsonArray("records");
        assertEquals(15, colors.size());
        assertEquals("{\"name\":\"blue\",\"value\":\"BLUE\"}", colors.get(0).toString());
        // outside a dashboard's page the gadget has no gadget to show: the error page
        assertTrue(Http.plugin(USER, PASSWORD, "GET", KEY, "gadget/welcome-gadget", null).body().contains("id=\"gadgetError\""));
    }

    @Test
    void nestedPageAsksForItsSettingsUntilItHasThem() throws Exception {
        // A name alone brings up the configure prompt. With an address as well, an iframe titled
        // with the name shows that address.
        assertTrue(show(add("nested-page", "name", "Docs"), "gadget/nested-page").contains("id=\"nestedPageConfigure\""));
        String content = show(add("nested-page", "name", "Docs", "address", "https://example.org/docs"), "gadget/nested-page");
        assertTrue(content.contains("<iframe title=\"Docs\" src=\"https://example.org/docs\">"), content);
    }

    @Test
    void fastViewShowsAPageOfTheSavedViewsRows() throws Exception {
        // Three processes carry different customer values. The saved view is stored through a
        // database session so it gets an id, and a view definition with a customer column is
        // registered under that id.
        HostStore.get().define(new ProcessDefinition("gadgets", "gadgets_orders", "Orders").addActivity("check", "Check", "admin"));
        for (String customer : new String[] { "Acme", "Bolt", "Core" }) {
            ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition("gadgets_orders", "admin", null, "gadgets",
                    new HashMap<>(Map.of("customer", customer))));
        }
        UserSearchViewTable saved = new UserSearchViewTable();
        saved.setViewName("Open orders");
        saved.setUserName(USER);
        HostDatabase.inSession(session -> session.save(saved));
        ViewDefinition view = new ViewDefinition(saved.getId(), "gadgets_orders", null);
        view.getColumns().add(new ViewResultColumn("customer", "Customer", Types.STRING));
        HostStore.get().views().put(saved.getId(), view);

        // Lists the user's saved views as name and id pairs.
        JsonObject views = GSON.fromJson(Http.plugin(USER, PASSWORD, "GET", KEY, "gadget/fast-view/views", null).body(), JsonObject.class);
        assertEquals("[{\"name\":\"Open orders\",\"value\":" + saved.getId() + "}]", views.getAsJsonArray("records").toString());

        // A page size of 2 with three rows gives a first page at offset 0 with two customer cells.
        // titleResultCount puts the total, 3, in the heading.
        long gadget = add("fast-view", "view", saved.getId().toString(), "pagesize", "2", "titleResultCount", "true");
        String first = show(gadget, "gadget/fast-view?gadget=" + gadget);
        assertTrue(first.contains("data-size=\"3\" data-page-size=\"2\" data-offset=\"0\""), first);
        assertTrue(first.contains("<h2>Open orders <span class=\"dvnt-blue\">(3)</span></h2>"), first);
        // Splitting on the cell tag yields one more piece than there are cells.
        assertEquals(2, first.split("<td data-column=\"customer\">").length - 1, first);
        // displaytag's page parameter of the table "task", sorted by the customer column, descending
        String second = show(gadget, "gadget/fast-view?gadget=" + gadget + "&d-49655-p=2&d-49655-s=customer&d-49655-o=1");
        // Page 2 of size 2 starts at offset (2 - 1) × 2 = 2 and holds the single remaining row.
        // Sorted descending by customer, that row is Acme.
        assertTrue(second.contains("data-offset=\"2\""), second);
        assertTrue(second.contains("<td data-column=\"customer\">Acme</td>"), second);

        // A view id with no view gives the no-permission block naming the id.
        long missing = add("fast-view", "view", "999999");
        assertTrue(show(missing, "gadget/fast-view?gadget=" + missing).contains("id=\"fastViewNoPermission\">No view 999999<"));

        List<PluginConfigurationPropertiesMapping> mappings = new PluginConfigurationService().getProvider(KEY).getPropertiesMapping();
        assertEquals(KEY + ":fast-view-view", mappings.get(0).getPropertyName());
        // The mapped value of a saved view id joins the view name and its owner with "#".
        assertEquals("Open orders#" + USER, mappings.get(0).getMappedValue(saved.getId().toString()).get());
    }

    @Test
    void jasperReportGadgetRendersTheChosenReportWithItsParameters() throws Exception {
        // The report takes a login parameter and prints the first name of that user. The path is
        // stored absolute in the report row.
        Path definition = Files.createDirectories(Path.of("target/test-reports")).resolve("users.jrxml");
        Files.writeString(definition, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<jasperReport xmlns=\"http://jasperreports.sourceforge.net/jasperreports\" name=\"users\" pageWidth=\"400\""
                + " pageHeight=\"200\" columnWidth=\"400\" leftMargin=\"0\" rightMargin=\"0\" topMargin=\"0\" bottomMargin=\"0\">\n"
                + "<parameter name=\"login\" class=\"java.lang.String\"/>\n"
                + "<queryString><![CDATA[SELECT firstname FROM usertable WHERE userid = $P{login}]]></queryString>\n"
                + "<field name=\"firstname\" class=\"java.lang.String\"/>\n"
                + "<detail><band height=\"20\"><textField><reportElement x=\"0\" y=\"0\" width=\"400\" height=\"20\"/>"
                + "<textFieldExpression><![CDATA[\"First name: \" + $F{firstname}]]></textFieldExpression></textField></band></detail>\n"
                + "</jasperReport>\n");
        long report;
        long region;
        // The report gets two variables: login of sort type "username" at position 0, and region,
        // a list at position 1. Region's generated id links its single list value N/North.
        try (Connection connection = HostDatabase.dataSource().getConnection()) {
            report = insert(connection, "INSERT INTO pm_reports (reportname, reporttype, reportdefinitionpath) VALUES (?, ?, ?)",
                    "Users", "jasper", definition.toAbsolutePath().toString());
            insert(connection, "INSERT INTO pm_reportvariables (reportid, name, viewname, sorttype, position) VALUES (?, ?, ?, ?, ?)",
                    report, "login", "Login", "username", 0);
            region = insert(connection, "INSERT INTO pm_reportvariables (reportid, name, viewname, sorttype, position) VALUES (?, ?, ?, ?, ?)",
                    report, "region", "Region", "list", 1);
            insert(connection, "INSERT INTO pm_reportlistvalues (variableid, listvalueid, listvaluedisplay) VALUES (?, ?, ?)",
                    region, "N", "North");
        }
        JsonArray parameters = GSON.fromJson(Http.plugin(USER, PASSWORD, "GET", KEY, "gadget/jasper-report/reports/" + report + "/parameters",
                null).body(), JsonArray.class);
        // The second parameter is region, typed LIST with its list values as a map.
        assertEquals("{\"name\":\"region\",\"label\":\"Region\",\"type\":\"LIST\",\"values\":{\"N\":\"North\"}}", parameters.get(1).toString());
        // the user may run no report until given the right to it
        assertEquals(0, GSON.fromJson(Http.plugin(USER, PASSWORD, "GET", KEY, "gadget/jasper-report/reports", null).body(), JsonObject.class)
                .get("total").getAsInt());
        try (Connection connection = HostDatabase.dataSource().getConnection(); Statement statement = connection.createStatement()) {
            // A personal right on resource "System.Reports.<id>" for the user (isgroup false)
            // makes the report appear in the listing, together with both of its parameters.
            statement.execute("INSERT INTO pm_rights (resource, name, isgroup) VALUES ('System.Reports." + report + "', '" + USER + "', FALSE)");
        }
        JsonObject reports = GSON.fromJson(Http.plugin(USER, PASSWORD, "GET", KEY, "gadget/jasper-report/reports", null).body(), JsonObject.class);
        JsonElement listed = reports.getAsJsonArray("data").get(0);
        assertEquals("Users", listed.getAsJsonObject().get("name").getAsString());
        assertEquals(2, listed.getAsJsonObject().getAsJsonArray("parameters").size());

        // A gadget with no report property shows the missing-report block.
        assertTrue(show(add("jasper-report"), "gadget/jasper-report").contains("id=\"jasperReportMissing\""));
        // The login parameter is given as "<USERNAME>". The rendered report shows the test user's
        // first name, so the placeholder becomes the current user's login. With no refresh
        // property set, data-refresh-time is 0.
        long gadget = add("jasper-report", "report", Long.toString(report), "params", "{\"login\":\"<USERNAME>\"}");
        String content = show(gadget, "gadget/jasper-report");
        assertTrue(content.contains("First name: Gina"), content);
        assertTrue(content.contains("<div id=\"jasperReport\" data-refresh-time=\"0\"><h2>Users</h2></div>"), content);
    }
}
