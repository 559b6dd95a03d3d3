/*
 * Tests the change-data plugin over HTTP: which activities and acceptance buttons of a process
 * definition are assigned, the activity list and form preview, the wizard that writes form values
 * into process contexts, and the permissions. The assigned step must run first: it assigns the
 * register activity of wizorder with the plugin's own button and gives admin a permission. The
 * tests read from and change the same plugin state. The assignment test adds approve and removes
 * it again at its end, and the test of an unassigned activity expects approve to be unassigned.
 */
package com.valdador.plugin.wizards.changedata;

import static com.valdador.plugin.wizards.WizardsFixture.assertSuccess;
import static com.valdador.plugin.wizards.WizardsFixture.definition;
import static com.valdador.plugin.wizards.WizardsFixture.execute;
import static com.valdador.plugin.wizards.WizardsFixture.field;
import static com.valdador.plugin.wizards.WizardsFixture.json;
import static com.valdador.plugin.wizards.WizardsFixture.map;
import static com.valdador.plugin.wizards.WizardsFixture.open;
import static com.valdador.plugin.wizards.WizardsFixture.process;
import static com.valdador.plugin.wizards.WizardsFixture.processSearch;
import static com.valdador.plugin.wizards.WizardsFixture.status;
import static com.valdador.plugin.wizards.WizardsFixture.unique;
import static com.valdador.plugin.wizards.WizardsFixture.user;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.talrarex.util.XpdlPackageManager;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.process.util.CreateProcessResult;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** 135: changing the data of processes: the activities it is done at, their preview, the users allowed to. */
class ChangeDataTest {

    /**
     * Plugin key that forms the first path segment of every request sent to this plugin.
     */
    static final String KEY = "com.valdador.plugin-changedata";
    /**
     * Id of the plugin's own acceptance button, which the plugin lists before a definition's own
     * buttons.
     */
    static final String CHANGE_DATA_BUTTON = "pwfl_change_data_default_button";

    /** The register activity of wizorder is where data is changed, with the plugin's own button; admin may change data. */
    @BeforeAll
    static void assigned() throws Exception {
        definition();
        // The response is not checked, because a repeated add for an already assigned activity is
        // refused as a duplicate.
        Http.plugin("POST", KEY, "assignment/add", "{\"processDefId\":\"wizorder\",\"activityDefId\":\"register\",\"acceptanceButtonId\":\""
                + CHANGE_DATA_BUTTON + "\"}");
        assertSuccess(json("POST", KEY, "permissions/save", "{\"resourceType\":\"USER\",\"resourceId\":" + user("admin").getObjectId() + "}"));
    }

    /**
     * Collects the given field of each item of a JSON array, in array order.
     */
    static List<String> values(JsonNode array, String field) {
        List<String> values = new ArrayList<>();
        array.forEach(item -> values.add(item.get(field).asText()));
        return values;
    }

    @Test
    void activitiesAndButtonsOfAProcessAreAssignedOnceEach() throws Exception {
        assertTrue(values(json("GET", KEY, "assignment/processes", null), "processDefId").contains("wizorder"));
        // The activities of wizorder come in the order register, check, approve.
        assertEquals(List.of("register", "check", "approve"),
                values(json("GET", KEY, "assignment/activities?processDefId=wizorder", null), "activityDefId"));
        // For approve, the plugin's own button comes first, followed by accept and reject.
        assertEquals(List.of(CHANGE_DATA_BUTTON, "accept", "reject"), values(json("GET", KEY,
                "assignment/acceptancebuttons?processDefId=wizorder&activityDefId=approve", null), "acceptanceButtonId"));
        assertEquals(List.of("Change data only", "Default button"), values(json("GET", KEY,
                "assignment/acceptancebuttons?processDefId=wizorder&activityDefId=register", null), "acceptanceButtonName"));

        String assignment = "{\"processDefId\":\"wizorder\",\"activityDefId\":\"approve\",\"acceptanceButtonId\":\"reject\"}";
        assertEquals("The assignment was added.", json("POST", KEY, "assignment/add", assignment).get("message").asText());
        // A second add for the same activity is refused, so each activity can hold only one
        // assignment.
        JsonNode twice = json("POST", KEY, "assignment/add", assignment);
        assertFalse(twice.get("success").asBoolean());
        assertEquals("The activity is assigned already.", twice.get("message").asText());

        // Keeps the last listed assignment of approve; the test needs its id for the removal
        // below.
        JsonNode approve = null;
        for (JsonNode listed : json("GET", KEY, "assignment/assignments", null)) {
            if (listed.get("activityDefId").asText().equals("approve")) {
                approve = listed;
            }
        }
        assertEquals("Wizard order", approve.get("processName").asText());
        assertEquals("Approve order", approve.get("activityName").asText());
        assertEquals("Reject", approve.get("acceptanceButtonName").asText());
        // A newly added assignment is listed as active.
        assertTrue(approve.get("active").asBoolean());

        // Removing approve here is what leaves it unassigned for the other tests. A second removal
        // of the same id fails with a message.
        assertEquals("The assignment was deleted.", json("GET", KEY, "assignment/remove/" + approve.get("id").asLong(), null).get("message").asText());
        JsonNode gone = json("GET", KEY, "assignment/remove/" + approve.get("id").asLong(), null);
        assertEquals("The assignment could not be deleted.", gone.get("message").asText());
    }

    @Test
    void activitiesOfTheChosenDefinitionsAreTheAssignedOnes() throws Exception {
        // Only assigned activities of the chosen definitions are returned, so register is listed
        // and check and approve are not.
        JsonNode activities = json("POST", KEY, "changedata/processDef/activities?processesDefId=wizorder", null);
        assertEquals("SUCCESS", activities.get("result").get("status").asText());
        assertEquals(List.of("register"), values(activities.get("data"), "activityId"));
        assertEquals("Register order", activities.get("data").get(0).get("activityName").asText());
    }

    @Test
    void previewShowsThePackageAndTheActivityForm() throws Exception {
        // The form template is read from the XPDL repository under package, version directory,
        // definition id and activity id plus ".xml". The file is written before the preview is
        // requested.
        Path form = Paths.get(XpdlPackageManager.XPDL_REPOSITORY_ABSOLUTE_PATH, "wizpkg", "v1", "wizorder", "register.xml");
        Files.createDirectories(form.getParent());
        Files.writeString(form, "<form id=\"register\"/>");

        JsonNode preview = json("POST", KEY, "changedata/getPreviewData", "{\"processDefId\":\"wizorder\",\"activityDefId\":\"register\"}");

        assertEquals("SUCCESS", preview.get("result").get("status").asText(), preview::toString);
        assertEquals("wizpkg", preview.get("packageId").asText());
        // The preview reports the package version as "1".
        assertEquals("1", preview.get("packageVersion").asText());
        assertEquals("Register order", preview.get("activityName").asText());
        assertEquals("<form id=\"register\"/>", preview.get("formTemplate").asText());
        // The preview also carries the package's XPDL, which contains the wizorder workflow
        // process.
        assertTrue(preview.get("xpdl").asText().contains("WorkflowProcess Id=\"wizorder\""));

        // an activity without a form has no preview
        JsonNode none = json("POST", KEY, "changedata/getPreviewData", "{\"processDefId\":\"wizorder\",\"activityDefId\":\"approve\"}");
        assertEquals("FAILURE", none.get("result").get("status").asText());
        assertEquals("The preview could not be prepared.", none.get("result").get("message").asText());
    }

    @Test
    void wizardWritesTheFormValuesIntoTheProcesses() throws Exception {
        String customer = unique("data-");
        CreateProcessResult process = process(customer);
        // The ActivityId context variable is set to the open activity's id before the wizard runs;
        // the unassigned-activity test does the same.
        ServiceFactory.getProcessService().setProcessContext(process.getProcessId(), map("ActivityId", process.getActivityId()));
        String search = processSearch(field("customer", customer, true));

        // amount gets a new value, while customer is sent empty.
        JsonNode execution = execute("changeData", "change-data", search, map("units", List.of(map("id", process.getProcessId())),
                "activitiesToChange", List.of(map("processDefId", "wizorder", "activityDefId", "register")),
                "formValues", map("amount", "25", "customer", ""), "comment", "Amount corrected"));

        assertEquals("EXECUTED", status(execution, process.getProcessId()), execution::toString);
        Map<String, Object> context = ServiceFactory.getProcessService().getProcessContext(process.getProcessId());
        // The new amount is written into the process context.
        assertEquals("25", context.get("amount"));
        // The empty customer value does not overwrite the value the process already had.
        assertEquals(customer, context.get("customer"));
        // with the plugin's own button the open activity only takes the values: no activity is started
        assertEquals(List.of(process.getActivityId()), open(process.getProcessId()).stream().map(Activity::getActivityId).collect(Collectors.toList()));
        // The comment is attached to the open activity of the changed process.
        assertTrue(HostStore.get().comments().stream().anyMatch(comment -> comment.getProcessId().equals(process.getProcessId())
                && comment.getActivityId().equals(process.getActivityId()) && comment.getComment().equals("Amount corrected")));
    }

    @Test
    void aProcessOfNoAssignedActivityIsNotChanged() throws Exception {
        String customer = unique("data-");
        CreateProcessResult process = process(customer);
        ServiceFactory.getProcessService().setProcessContext(process.getProcessId(), map("ActivityId", process.getActivityId()));
        String search = processSearch(field("customer", customer, true));

        // approve has no assignment, because the assignment test removes it, so this unit cannot
        // be changed.
        JsonNode execution = execute("changeData", "change-data", search, map("units", List.of(map("id", process.getProcessId())),
                "activitiesToChange", List.of(map("processDefId", "wizorder", "activityDefId", "approve")),
                "formValues", map("amount", "99")));

        assertEquals("FAILED", status(execution, process.getProcessId()));
        // The failure message names both the process type and the activity.
        assertEquals("No activity of process type wizorder is assigned for activity approve.",
                execution.get("executionState").get(process.getProcessId()).get("message").asText());
        // The amount keeps the value "10" the process was created with, so a failed unit writes
        // nothing.
        assertEquals("10", ServiceFactory.getProcessService().getProcessContext(process.getProcessId()).get("amount"));
    }

    @Test
    void permissionsAreListedAndDeleted() throws Exception {
        // The wizdata user's object id becomes the permission's resourceId.
        Long id = user("wizdata").getObjectId();
        assertSuccess(json("POST", KEY, "permissions/save", "{\"resourceType\":\"USER\",\"resourceId\":" + id + "}"));
        JsonNode permission = null;
        // Keeps the last listed permission whose resourceName is exactly wizdata.
        for (JsonNode listed : json("GET", KEY, "permissions/all", null).get("data")) {
            if (listed.get("resourceName").asText().equals("wizdata")) {
                permission = listed;
            }
        }
        assertEquals(id.longValue(), permission.get("resourceId").asLong());
        // Deletion goes through a GET request; deleting the same id again fails with a message.
        assertSuccess(json("GET", KEY, "permissions/delete/" + permission.get("id").asLong(), null));
        assertEquals("The permission could not be deleted.",
                json("GET", KEY, "permissions/delete/" + permission.get("id").asLong(), null).get("message").asText());

        HttpResponse<String> page = Http.plugin("GET", KEY, "administration", null);
        assertEquals(200, page.statusCode());
        assertTrue(page.body().contains("Change data: administration"));
    }
}
