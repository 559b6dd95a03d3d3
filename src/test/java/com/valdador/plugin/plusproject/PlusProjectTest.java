/*
 * Drives the project-management plugin only through its HTTP endpoints, on a server started once,
 * and checks the JSON answers parsed with Gson. server() prepares users who share one password, an
 * admin group holding pp-admin and a document class for attachments. It checks before creating, so
 * a second run does not duplicate them. The helpers wrap Http.plugin: json() requires status 200,
 * error() requires 500 and returns the "msg" field, callAs() acts as another user, and type(),
 * project() and task() create items and return the plugin's answer. All tests share the server and
 * its data, so each uses its own names and symbols to keep searches and counts apart.
 */
package com.valdador.plugin.plusproject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.ServiceFactory;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The project-management plugin over HTTP: project types and their indexes, projects and tasks
 * through their states, teams and users, permissions, assignments, filters (also as favourites),
 * attached documents, history, templates and the data set-up pages.
 */
class PlusProjectTest {

    /**
     * Plugin key that Http.plugin uses in every call.
     */
    static final String KEY = "com.valdador.plugin-plusproject";
    /**
     * Every user created below gets this password, so callAs can log in as any of them.
     */
    static final String PASSWORD = "pw";
    static final Gson GSON = new Gson();

    @BeforeAll
    static void server() throws Exception {
        StandIn.server();
        UserService users = ServiceFactory.getUserService();
        // demouser serves assignments and executors, pp-member and pp-leaver the team permission
        // tests, and pp-admin the configuration check.
        for (String name : new String[] { "demouser", "pp-member", "pp-leaver", "pp-admin" }) {
            // Created only when missing, so repeated set-up within one server keeps a single user
            // per name.
            if (users.getUser(name) == null) {
                User user = new User(name, PASSWORD);
                user.setFirstName(name);
                user.setLastName(name.toUpperCase());
                users.createUser(user, new ArrayList<>(), new ArrayList<>());
            }
        }
        if (users.getGroup("PlusProjectAdmin") == null) {
            users.createGroup(new UserGroup("PlusProjectAdmin"));
        }
        // Membership in this group is what sets pp-admin apart from admin in the
        // permissions/configuration check.
        users.addUserToGroup("pp-admin", "PlusProjectAdmin");
        DocumentClassService classes = ServiceFactory.lookup(DocumentClassService.class);
        // Looked up by exact name and created only when absent.
        if (classes.getDocumentClass("Załączniki modułu zadań") == null) {
            DocumentClass attachments = new DocumentClass();
            attachments.setName("Załączniki modułu zadań");
            classes.createDocumentClass(attachments);
        }
    }

    /**
     * Sends the request as the default caller (usersAreListed shows it is admin) and returns the
     * response whatever its status, so callers that check the effect separately use this.
     */
    static HttpResponse<String> call(String method, String path, String json) throws Exception {
        return Http.plugin(method, KEY, path, json);
    }

    static HttpResponse<String> callAs(String user, String method, String path) throws Exception {
        return Http.plugin(user, PASSWORD, method, KEY, path, null);
    }

    /**
     * Fails with the path and body when the status is not 200; otherwise it parses the body as any
     * JSON element for the caller to narrow.
     */
    static JsonElement json(String method, String path, String json) throws Exception {
        HttpResponse<String> response = call(method, path, json);
        assertEquals(200, response.statusCode(), path + ": " + response.body());
        return GSON.fromJson(response.body(), JsonElement.class);
    }

    /** The message of the error the plugin answers with. */
    static String error(String method, String path, String json) throws Exception {
        // The plugin answers validation failures with status 500 and a JSON object whose "msg"
        // field holds the text.
        HttpResponse<String> response = call(method, path, json);
        assertEquals(500, response.statusCode(), response.body());
        return GSON.fromJson(response.body(), JsonObject.class).get("msg").getAsString();
    }

    /**
     * Encodes with URLEncoder, so a space becomes "+"; for example "Contract one" becomes
     * "Contract+one".
     */
    static String q(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    /**
     * The body is built by string concatenation, so name and symbol must hold no quotes. The masks
     * give project numbers like "CTR-1" and task numbers like "CAS-1-ZD-1", with {PID} replaced by
     * the project's number.
     */
    static long type(String name, String symbol) throws Exception {
        return json("POST", "projects/types", "{\"name\": \"" + name + "\", \"symbol\": \"" + symbol
                + "\", \"projectMask\": \"" + symbol + "-#\", \"taskMask\": \"{PID}-ZD-#\"}").getAsJsonObject().get("id").getAsLong();
    }

    /**
     * Both rewrite flags are false, so no documents or data are copied into the new project.
     */
    static JsonObject project(String name, long typeId) throws Exception {
        return json("POST", "projects?projectName=" + q(name) + "&projectTypeId=" + typeId + "&rewriteDocuments=false&rewriteData=false", null)
                .getAsJsonObject();
    }

    /**
     * parent is a ready query fragment, either "parentProjectId=…" or "parentTaskId=…".
     */
    static JsonObject task(String name, String parent) throws Exception {
        return json("POST", "tasks?taskName=" + q(name) + "&" + parent + "&rewriteDocuments=false&rewriteData=false", null).getAsJsonObject();
    }

    /**
     * Gives the numeric id that the userIds lists and query parameters expect.
     */
    static long userId(String name) {
        return ServiceFactory.getUserService().getUser(name).getObjectId();
    }

    /**
     * Gathers one property of each element into a set, so order and duplicates drop out; an
     * element without the property makes getAsString throw NullPointerException.
     */
    static Set<String> strings(JsonArray items, String property) {
        Set<String> values = new HashSet<>();
        items.forEach(item -> values.add(item.getAsJsonObject().get(property).getAsString()));
        return values;
    }

    @Test
    void projectTypesCarryTheirIndexes() throws Exception {
        long typeId = type("Orders", "ORD");
        JsonObject index = json("POST", "projects/types/indexes",
                "{\"typeId\": " + typeId + ", \"index\": {\"name\": \"Customer\", \"symbol\": \"customer\", \"type\": \"TEXT\"}}").getAsJsonObject();
        // The stored type TEXT is answered with the display name "Text".
        assertEquals("Text", index.get("typeName").getAsString());
        assertEquals(Set.of("customer"), strings(json("GET", "projects/types/indexes/" + typeId, null).getAsJsonArray(), "symbol"));
        // The PUT renames the type; the search below then finds it by "sales" despite the
        // different case.
        json("PUT", "projects/types", "{\"id\": " + typeId + ", \"name\": \"Sales orders\", \"symbol\": \"ORD\", \"projectMask\": \"ORD-#\", "
                + "\"taskMask\": \"{PID}-ZD-#\"}");
        JsonArray found = json("GET", "projects/types?query=sales", null).getAsJsonObject().getAsJsonArray("data");
        assertEquals(Set.of("Sales orders"), strings(found, "name"));
        // The four index value types; no generators or data providers are registered, so both
        // lists are empty.
        assertEquals(Set.of("TEXT", "DATE", "INTEGER", "DOUBLE"), strings(json("GET", "projects/types/indexes/types", null).getAsJsonArray(), "value"));
        assertEquals(0, json("GET", "projects/types/generators", null).getAsJsonArray().size());
        assertEquals(0, json("GET", "projects/types/indexes/dataproviders", null).getAsJsonArray().size());

        // A symbol holding a space is rejected; the duplicate check below works because ORD
        // survived the rename.
        assertEquals("The symbol may hold only letters, digits and underscores", error("POST", "projects/types", "{\"name\": \"Bad\", \"symbol\": \"B D\"}"));
        assertEquals("A project type with the symbol ORD already exists", error("POST", "projects/types",
                "{\"name\": \"Again\", \"symbol\": \"ORD\", \"projectMask\": \"O-#\"}"));

        // Sent with call, not json, so the status is not checked; the GET that follows checks the
        // effect.
        call("POST", "projects/types/indexes/delete?ids=" + index.get("id").getAsLong(), null);
        assertEquals(0, json("GET", "projects/types/indexes/" + typeId, null).getAsJsonArray().size());
        call("POST", "projects/types/delete?ids=" + typeId, null);
        // After the type is deleted, the same search finds nothing.
        assertEquals(0, json("GET", "projects/types?query=sales", null).getAsJsonObject().get("total").getAsLong());
    }

    @Test
    void projectsAreNumberedByTheirTypeAndFoundByIndexes() throws Exception {
        long typeId = type("Contract", "CTR");
        json("POST", "projects/types/indexes", "{\"typeId\": " + typeId + ", \"index\": {\"name\": \"Client\", \"symbol\": \"client\", \"type\": \"TEXT\"}}");
        JsonObject first = project("Contract one", typeId);
        JsonObject second = project("Contract two", typeId);
        // Numbers follow the mask "CTR-#" in creation order within the type.
        assertEquals("CTR-1", first.get("itemId").getAsString());
        assertEquals("CTR-2", second.get("itemId").getAsString());
        long id = first.get("id").getAsLong();

        // The indexes list sets values by symbol; plannedEndDate is given as yyyy-MM-dd.
        json("PUT", "projects", "{\"id\": " + id + ", \"description\": \"Deliveries\", \"plannedEndDate\": \"2015-01-10\", "
                + "\"indexes\": [{\"symbol\": \"client\", \"value\": \"Acme\"}]}");
        assertEquals("Acme", json("GET", "projects/indexes/" + id, null).getAsJsonArray().get(0).getAsJsonObject().get("value").getAsString());
        // The type id is wrapped as {"long": …}, and an index is filtered by "idx." plus its
        // symbol; only "Contract one" has client Acme.
        JsonObject byIndex = json("POST", "projects/find", "{\"filters\": [{\"property\": \"project.project_type\", \"value\": {\"long\": " + typeId
                + "}}, {\"property\": \"idx.client\", \"value\": \"Acme\"}], \"taskFilters\": null}").getAsJsonObject();
        assertEquals(Set.of("Contract one"), strings(byIndex.getAsJsonArray("data"), "name"));
        // two conditions on one column in a group keep their own values
        JsonObject either = json("POST", "projects/find", "{\"filters\": [{\"group\": true, \"logicOperator\": \"OR\", \"filters\": ["
                + "{\"property\": \"project.name\", \"value\": \"Contract one\"}, {\"property\": \"project.name\", \"value\": \"Contract two\"}]}], "
                + "\"taskFilters\": null, \"sorters\": [{\"property\": \"project.name\", \"direction\": \"DESC\"}]}").getAsJsonObject();
        // The DESC sort by name puts "Contract two" first.
        assertEquals("Contract two", either.getAsJsonArray("data").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(2, either.get("total").getAsLong());

        // A new project offers only these two actions.
        assertEquals(Set.of("ACTIVATE", "DELETE"), strings(json("GET", "projects/actions/" + id, null).getAsJsonArray(), "value"));
        assertEquals("ACTIVE", json("POST", "projects/actions/" + id + "?action=ACTIVATE", null).getAsJsonObject().get("state").getAsString());
        // The bulk form takes pIds and answers an array with one entry per project.
        assertEquals("SUSPENDED", json("POST", "projects/actions?pIds=" + id + "&action=SUSPEND", null).getAsJsonArray().get(0)
                .getAsJsonObject().get("state").getAsString());
        assertEquals("Deliveries", json("GET", "projects/" + id, null).getAsJsonObject().get("description").getAsString());
        assertEquals(1, json("GET", "projects?id=" + id, null).getAsJsonArray().size());
        assertTrue(strings(json("GET", "projects/states", null).getAsJsonArray(), "value").contains("SUSPENDED"));
        assertTrue(json("POST", "projects/findRoots", "{\"filters\": [{\"property\": \"project.name\", \"value\": \"Contract two\"}], "
                + "\"expandAll\": true}").getAsJsonObject().get("total").getAsLong() == 1);

        // "%20" decodes to a blank name, which is rejected.
        assertEquals("The name of the project is required", error("POST", "projects?projectName=%20&projectTypeId=" + typeId
                + "&rewriteDocuments=false&rewriteData=false", null));
        // A suspended project refuses ACTIVATE; the message names the project and its state.
        assertEquals("The project Contract one is Suspended: Activate is not possible",
                error("POST", "projects/actions/" + id + "?action=ACTIVATE", null));

        long secondId = second.get("id").getAsLong();
        // After the delete, the lookup by id answers an empty list.
        call("POST", "projects/items/delete?projectIds=" + secondId, null);
        assertEquals(0, json("GET", "projects?id=" + secondId, null).getAsJsonArray().size());
        // The plugin's page is reachable and mentions its name.
        assertTrue(call("GET", "plusproject", null).body().contains("PlusProject"));
    }

    @Test
    void tasksGoThroughTheirStates() throws Exception {
        long typeId = type("Case", "CAS");
        JsonObject project = project("Case one", typeId);
        long projectId = project.get("id").getAsLong();
        JsonObject task = task("Check", "parentProjectId=" + projectId);
        long taskId = task.get("id").getAsLong();
        // The task number comes from the task mask with {PID} replaced by the project's number
        // "CAS-1".
        assertEquals("CAS-1-ZD-1", task.get("itemId").getAsString());
        JsonObject subtask = task("Check again", "parentTaskId=" + taskId);
        // The lineage lists the ids from the project down to the item, each between slashes; for
        // ids 5, 8 and 9 it would read "/5/8/9/".
        assertEquals("/" + projectId + "/" + taskId + "/" + subtask.get("id").getAsLong() + "/", subtask.get("linage").getAsString());

        // An inactive task cannot be started.
        assertEquals("The task Check is Inactive: Start is not possible", error("POST", "tasks/actions/" + taskId + "?action=START", null));
        // with more than one assignee and no executor a task waits to be started; alone, it starts at once
        json("POST", "assignments/add", "{\"taskId\": " + taskId + ", \"userIds\": [" + userId("demouser") + ", " + userId("pp-member") + "]}");
        // Activating the parent also moves the subtask, which has no assignees, on to STARTED.
        assertEquals("ACTIVE", json("POST", "tasks/actions/" + taskId + "?action=ACTIVATE", null).getAsJsonObject().get("state").getAsString());
        assertEquals("STARTED", json("GET", "tasks/" + subtask.get("id").getAsLong(), null).getAsJsonObject().get("state").getAsString());
        // While the task waits, START is the only action offered.
        assertEquals(Set.of("START"), strings(json("GET", "tasks/actions/" + taskId, null).getAsJsonArray(), "value"));
        JsonObject started = json("POST", "tasks/actions/" + taskId + "?action=START", null).getAsJsonObject();
        assertEquals("STARTED", started.get("state").getAsString());
        // Starting the task as admin makes admin its executor.
        assertEquals("admin", json("GET", "tasks/" + taskId, null).getAsJsonObject().getAsJsonObject("executor").get("userName").getAsString());

        // One PUT renames the task, sets demouser as executor and adds a note.
        JsonObject updated = json("PUT", "tasks", "{\"id\": " + taskId + ", \"name\": \"Check all\", \"executorId\": " + userId("demouser")
                + ", \"note\": \"twice\"}").getAsJsonObject();
        assertEquals("demouser", updated.getAsJsonObject("executor").get("userName").getAsString());
        // Removing the executor is a GET; the read below shows the executor as JSON null while the
        // new name is kept.
        call("GET", "tasks/remove/executor?taskId=" + taskId, null);
        JsonObject read = json("GET", "tasks/" + taskId, null).getAsJsonObject();
        assertTrue(read.get("executor").isJsonNull());
        assertEquals("Check all", read.get("name").getAsString());
        assertEquals(3, json("GET", "tasks?id=" + subtask.get("id").getAsLong(), null).getAsJsonArray().size());
        assertTrue(strings(json("GET", "tasks/states", null).getAsJsonArray(), "value").contains("STARTED"));
        JsonObject roots = json("POST", "tasks/findRoots", "{\"taskFilters\": [{\"property\": \"task.name\", \"value\": \"Check all\"}], "
                + "\"expandAll\": true}").getAsJsonObject();
        assertEquals(1, roots.get("total").getAsLong());
        // A task with neither parentProjectId nor parentTaskId is rejected.
        assertEquals("A task needs a parent project or task", error("POST", "tasks?taskName=Loose&rewriteDocuments=false&rewriteData=false", null));

        // The history of the task records both the start and the data change made above.
        JsonArray history = json("GET", "history?taskId=" + taskId, null).getAsJsonArray();
        Set<String> titles = strings(history, "title");
        assertTrue(titles.contains("Start of the task"), titles.toString());
        assertTrue(titles.contains("Data changed"), titles.toString());
    }

    @Test
    void teamsHoldUsers() throws Exception {
        JsonObject team = json("POST", "teams/create", "{\"name\": \"Builders\", \"description\": \"site\"}").getAsJsonObject();
        long teamId = team.get("id").getAsLong();
        call("POST", "teams/users/add?teamId=" + teamId + "&userIds=" + userId("demouser"), null);
        // The query "DEMOUSER" in capitals still finds demouser.
        assertEquals(Set.of("demouser"), strings(json("GET", "teams/users?teamId=" + teamId + "&query=DEMOUSER", null).getAsJsonObject()
                .getAsJsonArray("data"), "userName"));
        // Members are left out of the "not in team" list.
        assertFalse(strings(json("GET", "teams/not/users?teamId=" + teamId, null).getAsJsonObject().getAsJsonArray("data"), "userName")
                .contains("demouser"));
        // The rename goes through query parameters, not a JSON body.
        json("POST", "teams/change?teamId=" + teamId + "&name=Masons&description=stone", null);
        // The search is a partial, case-insensitive match: "maso" finds "Masons".
        JsonObject found = json("POST", "teams", "{\"query\": \"maso\", \"sort\": {\"property\": \"name\"}, \"start\": 0, \"limit\": 10}").getAsJsonObject();
        assertEquals(Set.of("Masons"), strings(found.getAsJsonArray("data"), "name"));
        call("POST", "teams/users/remove?teamId=" + teamId + "&userIds=" + userId("demouser"), null);
        // After removal the team has no users left.
        assertEquals(0, json("GET", "teams/users?teamId=" + teamId, null).getAsJsonObject().get("total").getAsLong());
        // A name of a single space counts as missing.
        assertEquals("The name of the team is required", error("POST", "teams/create", "{\"name\": \" \"}"));
        call("POST", "teams/delete?teamIds=" + teamId, null);
        // Once deleted, the team no longer turns up in the search.
        assertEquals(0, json("POST", "teams", "{\"query\": \"maso\"}").getAsJsonObject().get("total").getAsLong());
    }

    @Test
    void usersAreListed() throws Exception {
        // The default caller is admin.
        assertEquals("admin", json("GET", "users/logged", null).getAsJsonObject().get("userName").getAsString());
        // "pp-" matches only the three pp users, not demouser or admin.
        JsonObject found = json("GET", "users/query?query=pp-&start=0&limit=10&sort=ASC", null).getAsJsonObject();
        assertEquals(Set.of("pp-member", "pp-leaver", "pp-admin"), strings(found.getAsJsonArray("data"), "userName"));
    }

    @Test
    void filtersAreKeptAndShownAsFavourites() throws Exception {
        // Called before the quick filter lists are read.
        call("GET", "init", null);
        assertEquals(Set.of("Created by me", "Overdue"), strings(json("GET", "filters/projects/quick", null).getAsJsonArray(), "name"));
        assertEquals(Set.of("Created by me", "Assigned to me", "Overdue"), strings(json("GET", "filters/tasks/quick", null).getAsJsonArray(), "name"));

        long typeId = type("Favourite", "FAV");
        project("Late", typeId);
        // toJson of a String yields a quoted, escaped JSON string, so sqlFilters is sent as text
        // holding the filter array, not as an array.
        String sqlFilters = GSON.toJson("[{\"property\": \"project.name\", \"value\": \"Late\"}]");
        JsonObject filter = json("POST", "filters", "{\"name\": \"Late ones\", \"content\": \"{}\", \"sqlFilters\": " + sqlFilters + "}").getAsJsonObject();
        long filterId = filter.get("id").getAsLong();
        // The owner of a new filter is the caller.
        assertEquals("admin", filter.getAsJsonObject("owner").get("userName").getAsString());
        assertEquals(Set.of("Late ones"), strings(json("GET", "filters/projects", null).getAsJsonArray(), "name"));
        json("PUT", "filters", "{\"id\": " + filterId + ", \"name\": \"Late projects\", \"content\": \"{}\", \"sqlFilters\": " + sqlFilters + "}");
        assertEquals("Late projects", json("GET", "filters/" + filterId, null).getAsJsonObject().get("name").getAsString());
        // An empty name is rejected.
        assertEquals("The name of the filter is required", error("POST", "filters", "{\"name\": \"\", \"content\": \"{}\"}"));

        // the filters as favourites: the count of the projects each one finds
        String favourites = "com.valdador.plugin-favourites";
        // The favourites plugin gets a new set; its id is read from the JSON answer.
        long set = GSON.fromJson(Http.plugin("POST", favourites, "rest/sets", "{\"name\": \"Projects\", \"description\": \"\"}").body(),
                JsonObject.class).get("id").getAsLong();
        // The favourite points at the filter through parameter "id|name", and counted asks for the
        // number of projects it finds.
        Http.plugin("PUT", favourites, "rest/sets/" + set, "{\"name\": \"Projects\", \"description\": \"\", \"favourites\": ["
                + "{\"name\": \"Late\", \"type\": \"Filtry projektów\", \"parameter\": \"" + filterId + "|Late projects\", \"counted\": true, "
                + "\"position\": 0, \"displayNameMode\": \"SYSTEM\"}]}");
        // Tags are replaced by spaces and runs of whitespace collapsed, so the table reads as
        // plain text: type, count and name.
        String table = Http.plugin("GET", favourites, "favourites/table?set=" + set, null).body().replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
        assertTrue(table.contains("Filtry projektów 1 Late projects"), table);

        // After the DELETE, admin's project filter list is empty.
        call("DELETE", "filters/" + filterId, null);
        assertEquals(0, json("GET", "filters/projects", null).getAsJsonArray().size());
    }

    @Test
    void permissionsComeFromTeamsUnlessTheUserHasHisOwn() throws Exception {
        long projectId = project("Guarded", type("Guarded", "GRD")).get("id").getAsLong();
        long teamId = json("POST", "teams/create", "{\"name\": \"Guards\"}").getAsJsonObject().get("id").getAsLong();
        long member = userId("pp-member");
        call("POST", "teams/users/add?teamId=" + teamId + "&userIds=" + member, null);
        // Team membership alone grants no EDIT on the project.
        assertFalse(GSON.fromJson(callAs("pp-member", "GET", "permissions/has?type=Project&oid=" + projectId + "&permission=EDIT").body(), Boolean.class));

        // Granting EDIT to the team gives it to the member.
        json("POST", "permissions/add", "{\"type\": \"Project\", \"oid\": " + projectId + ", \"teamIds\": [" + teamId + "], \"permission\": \"EDIT\"}");
        assertTrue(GSON.fromJson(callAs("pp-member", "GET", "permissions/has?type=Project&oid=" + projectId + "&permission=EDIT").body(), Boolean.class));
        assertEquals(Set.of("Guards"), strings(json("POST", "permissions/teams", "{\"type\": \"Project\", \"oid\": " + projectId + "}")
                .getAsJsonObject().getAsJsonArray("data"), "name"));
        JsonObject fromTeam = json("POST", "permissions/users", "{\"type\": \"Project\", \"oid\": " + projectId + ", \"teamId\": " + teamId + "}")
                .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
        assertTrue(fromTeam.getAsJsonObject("permissions").get("EDIT").getAsBoolean());
        // permissions/item answers one number per permission; 4 is the value expected for EDIT
        // here.
        assertEquals(4, GSON.fromJson(callAs("pp-member", "GET", "permissions/item?type=Project&oid=" + projectId).body(), JsonObject.class)
                .get("EDIT").getAsInt());

        // the user's own entry overrides his team's
        json("POST", "permissions/remove", "{\"type\": \"Project\", \"oid\": " + projectId + ", \"userIds\": [" + member + "], \"permission\": \"EDIT\"}");
        // Removing EDIT for the user himself outweighs his team's grant.
        assertFalse(GSON.fromJson(callAs("pp-member", "GET", "permissions/has?type=Project&oid=" + projectId + "&permission=EDIT").body(), Boolean.class));
        // The user's own entry is found to get its objectPermissionId, which remove/specific
        // deletes.
        JsonObject own = json("POST", "permissions/users", "{\"type\": \"Project\", \"oid\": " + projectId + ", \"userIds\": [" + member + "]}")
                .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
        json("POST", "permissions/remove/specific?permId=" + own.get("objectPermissionId").getAsLong(), null);
        // With the user's own entry gone, the team's grant applies again.
        assertTrue(GSON.fromJson(callAs("pp-member", "GET", "permissions/has?type=Project&oid=" + projectId + "&permission=EDIT").body(), Boolean.class));

        // remove/all takes the team's grants away, so the member loses EDIT.
        call("POST", "permissions/remove/all", "{\"type\": \"Project\", \"oid\": " + projectId + ", \"teamIds\": [" + teamId + "]}");
        assertFalse(GSON.fromJson(callAs("pp-member", "GET", "permissions/has?type=Project&oid=" + projectId + "&permission=EDIT").body(), Boolean.class));
        // Task permissions list nine entries, and the project list has no EXECUTE.
        assertEquals(9, json("GET", "permissions?type=Task", null).getAsJsonArray().size());
        assertFalse(strings(json("GET", "permissions?type=Project", null).getAsJsonArray(), "type").contains("EXECUTE"));
        // admin is not in PlusProjectAdmin and gets false, while pp-admin gets true.
        assertFalse(GSON.fromJson(call("GET", "permissions/configuration", null).body(), Boolean.class));
        assertTrue(GSON.fromJson(callAs("pp-admin", "GET", "permissions/configuration").body(), Boolean.class));
    }

    @Test
    void aUserWhoLeavesHisLastTeamLosesHisPermissions() throws Exception {
        long projectId = project("Shared", type("Shared", "SHR")).get("id").getAsLong();
        long member = userId("pp-leaver");
        long first = json("POST", "teams/create", "{\"name\": \"First\"}").getAsJsonObject().get("id").getAsLong();
        long second = json("POST", "teams/create", "{\"name\": \"Second\"}").getAsJsonObject().get("id").getAsLong();
        call("POST", "teams/users/add?teamId=" + first + "&userIds=" + member, null);
        call("POST", "teams/users/add?teamId=" + second + "&userIds=" + member, null);
        // READ is granted to the user directly, not to either team.
        json("POST", "permissions/add", "{\"type\": \"Project\", \"oid\": " + projectId + ", \"userIds\": [" + member + "], \"permission\": \"READ\"}");
        String has = "permissions/has?type=Project&oid=" + projectId + "&permission=READ";

        call("POST", "teams/users/remove?teamId=" + first + "&userIds=" + member, null);
        // Leaving one of two teams keeps READ.
        assertTrue(GSON.fromJson(callAs("pp-leaver", "GET", has).body(), Boolean.class));
        call("POST", "teams/users/remove?teamId=" + second + "&userIds=" + member, null);
        // Leaving the last team removes even the READ granted to the user directly.
        assertFalse(GSON.fromJson(callAs("pp-leaver", "GET", has).body(), Boolean.class));
    }

    @Test
    void assignmentsGiveTheAssigneesReadAccess() throws Exception {
        long projectId = project("Assigned", type("Assigned", "ASG")).get("id").getAsLong();
        long taskId = task("Paint", "parentProjectId=" + projectId).get("id").getAsLong();
        long demouser = userId("demouser");
        long teamId = json("POST", "teams/create", "{\"name\": \"Painters\"}").getAsJsonObject().get("id").getAsLong();
        // One call assigns a user and a team together.
        json("POST", "assignments/add", "{\"taskId\": " + taskId + ", \"userIds\": [" + demouser + "], \"teamIds\": [" + teamId + "]}");
        assertEquals(Set.of("demouser"), strings(json("GET", "assignments/users?taskId=" + taskId, null).getAsJsonObject().getAsJsonArray("data"), "userName"));
        assertEquals(Set.of("Painters"), strings(json("POST", "assignments/teams?taskId=" + taskId, null).getAsJsonObject().getAsJsonArray("data"), "name"));
        // Users and teams already assigned are missing from the available lists.
        assertFalse(strings(json("GET", "assignments/available/users?taskId=" + taskId, null).getAsJsonObject().getAsJsonArray("data"), "userName")
                .contains("demouser"));
        assertFalse(strings(json("POST", "assignments/available/teams?taskId=" + taskId, null).getAsJsonObject().getAsJsonArray("data"), "name")
                .contains("Painters"));
        // The READ value demouser gets on the task through the assignment.
        assertEquals(32, GSON.fromJson(Http.plugin("demouser", PASSWORD, "GET", KEY, "permissions/item?type=Task&oid=" + taskId, null).body(),
                JsonObject.class).get("READ").getAsInt());

        // executor's flags come and go; the assignment's read access stays
        json("PUT", "tasks", "{\"id\": " + taskId + ", \"executorId\": " + demouser + "}");
        // The executor is set and then removed; READ stays and EXECUTE drops to 0.
        call("GET", "tasks/remove/executor?taskId=" + taskId, null);
        JsonObject kept = GSON.fromJson(Http.plugin("demouser", PASSWORD, "GET", KEY, "permissions/item?type=Task&oid=" + taskId, null).body(),
                JsonObject.class);
        assertEquals(32, kept.get("READ").getAsInt());
        assertEquals(0, kept.get("EXECUTE").getAsInt());

        // Both the user and the team are removed in one call, leaving both lists empty.
        json("POST", "assignments/remove", "{\"taskId\": " + taskId + ", \"userIds\": [" + demouser + "], \"teamIds\": [" + teamId + "]}");
        assertEquals(0, json("GET", "assignments/users?taskId=" + taskId, null).getAsJsonObject().get("total").getAsLong());
        assertEquals(0, json("POST", "assignments/teams?taskId=" + taskId, null).getAsJsonObject().get("total").getAsLong());
    }

    @Test
    void documentsAreAttachedToProjectsAndTheirTasks() throws Exception {
        long projectId = project("Documented", type("Documented", "DOC")).get("id").getAsLong();
        long taskId = task("Read", "parentProjectId=" + projectId).get("id").getAsLong();
        // The default class id is needed in the upload form and in the class search below.
        long classId = json("GET", "documents/classes/default", null).getAsJsonObject().get("id").getAsLong();

        String boundary = "----plusproject";
        // A hand-written multipart body: a documentClassId field, then the file part, each part
        // opened with the boundary and CRLF and the body closed with the boundary followed by
        // "--".
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"documentClassId\"\r\n\r\n" + classId + "\r\n--" + boundary
                + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"plan.txt\"\r\nContent-Type: text/plain\r\n\r\nThe plan\r\n--" + boundary + "--\r\n";
        // Sent with the JDK client straight to the server's port, with Basic credentials for
        // admin; the body answers the new file's id.
        HttpResponse<String> upload = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:" + StandIn.server().getPort()
                + "/plugin/" + KEY + "/documents/uploadIE"))
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:".getBytes(StandardCharsets.UTF_8)))
                .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, upload.statusCode(), upload.body());
        long fileId = Long.parseLong(upload.body());

        // Attaching by file id creates the project's document entry.
        call("POST", "documents/attach?fileIds=" + fileId + "&projectId=" + projectId, null);
        JsonArray documents = json("GET", "documents?projectId=" + projectId, null).getAsJsonArray();
        assertEquals(1, documents.size());
        JsonObject document = documents.get(0).getAsJsonObject();
        // The owner of the attached document is the uploader, admin.
        assertEquals("admin", document.get("owner").getAsString());
        assertEquals("plan.txt", document.getAsJsonObject("document").getAsJsonObject("file").get("fileName").getAsString());
        // a task gets the documents of its project when they are rewritten to it; the project sees those of its tasks
        assertEquals(0, json("GET", "documents?taskId=" + taskId, null).getAsJsonArray().size());
        // Rewriting is allowed before the task has any documents.
        assertTrue(GSON.fromJson(call("GET", "documents/can/rewrite/" + taskId, null).body(), Boolean.class));
        // Rewriting gives the task one document while the project still counts one.
        call("GET", "documents/rewrite/" + taskId, null);
        assertEquals(1, json("GET", "documents?taskId=" + taskId, null).getAsJsonArray().size());
        assertEquals(1, json("GET", "documents?projectId=" + projectId, null).getAsJsonArray().size());
        // The class search counts one document.
        assertEquals(1, json("POST", "documents/find", "{\"documentClassId\": " + classId + "}").getAsJsonObject().get("total").getAsLong());
        assertTrue(strings(json("GET", "history?projectId=" + projectId, null).getAsJsonArray(), "title").contains("Document attached"));

        // After the project's own entry is detached, the project still lists one document, the one
        // reached through its task.
        call("POST", "documents/detach?docIds=" + document.get("id").getAsLong(), null);
        assertEquals(1, json("GET", "documents?projectId=" + projectId, null).getAsJsonArray().size());
        long taskDocument = json("GET", "documents?taskId=" + taskId, null).getAsJsonArray().get(0).getAsJsonObject().get("id").getAsLong();
        // Deletes the task's document together with its file.
        call("POST", "documents/delete?docIds=" + taskDocument + "&fileIds=" + fileId, null);
        assertEquals(0, json("GET", "documents?taskId=" + taskId, null).getAsJsonArray().size());
    }

    @Test
    void templatesCopyProjectsWithTheirTasks() throws Exception {
        long typeId = type("Template", "TPL");
        long projectId = project("Model house", typeId).get("id").getAsLong();
        task("Foundations", "parentProjectId=" + projectId);
        // The answer is the new template, marked as a template.
        JsonObject template = json("POST", "templates?templateName=House&projectId=" + projectId, null).getAsJsonObject();
        assertTrue(template.get("template").getAsBoolean());
        // "model%25" decodes to "model%".
        assertTrue(strings(json("GET", "templates?query=model%25", null).getAsJsonArray(), "templateName").contains("House"));

        // Passing templateId makes the new project take over the template's tasks.
        JsonObject house = json("POST", "projects?projectName=" + q("New house") + "&projectTypeId=" + typeId + "&templateId="
                + template.get("id").getAsLong() + "&rewriteDocuments=false&rewriteData=false", null).getAsJsonObject();
        assertEquals("New house", house.get("name").getAsString());
        // Filtering tasks by first_project on the new project finds just the copied task.
        JsonObject copied = json("POST", "tasks/findRoots", "{\"taskFilters\": [{\"property\": \"task.first_project\", \"value\": {\"long\": "
                + house.get("id").getAsLong() + "}}]}").getAsJsonObject();
        assertEquals(Set.of("Foundations"), strings(copied.getAsJsonArray("data"), "name"));
    }

    @Test
    void setUpPagesFillTheData() throws Exception {
        // Clears data before the set-up pages are called; generate then fills the data that the
        // searches below find.
        call("GET", "clean", null);
        assertEquals("\"ASDASD\"", call("GET", "admin/welcome", null).body());
        assertEquals(1, json("GET", "tree?node=root", null).getAsJsonArray().size());
        assertEquals(998, json("GET", "tree?node=7", null).getAsJsonArray().size());
        assertEquals(200, call("GET", "generate", null).statusCode());
        // The generated type "Kontrakt".
        JsonObject types = json("GET", "projects/types?query=kontrakt", null).getAsJsonObject();
        assertEquals(Set.of("Kontrakt"), strings(types.getAsJsonArray("data"), "name"));
        // The LIKE pattern "Project %" finds exactly the three generated projects.
        JsonObject projects = json("POST", "projects/find", "{\"filters\": [{\"property\": \"project.name\", \"value\": \"Project %\", \"operator\": \"LIKE\"}], "
                + "\"taskFilters\": null}").getAsJsonObject();
        assertEquals(Set.of("Project 1", "Project 2", "Project 3"), strings(projects.getAsJsonArray("data"), "name"));
    }
}
