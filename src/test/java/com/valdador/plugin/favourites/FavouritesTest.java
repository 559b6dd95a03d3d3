/*
 * Exercises the favourites plugin end to end against one server that server() prepares once for
 * all tests: users, a group, rights, a translated process with two running instances, two views
 * owned by OTHER of which only one is shared with USER's group, and a dashboard of USER. Tests
 * reach the plugin only through request(), which picks the plugin or server path and the password.
 * They build sets with createSet and favourite(), which write the JSON the REST calls take.
 * Answers are checked as JSON, as table cells pulled out by cells(), as gadget content cut out by
 * show() after gadget() places and configures a gadget, or through the transfer provider's export
 * and import. The static view and dashboard ids are set only in server(), so every test depends on
 * it having run first; each test gives its sets its own names, and the one right a test grants is
 * removed again before that test ends.
 */
package com.valdador.plugin.favourites;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talrarex.database.UserSearchViewTable;
import com.talrarex.parser.wrapper.XpdlKey;
import com.talrarex.util.Authorization;
import com.talrarex.util.XpdlPackageManager;
import com.valdador.plugin.favourites.configurationTransfer.dto.ConfigurationDtoFavouritesRoot;
import com.valdador.plugin.favourites.configurationTransfer.dto.sets.ConfigurationDtoSet;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.configuration.audit.ConfigurationTransferAudit;
import com.valdador.pwfl.configuration.plugins.PluginConfigurationProvider;
import com.valdador.pwfl.configuration.plugins.PluginConfigurationService;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;
import com.valdador.pwfl.workflow.view.ViewDefinition;

import java.io.InputStream;
import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Users' sets of favourites: kept over HTTP, shown as a page, a table, a dashboard gadget or one
 * favourite as a tile, each favourite only to users with the rights it needs; and moved by the
 * configuration transfer.
 */
class FavouritesTest {

    /**
     * Plugin key: request() uses it to address the plugin's own paths, gadget ids are formed as
     * KEY:name, and the transfer provider is looked up by it.
     */
    static final String KEY = "com.valdador.plugin-favourites";
    static final String USER = "fav-user";
    static final String OTHER = "fav-other";
    /**
     * One password for every user server() creates; request() sends it for any user but
     * Http.ADMIN.
     */
    static final String PASSWORD = "pw";
    static final Gson GSON = new Gson();

    /**
     * Filled in by server(): sharedView is shared with fav-group and lists fav_order processes,
     * secretView stays unshared by its owner OTHER, and dashboard is USER's dashboard that
     * gadget() adds to.
     */
    static long sharedView;
    static long secretView;
    static long dashboard;

    @BeforeAll
    static void server() throws Exception {
        StandIn.server();
        UserService users = ServiceFactory.getUserService();
        // The group and users are made only when missing, so the setup also runs on a server that
        // already holds them; the rights below are added every time.
        if (users.getGroup("fav-group") == null) {
            users.createGroup(new UserGroup("fav-group"));
        }
        // fav-gone exists to be deleted by the transfer test, fav-archivist to hold nothing but an
        // archive right.
        for (String name : new String[] { USER, OTHER, "fav-gone", "fav-archivist" }) {
            if (users.getUser(name) == null) {
                users.createUser(new User(name, PASSWORD), new ArrayList<>(), new ArrayList<>());
            }
        }
        users.addUserToGroup(USER, "fav-group");
        // USER may see tasks and start fav_order; OTHER gets no right to start fav_order here,
        // which is why the process favourite is missing from OTHER's table unless a test grants
        // it.
        Authorization.addRight("System.Workflow.Tasks", USER, false);
        Authorization.addRight("System.Workflow.Processes.create.fav_order", USER, false);
        // A right on the archive's links alone; the definitions test expects it to offer the
        // archive node with just a links child.
        Authorization.addRight("System.Archive.Links", "fav-archivist", false);

        // the process the user may start: its package in the repository, with a translated name
        String xpdl;
        try (InputStream in = FavouritesTest.class.getResourceAsStream("/pwe/orders.xpdl")) {
            // The package and process ids are rewritten to fav_pack and fav_order before loading,
            // so the definition, translation, processes and favourites below all refer to this
            // copy.
            xpdl = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("Id=\"orders\"", "Id=\"fav_pack\"")
                    .replace("WorkflowProcess Id=\"order\"", "WorkflowProcess Id=\"fav_order\"");
        }
        // loadPackage is given a file path, so the rewritten text is first written to a file in a
        // fresh temporary directory.
        Path file = Files.writeString(Files.createTempDirectory("fav").resolve("fav_pack.xpdl"), xpdl);
        XpdlPackageManager.getInstance().loadPackage(file.toString(), new HashMap<>());
        // The process's own name is Order handling; the definitions tree reports it as name, while
        // displayName comes from the translation inserted below.
        HostStore.get().define(new ProcessDefinition("fav_pack", "fav_order", "Order handling").addActivity("check", "Check", "admin"));
        try (Connection connection = HostDatabase.dataSource().getConnection(); PreparedStatement insert = connection.prepareStatement(
                "INSERT INTO pm_xpdl_translations (translationkey, language, translation) VALUES (?, ?, ?)")) {
            // Keyed by package and process and stored for the default locale's language; the tree,
            // the table and the tile are all expected to show fav_order as Orders to handle.
            insert.setString(1, XpdlKey.forPackage("fav_pack").forProcess("fav_order").getKey());
            insert.setString(2, Locale.getDefault().getLanguage());
            insert.setString(3, "Orders to handle");
            insert.executeUpdate();
        }
        // Two running fav_order processes: the count 2 that the shared view shows in the table and
        // in the tile comes from these.
        for (String customer : new String[] { "Acme", "Bolt" }) {
            ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition("fav_order", "admin", null, "fav_pack",
                    new HashMap<>(Map.of("customer", customer))));
        }

        // another user's views: one shared with the user's group (listing the open orders), one not
        sharedView = view("Shared orders", OTHER);
        // Only the shared view gets a definition, one listing fav_order processes; the secret view
        // has none.
        HostStore.get().views().put(sharedView, new ViewDefinition(sharedView, "fav_order", null));
        secretView = view("Secret orders", OTHER);
        // A sharing row for sharedView with fav-group as a group (isgroup TRUE). USER belongs to
        // fav-group and so may open that view, while secretView has no row and stays with OTHER
        // alone.
        try (Connection connection = HostDatabase.dataSource().getConnection(); PreparedStatement insert = connection.prepareStatement(
                "INSERT INTO pm_usersearchviewprotection (viewid, shareuserid, isgroup) VALUES (?, ?, TRUE)")) {
            insert.setLong(1, sharedView);
            insert.setString(2, "fav-group");
            insert.executeUpdate();
        }

        // The POST's answer isn't read; the new dashboard's id is taken from the first entry of
        // USER's created dashboards.
        request(USER, "POST", "/dashboard/api/dashboards?name=Favourites&description=", null);
        dashboard = GSON.fromJson(request(USER, "GET", "/dashboard/api/dashboards/query?type=created", null).body(), JsonObject.class)
                .getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsLong();
    }

    /**
     * Saves a view row owned by owner inside a session and returns the id the row received on
     * save.
     */
    static long view(String name, String owner) {
        UserSearchViewTable view = new UserSearchViewTable();
        view.setViewName(name);
        view.setUserName(owner);
        HostDatabase.inSession(session -> session.save(view));
        return view.getId();
    }

    /**
     * A request as the user: to the plugin, or (a path starting with /) to the server.
     */
    static HttpResponse<String> request(String user, String method, String path, String json) throws Exception {
        // Http.ADMIN signs in with an empty password, every other user with PASSWORD. A server
        // path is sent without its leading slash, and any other path, such as rest/sets, goes to
        // the plugin under KEY.
        String password = user.equals(Http.ADMIN) ? "" : PASSWORD;
        return path.startsWith("/") ? Http.server(user, password, method, path.substring(1), json)
                : Http.plugin(user, password, method, KEY, path, json);
    }

    /**
     * Creates the set with a POST, whose answer carries the new id, then a PUT with the same name
     * and description sets its favourites. A PUT not answering 200 fails the test with the body as
     * message. name and favourites go into the JSON text as they are, so they must not hold quotes
     * or backslashes.
     */
    static long createSet(String user, String name, String favourites) throws Exception {
        long id = GSON.fromJson(request(user, "POST", "rest/sets", "{\"name\": \"" + name + "\", \"description\": \"of " + user + "\"}").body(),
                JsonObject.class).get("id").getAsLong();
        HttpResponse<String> updated = request(user, "PUT", "rest/sets/" + id,
                "{\"name\": \"" + name + "\", \"description\": \"of " + user + "\", \"favourites\": [" + favourites + "]}");
        assertEquals(200, updated.statusCode(), updated.body());
        return id;
    }

    /**
     * Builds one entry for a set's favourites array: a null parameter becomes JSON null, anything
     * else a quoted string, and counted is always true. For example favourite("Work", "task",
     * null, 0, "CUSTOM") gives {"name": "Work", "type": "task", "parameter": null, "counted":
     * true, "position": 0, "displayNameMode": "CUSTOM"}.
     */
    static String favourite(String name, String type, String parameter, int position, String mode) {
        return "{\"name\": \"" + name + "\", \"type\": \"" + type + "\", \"parameter\": " + (parameter == null ? "null" : "\"" + parameter + "\"")
                + ", \"counted\": true, \"position\": " + position + ", \"displayNameMode\": \"" + mode + "\"}";
    }

    @Test
    void setsAreKeptForTheirOwnerWithTheirFavouritesInOrder() throws Exception {
        // Surrounding spaces are trimmed from the name: "  Daily  " comes back as Daily, with no
        // favourites yet.
        String created = request(USER, "POST", "rest/sets", "{\"name\": \"  Daily  \", \"description\": \"Every day\"}").body();
        long id = GSON.fromJson(created, JsonObject.class).get("id").getAsLong();
        assertEquals("{\"id\":" + id + ",\"name\":\"Daily\",\"description\":\"Every day\",\"favourites\":[]}", created);
        // set names are unique: the code's own answer to a second set of a name
        HttpResponse<String> again = request(OTHER, "POST", "rest/sets", "{\"name\": \"Daily\", \"description\": \"\"}");
        // Names are unique across users: OTHER may not create a set that USER has already named
        // Daily.
        assertEquals(400, again.statusCode());
        assertEquals("{\"success\":false,\"message\":\"A favourites set of this name already exists\"}", again.body());

        // Docs is sent first with position 1 and Work second with position 0; the favourites read
        // back follow position, Work then Docs. The trailing space in "Daily " is trimmed again,
        // as the simple list below shows.
        request(USER, "PUT", "rest/sets/" + id, "{\"name\": \"Daily \", \"description\": \"Every day\", \"favourites\": ["
                + favourite("Docs", "link", "https://example.org/{loggedUser}", 1, "CUSTOM") + ", " + favourite("Work", "task", null, 0, "CUSTOM") + "]}");
        JsonArray favourites = GSON.fromJson(request(USER, "GET", "rest/sets/" + id + "/favourites", null).body(), JsonArray.class);
        assertEquals("Work,Docs", favourites.asList().stream().map(f -> f.getAsJsonObject().get("name").getAsString()).collect(Collectors.joining(",")));
        JsonObject link = favourites.get(1).getAsJsonObject();
        // The link's parameter comes back as an object holding the sent text unchanged,
        // placeholder included, and marked renderable.
        assertEquals("https://example.org/{loggedUser}", link.getAsJsonObject("parameter").get("value").getAsString());
        assertTrue(link.getAsJsonObject("parameter").get("renderable").getAsBoolean());
        // The task favourite's description, Your tasks, comes from the plugin; the JSON sent had
        // none.
        assertEquals("Your tasks", favourites.get(0).getAsJsonObject().get("description").getAsString());

        // The simple list gives each of the user's sets as a name and value pair whose value is
        // the set's id; OTHER's list doesn't contain USER's set.
        assertTrue(request(USER, "GET", "rest/sets/simple", null).body().contains("{\"name\":\"Daily\",\"value\":" + id + "}"));
        assertFalse(request(OTHER, "GET", "rest/sets", null).body().contains("\"Daily\""));
        // After the DELETE the set is gone from its owner's list too.
        request(USER, "DELETE", "rest/sets/" + id, null);
        assertFalse(request(USER, "GET", "rest/sets", null).body().contains("\"Daily\""));
    }

    @Test
    void definitionsAreThoseTheUsersRightsAllow() throws Exception {
        // The tree's top nodes are keyed by their definition type; a type appearing twice would
        // keep only its last node.
        JsonArray tree = GSON.fromJson(request(USER, "GET", "rest/definitions/tree", null).body(), JsonArray.class);
        Map<String, JsonObject> byType = new HashMap<>();
        tree.forEach(node -> byType.put(node.getAsJsonObject().getAsJsonObject("definition").get("type").getAsString(), node.getAsJsonObject()));
        // Exactly the types USER's rights give, with no archive, since USER holds no archive
        // right.
        assertEquals(List.of("PlusProject", "link", "myviews", "processes", "task"), byType.keySet().stream().sorted().toList());
        // The first child under processes is fav_order: name is the process's own name,
        // displayName its translation, and the parameter's value the process id.
        JsonObject process = byType.get("processes").getAsJsonArray("childrens").get(0).getAsJsonObject().getAsJsonObject("definition");
        assertEquals("Order handling", process.get("name").getAsString());
        assertEquals("Orders to handle", process.get("displayName").getAsString());
        assertEquals("fav_order", process.getAsJsonObject("parameter").get("value").getAsString());
        // the user's views and those every user sees are offered under my views; others' private views are not
        String views = byType.get("myviews").getAsJsonArray("childrens").toString();
        // Only the absence of OTHER's unshared view is checked here.
        assertFalse(views.contains("Secret orders"));

        // a right on a resource below the archive offers the archive, with only that part of it nested
        JsonArray archivist = GSON.fromJson(request("fav-archivist", "GET", "rest/definitions/tree", null).body(), JsonArray.class);
        // fav-archivist's only right is on the archive's links, yet the archive node appears,
        // holding exactly one child, of type links.
        JsonObject archive = archivist.asList().stream().map(JsonElement::getAsJsonObject)
                .filter(node -> node.getAsJsonObject("definition").get("type").getAsString().equals("archive")).findFirst().orElseThrow();
        assertEquals("links", archive.getAsJsonArray("childrens").get(0).getAsJsonObject().getAsJsonObject("definition").get("type").getAsString());
        assertEquals(1, archive.getAsJsonArray("childrens").size());
    }

    @Test
    void favouritesPageShowsTheFavouritesTheUserMayOpen() throws Exception {
        // Six favourites in position order: the process, the secret view and the archive exercise
        // the rights checks, and the link exercises its placeholder.
        long set = createSet(USER, "Page", String.join(",", favourite("Work", "task", null, 0, "SYSTEM"),
                favourite("Start", "process", "fav_order", 1, "SYSTEM"), favourite("Shared", "myview", Long.toString(sharedView), 2, "CUSTOM"),
                favourite("Secret", "myview", Long.toString(secretView), 3, "CUSTOM"), favourite("Archive", "archive", null, 4, "SYSTEM"),
                favourite("Docs", "link", "docs/{loggedUser}", 5, "CUSTOM")));
        // USER's table leaves out Secret, which isn't shared with USER, and Archive, for which
        // USER has no right. SYSTEM mode replaces the given name, so Work shows as Tasks and Start
        // as the translated Orders to handle, while CUSTOM keeps Shared and Docs.
        String table = request(USER, "GET", "favourites/table?set=" + set, null).body();
        assertEquals(List.of("Tasks", "Orders to handle", "Shared", "Docs"), cells(table, "name"));
        // Counts line up with the names: 0 for tasks, 2 for the shared view's two fav_order
        // processes, and empty for the process and the link.
        assertEquals(List.of("0", "", "2", ""), cells(table, "count"));
        // Each row's link: the process opens process creation, the view its search page, and the
        // link's {loggedUser} is replaced by the viewing user's login and prefixed with a slash,
        // docs/{loggedUser} becoming /docs/fav-user.
        assertTrue(table.contains("<a href=\"/CreateProcess.do?processId=fav_order\">Utw\u00f3rz</a>"), table);
        assertTrue(table.contains("<a href=\"/SearchViewFromUserView.do?viewId=" + sharedView + "\">Open</a>"), table);
        assertTrue(table.contains("<a href=\"/docs/fav-user\">Docs</a>"), table);
        // A set's page shows the set's name as its heading; of settings, only a 200 answer is
        // checked.
        assertTrue(request(USER, "GET", "favourites?set=" + set, null).body().contains("<h1>Page</h1>"));
        assertEquals(200, request(USER, "GET", "settings", null).statusCode());

        // the page of one who may see the shared view but not start the process
        Authorization.addRight("System.Workflow.Processes.create.fav_order", OTHER, false);
        // OTHER reads USER's set by its id. With the right to start fav_order the process row
        // appears, and Secret appears because OTHER owns that view; Archive stays hidden. Once the
        // right is deleted the process row goes, and later tests find OTHER as server() left it.
        assertEquals(List.of("Tasks", "Orders to handle", "Shared", "Secret", "Docs"), cells(request(OTHER, "GET", "favourites/table?set=" + set, null).body(), "name"));
        Authorization.deleteRight("System.Workflow.Processes.create.fav_order", OTHER, false);
        assertEquals(List.of("Tasks", "Shared", "Secret", "Docs"), cells(request(OTHER, "GET", "favourites/table?set=" + set, null).body(), "name"));
    }

    /**
     * Collects, in document order, the text of each td whose class is exactly column. The
     * non-greedy group stops at the first closing td, so an empty cell gives an empty string: <td
     * class="count">2</td><td class="count"></td> with column count yields 2 and "".
     */
    static List<String> cells(String table, String column) {
        List<String> cells = new ArrayList<>();
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("<td class=\"" + column + "\">(.*?)</td>").matcher(table);
        while (matcher.find()) {
            cells.add(matcher.group(1));
        }
        return cells;
    }

    /**
     * Adds the plugin's gadget of the given name to USER's dashboard, reads its id from the
     * answer, then posts the gadget's properties.
     */
    static long gadget(String gadget, String... properties) throws Exception {
        long id = GSON.fromJson(request(USER, "POST", "/dashboard/api/dashboards/" + dashboard + "/gadgets?gadget=" + KEY + ":" + gadget, null)
                .body(), JsonObject.class).get("id").getAsLong();
        StringBuilder values = new StringBuilder();
        // properties come in name and value pairs with each value URL-encoded, so ("set",
        // "999999", "theme", "simple") becomes ?set=999999&theme=simple. With no properties the
        // post carries no query, and an odd count fails on properties[i + 1].
        for (int i = 0; i < properties.length; i += 2) {
            values.append(i == 0 ? "?" : "&").append(properties[i]).append('=').append(URLEncoder.encode(properties[i + 1], StandardCharsets.UTF_8));
        }
        request(USER, "POST", "/dashboard/api/dashboard/" + dashboard + "/gadgets/" + id + "/properties" + values, null);
        return id;
    }

    /**
     * Renders the gadget through the dashboard's showgadget page, passing the plugin path as the
     * URL-encoded url parameter.
     */
    static String show(long gadget, String path) throws Exception {
        String page = request(USER, "GET", "/dashboard/showgadget?gadget=" + gadget + "&url="
                + URLEncoder.encode("/plugin/" + KEY + "/" + path, StandardCharsets.UTF_8), null).body();
        // Keeps only the inner HTML of the gadgetContent div: the greedy group runs to the last
        // closing div before </body>. If the pattern doesn't match, replaceAll returns the whole
        // page, which is then trimmed.
        return page.replaceAll("(?s).*<div id=\"gadgetContent\"[^>]*>(.*)</div>\\s*</body>.*", "$1").trim();
    }

    @Test
    void gadgetsShowASetOrOneFavouriteAsATile() throws Exception {
        long set = createSet(USER, "Gadget", favourite("Work", "task", null, 0, "CUSTOM"));
        // A favourites gadget without a set shows its configuration form, and one naming a set
        // that doesn't exist shows a message with that id.
        assertTrue(show(gadget("favourites-gadget"), "gadget/favourites").contains("id=\"favouritesGadgetConfig\""));
        assertTrue(show(gadget("favourites-gadget", "set", "999999"), "gadget/favourites").contains("There is no favourites set 999999."));
        // The simple theme renders list items with the link and the count in parentheses; with no
        // theme the set renders as table cells, like the page.
        String simple = show(gadget("favourites-gadget", "set", Long.toString(set), "theme", "simple"), "gadget/favourites");
        assertTrue(simple.contains("<li data-favourite-id=") && simple.contains("<a href=\"/ShowWorkListAction.do\">Open</a> (0)</li>"), simple);
        assertTrue(show(gadget("favourites-gadget", "set", Long.toString(set)), "gadget/favourites").contains("<td class=\"name\">Work</td>"));

        // A tile with no properties shows its configuration. A configured process tile takes its
        // colour class from tileColor and its name from the translation, and newWindow true adds
        // target blank.
        assertTrue(show(gadget("tile-gadget"), "gadget/tile").contains("id=\"tileGadgetConfig\""));
        String tile = show(gadget("tile-gadget", "type", "process", "parameter", "fav_order", "tileColor", "RED", "newWindow", "true"), "gadget/tile");
        assertEquals("<div id=\"tileGadget\" class=\"standard dvnt-red\" data-type=\"Process\"><span class=\"icon dvnt-icon-git-pull-request\"></span>"
                + "<span class=\"name\">Orders to handle</span><span class=\"type\">Process</span>"
                + "<a href=\"/CreateProcess.do?processId=fav_order\" target=\"blank\">Utw\u00f3rz</a></div>", tile);
        // USER may not open OTHER's secret view, so that tile shows the unauthorized block
        // instead.
        assertTrue(show(gadget("tile-gadget", "type", "myview", "parameter", Long.toString(secretView)), "gadget/tile")
                .contains("id=\"tileGadgetUnauthorized\""));
        // counted adds the count span, and hasCustomName together with name shows Open orders in
        // place of the view's own name.
        String counted = show(gadget("tile-gadget", "type", "myview", "parameter", Long.toString(sharedView), "counted", "true",
                "hasCustomName", "true", "name", "Open orders"), "gadget/tile");
        assertTrue(counted.contains("<span class=\"name\">Open orders</span><span class=\"count\">2</span>"), counted);

        // Choice lists for configuring a tile: the icons start with attachment, and the colours
        // include RED under the lower-case name red.
        JsonArray icons = GSON.fromJson(request(USER, "GET", "ui/tile/icons", null).body(), JsonObject.class).getAsJsonArray("records");
        assertEquals("{\"name\":\"attachment\",\"value\":\"ATTACHMENT\"}", icons.get(0).toString());
        JsonArray colors = GSON.fromJson(request(USER, "GET", "ui/tile/colors", null).body(), JsonObject.class).getAsJsonArray("records");
        assertEquals("{\"name\":\"red\",\"value\":\"RED\"}", colors.asList().stream().filter(c -> c.toString().contains("RED")).findFirst()
                .map(JsonElement::toString).orElseThrow());
    }

    @Test
    void configurationTransferBringsASetOfAMissingOwnerToTheAdministrator() throws Exception {
        // fav-gone's set holds one favourite, on sharedView, a view owned by OTHER.
        long set = createSet("fav-gone", "Leaving", favourite("View", "myview", Long.toString(sharedView), 0, "CUSTOM"));
        PluginConfigurationProvider provider = new PluginConfigurationService().getProvider(KEY);
        // The export covers all sets; marking only Leaving as selected makes the import below take
        // that set alone.
        ConfigurationDtoFavouritesRoot exported = (ConfigurationDtoFavouritesRoot) provider.exportConfig();
        for (ConfigurationDtoSet dto : exported.getSets().getList()) {
            dto.getMetadata().setSelected(dto.getName().equals("Leaving"));
        }
        ConfigurationDtoSet leaving = exported.getSets().getOnlySelectedElements().get(0);
        // Exported, the view favourite's parameter is the view's name and owner joined by #, not
        // its id; the import maps it back to the id.
        assertEquals("Shared orders#" + OTHER, leaving.getElements().getList().get(0).getParameter());

        // Set and owner are removed before importing, so the import has to create the set anew for
        // a user who no longer exists.
        request("fav-gone", "DELETE", "rest/sets/" + set, null);
        ServiceFactory.getUserService().deleteUser("fav-gone");
        ConfigurationTransferAudit audit = new ConfigurationTransferAudit();
        provider.importConfig(exported, audit);
        // The audit lists the set under its name joined to its former owner. The imported set has
        // that name, belongs to Http.ADMIN, and its view parameter is sharedView's id again.
        assertEquals(List.of("SETS: Leaving-fav-gone"), audit.getElements());
        FavouritesSet imported = importedSet();
        assertEquals(Http.ADMIN, imported.getUser().getUserName());
        assertEquals(Long.toString(sharedView), imported.getElements().iterator().next().getParameter());
        // imported once: a second import of it is skipped
        provider.importConfig(exported, new ConfigurationTransferAudit());
        // The id is unchanged, and importedSet still finds exactly one set of that name.
        assertEquals(imported.getId(), importedSet().getId());

        // Property mappings: the first is the favourites gadget's set property, and the second
        // turns a view id into the same name#owner form the export uses.
        assertEquals(KEY + ":favourites-gadget-set", provider.getPropertiesMapping().get(0).getPropertyName());
        assertEquals("Shared orders#" + OTHER, provider.getPropertiesMapping().get(1).getMappedValue(Long.toString(sharedView)).get());
    }

    static FavouritesSet importedSet() throws Exception {
        // Reads the sets from the plugin's FavouritesService bean, outside HTTP, and requires
        // exactly one named Leaving-fav-gone.
        List<FavouritesSet> sets = StandIn.plugin(KEY).getContext().getBean(FavouritesService.class).getAll().stream()
                .filter(set -> set.getName().equals("Leaving-fav-gone")).toList();
        assertEquals(1, sets.size());
        return sets.get(0);
    }
}
