/*
 * Tests the dashboard feature end to end over HTTP, from plugin redirects and gadget definitions
 * to sharing, paging, gadget editing, primary dashboards, access rules, user deactivation and
 * configuration export. A one-time setup creates a group and four users, and every test shares
 * them. The helpers build on each other: call sends a request below "dashboard/", json asserts
 * status 200 and parses the body, create posts a dashboard and then looks up its id by name with
 * find, and gadgets pulls the JSON embedded in the dashboard's HTML page. Each test uses dashboard
 * names that no other test uses, so name lookups in the shared server do not collide.
 */
package com.valdador.plugin.dashboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valdador.plugin.dashboard.configurationTransfer.dto.ConfigurationDtoDashboardRoot;
import com.valdador.plugin.dashboard.configurationTransfer.dto.dashboards.ConfigurationDtoDashboard;
import com.valdador.plugin.framework.Plugin;
import com.valdador.pwfl.administration.user.Deactivation;
import com.valdador.pwfl.administration.user.DeactivationHookAdapter;
import com.valdador.pwfl.administration.user.ExtraTransfer;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.configuration.plugins.PluginConfigurationService;
import com.valdador.pwfl.hook.HookRegistry;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.ServiceFactory;

import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The dashboard was migrated into the server: its plugin URLs redirect to /UserDashboard.do and the
 * server serves it under /dashboard/.
 */
class DashboardTest {

    /**
     * Plugin key; gadget keys have the form "pluginKey:gadget", so INTRODUCTION is this plugin's
     * introduction gadget.
     */
    static final String KEY = "com.valdador.plugin-dashboard";
    static final String INTRODUCTION = KEY + ":introduction-gadget";
    /**
     * Every test user gets this password; only the administrator logs in with an empty one (see
     * call).
     */
    static final String PASSWORD = "pw";

    static final Gson GSON = new Gson();

    /**
     * Set once in the setup method; tests use it to turn user and group names into the object ids
     * that share and primary requests expect.
     */
    static UserService users;

    /**
     * Creates the shared users on first run. The dash-team group is the only thing checked, so if
     * it already exists no users are created.
     */
    @BeforeAll
    static void server() throws Exception {
        StandIn.server();
        users = ServiceFactory.getUserService();
        if (users.getGroup("dash-team") == null) {
            users.createGroup(new UserGroup("dash-team"));
            for (String name : new String[] { "dash-owner", "dash-viewer", "dash-heir" }) {
                User user = new User(name, PASSWORD);
                // The first name is the login without its five-character "dash-" prefix, e.g.
                // "dash-owner" gives "owner".
                user.setFirstName(name.substring(5));
                // dash-owner and dash-viewer join dash-team, while dash-heir joins no group, so
                // group shares and the group's primary dashboard do not reach the heir.
                users.createUser(user, name.equals("dash-heir") ? new ArrayList<>() : List.of(users.getGroup("dash-team").getObjectId()),
                        new ArrayList<>());
            }
            // dash-outsider has no group and no first name; tests use this user as someone outside
            // every USER and GROUP share.
            users.createUser(new User("dash-outsider", PASSWORD), new ArrayList<>(), new ArrayList<>());
        }
    }

    /**
     * The administrator is sent with an empty password and everyone else with PASSWORD. No request
     * body is sent, so calls that need one go through Http.server directly.
     */
    static HttpResponse<String> call(String user, String method, String path) throws Exception {
        return Http.server(user, user.equals(Http.ADMIN) ? "" : PASSWORD, method, "dashboard/" + path, null);
    }

    static JsonElement json(String user, String method, String path) throws Exception {
        HttpResponse<String> response = call(user, method, path);
        // The body is the failure message, so a failed call shows the server's error text.
        assertEquals(200, response.statusCode(), response.body());
        return GSON.fromJson(response.body(), JsonElement.class);
    }

    static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /**
     * The POST answer is only read for its success flag. The new id comes from the owner's
     * "created" list, so names must be unique per owner for the lookup to hit the right dashboard.
     */
    static long create(String user, String name) throws Exception {
        assertTrue(json(user, "POST", "api/dashboards?name=" + encode(name) + "&description=" + encode(name + " board"))
                .getAsJsonObject().get("success").getAsBoolean());
        return find(user, "created", name).get("id").getAsLong();
    }

    /**
     * Returns the first dashboard with exactly this name from the query of the given type
     * ("created", "shared" or "all"), or null if there is none.
     */
    static JsonObject find(String user, String type, String name) throws Exception {
        return names(json(user, "GET", "api/dashboards/query?type=" + type).getAsJsonObject()).stream()
                .filter(dashboard -> dashboard.get("name").getAsString().equals(name)).findFirst().orElse(null);
    }

    /**
     * Turns the result's "data" array into a list of objects, keeping the server's order.
     */
    static List<JsonObject> names(JsonObject result) {
        return StreamSupport.stream(result.getAsJsonArray("data").spliterator(), false).map(JsonElement::getAsJsonObject)
                .collect(Collectors.toList());
    }

    /**
     * The dashboard page embeds its model in a script tag with id "dashboard". The (?s) flag lets
     * . cross newlines, and the greedy .* on both sides keeps only the tag's content. If the tag
     * is missing, replaceAll leaves the whole HTML and the JSON parse fails.
     */
    static JsonArray gadgets(String user, long dashboard) throws Exception {
        HttpResponse<String> page = call(user, "GET", "?id=" + dashboard);
        String json = page.body().replaceAll("(?s).*<script id=\"dashboard\" type=\"application/json\">(.*)</script>.*", "$1");
        return GSON.fromJson(json, JsonObject.class).getAsJsonArray("gadgets");
    }

    /**
     * Checks that the four plugins are active, that the plugin's own URL redirects to the server
     * page, and that the server lists gadget definitions from several plugins.
     */
    @Test
    void pluginUrlsGoToTheServersDashboardWhichListsTheGadgetsOfAllPlugins() throws Exception {
        for (String key : new String[] { KEY, "com.valdador.plugin-gadgets", "com.valdador.plugin-usersonline",
                "com.valdador.plugin-sqlcommander" }) {
            assertEquals(Plugin.PluginState.ACTIVE, StandIn.plugin(key).getState(), key);
        }
        // A request to the plugin's API path is answered with a 302 redirect instead of data.
        HttpResponse<String> plugin = Http.plugin("GET", KEY, "api/gadgets/definitions", null);
        assertEquals(302, plugin.statusCode());
        assertTrue(plugin.headers().firstValue("Location").orElse("").endsWith("/UserDashboard.do"));

        JsonArray definitions = json(Http.ADMIN, "GET", "api/gadgets/definitions").getAsJsonObject().getAsJsonArray("records");
        List<String> keys = new ArrayList<>();
        definitions.forEach(definition -> keys.add(definition.getAsJsonObject().get("key").getAsString()));
        assertTrue(keys.containsAll(List.of(INTRODUCTION, "com.valdador.plugin-gadgets:fast-view", "com.valdador.plugin-gadgets:jasper-report",
                "com.valdador.plugin-gadgets:nested-page", "com.valdador.plugin-gadgets:welcome-gadget",
                "com.valdador.plugin-usersonline:users-online", "com.valdador.plugin-sqlcommander:sqlcommander")), keys.toString());
        // keys was filled in the same order as definitions, so its index locates the matching
        // definition object.
        JsonObject introduction = definitions.get(keys.indexOf(INTRODUCTION)).getAsJsonObject();
        assertEquals("Introduction", introduction.get("name").getAsString());
        assertEquals("/plugin/" + KEY + "/gadget/introduction", introduction.get("url").getAsString());
        assertEquals("Dashboard", introduction.getAsJsonObject("plugin").get("name").getAsString());
    }

    @Test
    void dashboardsAreCreatedWithTheIntroductionSharedAndQueriedPageByPage() throws Exception {
        // Two dashboards for one owner give the paging checks below a total of 2.
        long team = create("dash-owner", "Team");
        create("dash-owner", "Archive");
        JsonArray gadgets = gadgets("dash-owner", team);
        // A new dashboard starts with exactly one gadget, the introduction, at width 4.
        assertEquals(1, gadgets.size());
        assertEquals(INTRODUCTION, gadgets.get(0).getAsJsonObject().get("key").getAsString());
        assertEquals(4, gadgets.get(0).getAsJsonObject().getAsJsonObject("layout").get("width").getAsInt());
        // the same name twice for one owner breaks the names' unique constraint
        assertEquals(500, call("dash-owner", "POST", "api/dashboards?name=Team&description=again").statusCode());

        // Before any share, the viewer cannot find the owner's dashboard.
        assertNull(find("dash-viewer", "shared", "Team"));
        // a dashboard the user may not see is not shown, the user's primary one (if any) is
        assertFalse(call("dash-viewer", "GET", "?id=" + team).body().contains("\"id\" : " + team + ","));
        long viewer = users.getUser("dash-viewer").getObjectId();
        // Shares go as indexed form parameters shares[0].type and shares[0].resource, with the
        // brackets URL-escaped as %5B and %5D. Name and description are sent again, and the
        // description changes to "Shared".
        assertTrue(json("dash-owner", "POST", "api/dashboards/" + team + "?name=Team&description=Shared&shares%5B0%5D.type=USER"
                + "&shares%5B0%5D.resource=" + viewer).getAsJsonObject().get("success").getAsBoolean());
        JsonObject shared = find("dash-viewer", "shared", "Team");
        assertEquals("Shared", shared.get("description").getAsString());
        assertEquals("dash-owner", shared.getAsJsonObject("owner").get("userName").getAsString());
        assertEquals("dash-viewer", shared.getAsJsonArray("shares").get(0).getAsJsonObject().get("resourceName").getAsString());
        // The outsider is neither the shared user nor in a group, so even the "all" query leaves
        // the dashboard out.
        assertNull(find("dash-outsider", "all", "Team"));
        // A shared user can open the dashboard page and sees its single gadget.
        assertEquals(1, gadgets("dash-viewer", team).size());

        long group = users.getGroup("dash-team").getObjectId();
        // The share list is replaced by one GROUP share, and the viewer still reaches the
        // dashboard through dash-team membership.
        json("dash-owner", "POST", "api/dashboards/" + team + "?name=Team&description=Shared&shares%5B0%5D.type=GROUP&shares%5B0%5D.resource="
                + group);
        assertEquals("GROUP", find("dash-viewer", "all", "Team").getAsJsonArray("shares").get(0).getAsJsonObject()
                .get("shareType").getAsString());
        // An ALL share has no resource and opens the dashboard to every user, the outsider
        // included.
        json("dash-owner", "POST", "api/dashboards/" + team + "?name=Team&description=Shared&shares%5B0%5D.type=ALL");
        assertTrue(find("dash-outsider", "shared", "Team") != null);

        // sorted and cut to pages in memory, the total counting every dashboard
        JsonObject second = json("dash-owner", "GET", "api/dashboards/query?type=created&sort=translatedName&dir=ASC&start=1&limit=1")
                .getAsJsonObject();
        // Sorted ascending the owner has Archive at 0 and Team at 1, so start=1 and limit=1 return
        // only Team, while total still counts both.
        assertEquals(2, second.get("total").getAsInt());
        assertEquals(List.of("Team"), names(second).stream().map(d -> d.get("name").getAsString()).collect(Collectors.toList()));
        JsonObject descending = json("dash-owner", "GET", "api/dashboards/query?type=created&sort=name&dir=DESC").getAsJsonObject();
        assertEquals(List.of("Team", "Archive"),
                names(descending).stream().map(d -> d.get("name").getAsString()).collect(Collectors.toList()));
        // An unsupported query type makes the server answer 500.
        assertEquals(500, call("dash-owner", "GET", "api/dashboards/query?type=favourite").statusCode());
    }

    @Test
    void gadgetsAreAddedConfiguredArrangedShownAndRemoved() throws Exception {
        // The new board holds the introduction gadget, and the steps below add two more.
        long board = create("dash-owner", "Gadgets");
        // The order parameter sets the gadget's layout order. Each property comes back as an
        // object with a type and a value.
        JsonObject welcome = json("dash-owner", "POST", "api/dashboards/" + board + "/gadgets?gadget=com.valdador.plugin-gadgets:welcome-gadget"
                + "&order=3").getAsJsonObject();
        long gadget = welcome.get("id").getAsLong();
        assertEquals(3, welcome.getAsJsonObject("layout").get("order").getAsInt());
        assertEquals("text", welcome.getAsJsonObject("properties").getAsJsonObject("backgroundColor").get("type").getAsString());
        JsonObject sql = json("dash-owner", "POST", "api/dashboards/" + board + "/gadgets?gadget=com.valdador.plugin-sqlcommander:sqlcommander")
                .getAsJsonObject();
        // The SQL gadget's timeout default comes back as the string "30".
        assertEquals("30", sql.getAsJsonObject("properties").getAsJsonObject("timeout").get("value").getAsString());
        // An unknown gadget key makes the add fail with 500.
        assertEquals(500, call("dash-owner", "POST", "api/dashboards/" + board + "/gadgets?gadget=no.such:gadget").statusCode());

        // Property saves use the singular "api/dashboard/" path, with each property passed as a
        // query parameter under its own name.
        JsonObject saved = json("dash-owner", "POST", "api/dashboard/" + board + "/gadgets/" + gadget + "/properties?backgroundColor=RED")
                .getAsJsonObject();
        assertTrue(saved.get("success").getAsBoolean());
        // A non-numeric timeout still returns 200, but with success false and an errors object
        // keyed by property name.
        JsonObject wrong = json("dash-owner", "POST", "api/dashboard/" + board + "/gadgets/" + sql.get("id").getAsLong()
                + "/properties?timeout=soon").getAsJsonObject();
        assertFalse(wrong.get("success").getAsBoolean());
        assertTrue(wrong.getAsJsonObject("errors").has("timeout"));

        // The layout is sent as a JSON array body with one entry per gadget.
        HttpResponse<String> layout = Http.server("dash-owner", PASSWORD, "PUT", "dashboard/api/dashboards/" + board + "/save",
                "[{\"gadgetId\":" + gadget + ",\"order\":0,\"width\":6,\"height\":3,\"positionX\":2,\"collapsed\":true}]");
        assertEquals(200, layout.statusCode(), layout.body());
        JsonObject shown = null;
        // The gadget is found by id instead of by position, because the saved layout can change
        // the order.
        for (JsonElement element : gadgets("dash-owner", board)) {
            if (element.getAsJsonObject().get("id").getAsLong() == gadget) {
                shown = element.getAsJsonObject();
            }
        }
        assertEquals("RED", shown.getAsJsonObject("properties").getAsJsonObject("backgroundColor").get("value").getAsString());
        assertEquals(6, shown.getAsJsonObject("layout").get("width").getAsInt());
        assertTrue(shown.getAsJsonObject("layout").get("collapsed").getAsBoolean());

        // The first gadget in the page's list is taken as the introduction.
        long introduction = gadgets("dash-owner", board).get(0).getAsJsonObject().get("id").getAsLong();
        // The gadget page is opened with the gadget's id and its URL, and the URL is encoded
        // because it contains slashes.
        String page = call("dash-owner", "GET", "showgadget?gadget=" + introduction + "&url=" + encode("/dashboard/gadget/introduction")).body();
        assertTrue(page.contains("<div id=\"introductionGadget\" data-owner=\"true\">"), page);
        assertTrue(page.contains("\"key\":\"" + INTRODUCTION + "\""), page);
        // outside the page of a gadget it has no gadget to show
        assertEquals(500, call("dash-owner", "GET", "gadget/introduction").statusCode());

        // Three gadgets (introduction, welcome, SQL) minus the deleted welcome leave 2.
        assertEquals(200, call("dash-owner", "DELETE", "api/dashboards/" + board + "/gadgets/" + gadget).statusCode());
        assertEquals(2, gadgets("dash-owner", board).size());
    }

    /**
     * Checks that a group's primary dashboard, set only by an administrator, opens for members,
     * and that a user's own primary wins over it.
     */
    @Test
    void primaryDashboardsOfUsersAndGroupsOpenFirst() throws Exception {
        long mine = create("dash-viewer", "Mine");
        long teams = create("dash-owner", "For the team");
        // The ALL share lets the viewer, a dash-team member, open the group's primary dashboard.
        json("dash-owner", "POST", "api/dashboards/" + teams + "?name=" + encode("For the team") + "&description=&shares%5B0%5D.type=ALL");
        long viewer = users.getUser("dash-viewer").getObjectId();

        // only an administrator names the group's primary dashboard
        assertEquals(500, call("dash-owner", "POST", "api/dashboards/" + teams + "/primary?group=dash-team").statusCode());
        // The administrator names the group by name here, while the lookup below identifies it by
        // object id.
        assertEquals(200, call(Http.ADMIN, "POST", "api/dashboards/" + teams + "/primary?group=dash-team").statusCode());
        assertEquals("For the team", json(Http.ADMIN, "GET", "api/dashboards/primary?group=" + users.getGroup("dash-team").getObjectId())
                .getAsJsonObject().get("name").getAsString());
        // With no primary of their own, the viewer gets the group's.
        assertEquals("For the team", json("dash-viewer", "GET", "api/dashboards/primary").getAsJsonObject().get("name").getAsString());

        // the user's own choice wins over the group's
        assertEquals(200, call("dash-viewer", "POST", "api/dashboards/" + mine + "/primary").statusCode());
        // After the viewer picks "Mine", the administrator's lookup by user id returns it.
        assertEquals("Mine", json(Http.ADMIN, "GET", "api/dashboards/primary?user=" + viewer).getAsJsonObject().get("name").getAsString());
        assertTrue(call("dash-viewer", "GET", "settings").body().contains("data-id=\"" + mine + "\">Mine</div>"));
        // The server page outside the "dashboard/" prefix opens the viewer's primary dashboard.
        String page = Http.server("dash-viewer", PASSWORD, "GET", "UserDashboard.do", null).body();
        assertTrue(page.contains("\"name\" : \"Mine\""), page);

        // An unknown group id makes the lookup fail with 500.
        assertEquals(500, call(Http.ADMIN, "GET", "api/dashboards/primary?group=999999").statusCode());
    }

    @Test
    void onlyTheOwnerOrAnAdministratorChangesADashboard() throws Exception {
        long board = create("dash-owner", "Guarded");
        // The ALL share lets the outsider view the dashboard, so the refusals below are about
        // changing it, not seeing it.
        json("dash-owner", "POST", "api/dashboards/" + board + "?name=Guarded&description=&shares%5B0%5D.type=ALL");
        assertEquals(1, gadgets("dash-outsider", board).size());
        assertEquals(500, call("dash-outsider", "DELETE", "api/dashboards/" + board).statusCode());
        assertEquals(500, call("dash-outsider", "POST", "api/dashboards/" + board + "/gadgets?gadget=" + INTRODUCTION).statusCode());
        assertEquals(500, call("dash-outsider", "GET", "administration").statusCode());
        assertTrue(call(Http.ADMIN, "GET", "administration").body().contains("<h1>Dashboard administration</h1>"));

        // The administrator may delete another owner's dashboard, and afterwards it is gone from
        // the owner's list.
        assertEquals(200, call(Http.ADMIN, "DELETE", "api/dashboards/" + board).statusCode());
        assertNull(find("dash-owner", "created", "Guarded"));
    }

    @Test
    void deactivatingAUserHandsItsDashboardsToTheChosenUser() throws Exception {
        // The leaving user is created in this test and never reused.
        User leaver = new User("dash-leaver", PASSWORD);
        users.createUser(leaver, new ArrayList<>(), new ArrayList<>());
        long board = create("dash-leaver", "Leaving");
        long kept = create("dash-owner", "Kept");
        // Kept is shared only with the leaver, to check that shares naming a deactivated user are
        // removed.
        json("dash-owner", "POST", "api/dashboards/" + kept + "?name=Kept&description=&shares%5B0%5D.type=USER&shares%5B0%5D.resource="
                + users.getUser("dash-leaver").getObjectId());
        assertTrue(find("dash-leaver", "shared", "Kept") != null);

        List<ExtraTransfer> transfers = new ArrayList<>();
        // Each deactivation hook adds its transfer options to the list. Only the option with id
        // dashboardDeactivationHook is checked, and it must be titled "Dashboards".
        List<DeactivationHookAdapter> hooks = new HookRegistry().getHooks(DeactivationHookAdapter.class);
        hooks.forEach(hook -> hook.onWindowOpen(Locale.ENGLISH, transfers));
        assertEquals(List.of("Dashboards"), transfers.stream().filter(transfer -> transfer.getId().equals("dashboardDeactivationHook"))
                .map(ExtraTransfer::getText).collect(Collectors.toList()));

        Deactivation deactivation = Deactivation.create("dash-leaver");
        // The extra transfer is keyed by the hook's id and names the user who receives the
        // leaver's dashboards.
        deactivation.getExtraTransfers().put("dashboardDeactivationHook", users.getUser("dash-heir"));
        users.deactivateUser(deactivation);

        assertFalse(users.getUser("dash-leaver").isActive());
        // The leaver's dashboard keeps its id and now appears in the heir's created list.
        assertEquals(board, find("dash-heir", "created", "Leaving").get("id").getAsLong());
        // The USER share naming the leaver is removed, leaving Kept with no shares.
        assertEquals(0, find("dash-owner", "created", "Kept").getAsJsonArray("shares").size());
    }

    @Test
    void exportHoldsEachDashboardWithItsGadgetsSharesAndPrimaryUsers() throws Exception {
        long board = create("dash-owner", "Exported");
        json("dash-owner", "POST", "api/dashboards/" + board + "?name=Exported&description=x&shares%5B0%5D.type=GROUP&shares%5B0%5D.resource="
                + users.getGroup("dash-team").getObjectId());
        // Making the board the owner's primary fills the export's defaults list.
        assertEquals(200, call("dash-owner", "POST", "api/dashboards/" + board + "/primary").statusCode());

        // The provider for KEY exports the dashboard configuration, cast here to its root type.
        ConfigurationDtoDashboardRoot root = (ConfigurationDtoDashboardRoot) new PluginConfigurationService().getProvider(KEY)
                .exportConfig();
        assertEquals(KEY, root.getPluginId());
        assertEquals("Dashboards", root.getDashboards().getMetadata().getDisplayValue());
        // get() throws if the dashboard is missing from the export, which fails the test.
        ConfigurationDtoDashboard exported = root.getDashboards().getList().stream()
                .filter(dashboard -> dashboard.getName().equals("Exported")).findFirst().get();
        assertEquals("dash-owner", exported.getOwner());
        assertEquals(INTRODUCTION, exported.getGadgets().getList().get(0).getKey());
        assertEquals(KEY, exported.getGadgets().getList().get(0).getPluginKey());
        assertEquals(4, exported.getGadgets().getList().get(0).getLayout().getWidth());
        assertEquals("GROUP", exported.getShares().getList().get(0).getType());
        // The export names the shared group, not its object id.
        assertEquals("dash-team", exported.getShares().getList().get(0).getResource());
        assertEquals("dash-owner", exported.getDefaults().getList().get(0).getUser());
    }
}
