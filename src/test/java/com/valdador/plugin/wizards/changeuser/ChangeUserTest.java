/*
 * Tests the change-user plugin over HTTP: wizard executions that hand open activities to another
 * user, either per activity or per activity definition, the user pickers, the replacements kept
 * for process variables, and the permissions and administration pages. The allowed step runs first
 * and gives admin a permission for every process. The wizard tests build their activity search
 * with search, over the customer of the processes each test creates.
 */
package com.valdador.plugin.wizards.changeuser;

import static com.valdador.plugin.wizards.WizardsFixture.activitySearch;
import static com.valdador.plugin.wizards.WizardsFixture.assertSuccess;
import static com.valdador.plugin.wizards.WizardsFixture.definition;
import static com.valdador.plugin.wizards.WizardsFixture.execute;
import static com.valdador.plugin.wizards.WizardsFixture.field;
import static com.valdador.plugin.wizards.WizardsFixture.json;
import static com.valdador.plugin.wizards.WizardsFixture.map;
import static com.valdador.plugin.wizards.WizardsFixture.process;
import static com.valdador.plugin.wizards.WizardsFixture.status;
import static com.valdador.plugin.wizards.WizardsFixture.unique;
import static com.valdador.plugin.wizards.WizardsFixture.user;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.util.CreateProcessResult;

import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** 136: giving the open activities of a search to other users, and the settings of it. */
class ChangeUserTest {

    /**
     * Plugin key that forms the first path segment of every request sent to this plugin.
     */
    static final String KEY = "com.valdador.plugin-changeuser";

    /** Admin may change the users of every process's activities. */
    @BeforeAll
    static void allowed() throws Exception {
        definition();
        assertSuccess(json("POST", KEY, "permissions/save", "{\"resourceType\":\"USER\",\"resourceId\":" + user("admin").getObjectId() + "}"));
    }

    /**
     * Collects the given field of each item of a JSON array, in array order.
     */
    static List<String> values(JsonNode items, String field) {
        List<String> values = new ArrayList<>();
        items.forEach(item -> values.add(item.get(field).asText()));
        return values;
    }

    /** The result page of an activity search (no state chosen) for the customer's processes. */
    static String search(String customer) {
        // Filtering on the test's own customer keeps the units to the processes that test created.
        return activitySearch(field("customer", customer, false), field("taskName", null, true), field("taskState", "", false));
    }

    @Test
    void wizardGivesTheActivityToTheNewUserInsteadOfTheOldOne() throws Exception {
        // The target user must exist before an activity can be given to it.
        user("wiznew");
        String customer = unique("user-");
        CreateProcessResult process = process(customer);

        // Per-activity change: sourceUserId names the user being replaced and userId the new one.
        // The comment template holds placeholders that the execution fills in.
        JsonNode execution = execute("changeUser", "change-user", search(customer), map("units", List.of(map("id", process.getActivityId())),
                "activitiesToChange", List.of(map("activityId", process.getActivityId(), "sourceUserId", "admin", "userId", "wiznew")),
                "comment", "{activityName}: {oldUser} -> {newUser}"));

        assertEquals("EXECUTED", status(execution, process.getActivityId()), execution::toString);
        // admin is removed and wiznew becomes the only assignee.
        assertEquals(List.of("wiznew"), ServiceFactory.getActivityService().getAssignments(process.getProcessId(), process.getActivityId()));
        // The placeholders become the activity name, and for each user the full name followed by
        // the login in parentheses.
        assertTrue(HostStore.get().comments().stream().anyMatch(comment -> comment.getActivityId().equals(process.getActivityId())
                && comment.getComment().equals("Register order: Administrator (admin) -> Wiznew Nowak (wiznew)")), HostStore.get().comments()::toString);
    }

    @Test
    void usersByActivityDefinitionReplaceAllUsersOfTheSelectedActivities() throws Exception {
        user("wizother");
        String customer = unique("user-");
        CreateProcessResult process = process(customer);
        CreateProcessResult unselected = process(customer);

        // activitiesDefToChange picks users by activity definition, and only for the activities
        // listed in units.
        JsonNode execution = execute("changeUser", "change-user", search(customer), map("units", List.of(map("id", process.getActivityId())),
                "activitiesDefToChange", List.of(map("activityDefId", "register", "userId", "wizother"))));

        assertEquals("EXECUTED", status(execution, process.getActivityId()), execution::toString);
        assertEquals(List.of("wizother"), ServiceFactory.getActivityService().getAssignments(process.getProcessId(), process.getActivityId()));
        // The unselected process has the same definition and customer, but keeps admin because its
        // activity was not a unit.
        assertEquals(List.of("admin"), ServiceFactory.getActivityService().getAssignments(unselected.getProcessId(), unselected.getActivityId()));
    }

    @Test
    void usersToChooseAreTheAssignedOnesOrAnyMatching() throws Exception {
        user("wizchooser");
        CreateProcessResult process = process(unique("user-"));
        // The users offered from assignments are the activity's current assignees, marked
        // forceSelected and tied to their activity id.
        JsonNode assigned = json("GET", KEY, "changeuser/activity/usersFromAssignment?activitiesId=" + process.getActivityId(), null);
        assertEquals(List.of("admin"), values(assigned.get("data"), "userId"));
        assertTrue(assigned.get("data").get(0).get("forceSelected").asBoolean());
        assertEquals(process.getActivityId(), assigned.get("data").get(0).get("activityId").asText());

        // "ZCHOO" finds wizchooser, so the user query matches part of a login regardless of case.
        assertEquals(List.of("wizchooser"), values(json("GET", KEY, "changeuser/activity/users?query=ZCHOO", null).get("data"), "userId"));
        // userName is the full name followed by the login in parentheses.
        assertEquals("Wizchooser Nowak (wizchooser)",
                json("GET", KEY, "changeuser/activity/users?query=wizchooser", null).get("data").get(0).get("userName").asText());
    }

    @Test
    void replacementsOfAVariableAreKeptOnceForEachKind() throws Exception {
        assertEquals(List.of("ActivityId", "amount", "customer", "owner"),
                values(json("GET", KEY, "processes/variables?processDefId=wizorder", null), "variableId"));
        assertTrue(values(json("GET", KEY, "processes", null), "processDefId").contains("wizorder"));
        // There are two kinds of replacement, shown as "Login" and "Full name".
        assertEquals(List.of("Login", "Full name"), values(json("GET", KEY, "replacement/types", null), "text"));

        String replacement = "{\"processDefId\":\"wizorder\",\"variableId\":\"owner\",\"type\":\"FULLNAME\"}";
        assertEquals("The replacement was added.", json("POST", KEY, "replacement", replacement).get("message").asText());
        // Adding the same definition, variable and type a second time is refused.
        JsonNode twice = json("POST", KEY, "replacement", replacement);
        assertFalse(twice.get("success").asBoolean());
        assertEquals("The replacement exists already.", twice.get("message").asText());

        // Keeps the last listed replacement for the owner variable.
        JsonNode listed = null;
        for (JsonNode item : json("GET", KEY, "replacement", null)) {
            if (item.get("variableId").asText().equals("owner")) {
                listed = item;
            }
        }
        // The list shows the type's display text, not FULLNAME.
        assertEquals("Full name", listed.get("type").asText());
        assertEquals("wizorder", listed.get("processDefId").asText());

        // A deleted replacement cannot be deleted again; the second attempt returns a failure
        // message.
        assertEquals("The replacement was deleted.", json("DELETE", KEY, "replacement/" + listed.get("id").asLong(), null).get("message").asText());
        assertEquals("The replacement could not be deleted.",
                json("DELETE", KEY, "replacement/" + listed.get("id").asLong(), null).get("message").asText());
    }

    @Test
    void settingsAreForAdministratorsOnly() throws Exception {
        // The permission saved for admin by allowed is listed under the resource name admin.
        assertTrue(values(json("GET", KEY, "permissions/all", null).get("data"), "resourceName").contains("admin"));
        assertEquals(200, Http.plugin("GET", KEY, "administration", null).statusCode());
        // limit=1 caps the page of matching definitions at one row.
        assertEquals(1, json("GET", KEY, "administration/processdefinitions?query=wizard&start=0&limit=1", null).get("data").size());

        Long clerk = user("wizclerk").getObjectId();
        // A permission is saved for wizclerk and then every permission with wizclerk's resource id
        // is deleted, so the clerk ends with none.
        assertSuccess(json("POST", KEY, "permissions/save", "{\"resourceType\":\"USER\",\"resourceId\":" + clerk + "}"));
        for (JsonNode permission : json("GET", KEY, "permissions/all", null).get("data")) {
            if (permission.get("resourceId").asLong() == clerk) {
                assertSuccess(json("GET", KEY, "permissions/delete/" + permission.get("id").asLong(), null));
            }
        }
        assertFalse(values(json("GET", KEY, "permissions/all", null).get("data"), "resourceName").contains("wizclerk"));

        assertEquals(403, Http.plugin("wizclerk", "pw", "GET", KEY, "administration", null).statusCode());
        // Without a permission, wizclerk cannot save a permission either: the save request is
        // refused with 403.
        HttpResponse<String> save = Http.plugin("wizclerk", "pw", "POST", KEY, "permissions/save", "{\"resourceType\":\"USER\",\"resourceId\":1}");
        assertEquals(403, save.statusCode());
    }
}
