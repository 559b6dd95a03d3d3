/*
 * Exercises the open-process plugin end to end through the WizardsFixture helpers. Each test
 * builds processes of the "wizorder" definition and completes some of them. It then either queries
 * the plugin's REST endpoints or runs the "openProcess" wizard, and checks the resulting state,
 * assignments, notifications and comments. activity() turns a definition id into the concrete
 * activity id of a completed process, and names() flattens a response's "data" array into activity
 * names. A process must be completed before it can be opened, because the wizard is expected to
 * skip a running one.
 */
package com.valdador.plugin.wizards.openprocess;

import static com.valdador.plugin.wizards.WizardsFixture.complete;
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
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.talrarex.database.DBManagement;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.process.ProcessState;
import com.valdador.pwfl.workflow.process.util.CreateProcessResult;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** 137: opening closed processes again at one of their activities. */
class OpenProcessTest {

    /**
     * Plugin key passed with every json call so the request reaches this plugin's endpoints.
     */
    static final String KEY = "com.valdador.plugin-openprocess";

    /** The closed process's activity of the definition. */
    static String activity(String processId, String activityDefId) {
        // Takes the first activity of the process whose definition id matches; orElseThrow fails
        // the test with NoSuchElementException when the process has no activity of that
        // definition.
        return FinderFactory.getActivityFinder().findByProcessId(processId).stream()
                .filter(activity -> activity.getActivityDefinitionId().equals(activityDefId)).findFirst().orElseThrow().getActivityId();
    }

    /**
     * Collects each "activityName" of the "data" array in response order, so list assertions also
     * check order; a response without "data" makes get return null and forEach throw
     * NullPointerException.
     */
    static List<String> names(JsonNode activities) {
        List<String> names = new ArrayList<>();
        activities.get("data").forEach(activity -> names.add(activity.get("activityName").asText()));
        return names;
    }

    @Test
    void activitiesToOpenAtLeaveOutTheRoutes() throws Exception {
        definition();
        // The definition endpoint is read with GET, while the per-process endpoint below is called
        // with POST; both take the id as a query parameter.
        JsonNode definitions = json("GET", KEY, "openprocess/processDef/activities?processesDefId=wizorder", null);
        assertEquals("SUCCESS", definitions.get("result").get("status").asText());
        // Only the two task activities are expected, so the endpoint must drop the definition's
        // route activities.
        assertEquals(List.of("Register order", "Approve order"), names(definitions));

        CreateProcessResult process = process(unique("open-"));
        complete(process.getProcessId());
        // The same names are expected for a completed instance, and each entry must carry the
        // instance's process id.
        JsonNode activities = json("POST", KEY, "openprocess/process/activities?processesId=" + process.getProcessId(), null);
        assertEquals(List.of("Register order", "Approve order"), names(activities));
        assertEquals(process.getProcessId(), activities.get("data").get(0).get("processId").asText());
    }

    @Test
    void usersOfAnActivityComeFromItsPerformerInTheContextBeforeIt() throws Exception {
        user("wizowner");
        CreateProcessResult process = process(unique("open-"));
        // The "owner" context variable is set before completion; the approve activity's performer
        // is resolved from this context, which is why that user is the only one returned.
        ServiceFactory.getProcessService().setProcessContext(process.getProcessId(), map("owner", "wizowner"));
        complete(process.getProcessId());

        JsonNode users = json("GET", KEY, "openprocess/process/activity/usersFromAssignment?processId=" + process.getProcessId()
                + "&activityId=" + activity(process.getProcessId(), "approve"), null);

        assertEquals(1, users.get("data").size(), users::toString);
        assertEquals("wizowner", users.get("data").get(0).get("userName").asText());
        assertEquals(user("wizowner").getObjectId().longValue(), users.get("data").get(0).get("userId").asLong());
        // forceSelected marks the context-derived user as preselected, and userId must equal the
        // user's objectId as a long.
        assertTrue(users.get("data").get(0).get("forceSelected").asBoolean());
    }

    @Test
    void wizardOpensAClosedProcessAtItsActivity() throws Exception {
        CreateProcessResult process = process(unique("open-"));
        complete(process.getProcessId());
        String approve = activity(process.getProcessId(), "approve");
        // A notification row is inserted directly for the activity about to be reopened, so the
        // test can check that opening the process clears the notifications of that process.
        try (Connection connection = HostDatabase.dataSource().getConnection();
                PreparedStatement insert = connection.prepareStatement("INSERT INTO pm_notifications (processid, activityid, username) VALUES (?, ?, ?)")) {
            insert.setString(1, process.getProcessId());
            insert.setString(2, approve);
            insert.setString(3, "admin");
            insert.executeUpdate();
        }
        String search = processSearch(field("procName", null, true));

        // units selects the process, processesToOpen names the activity and the user to assign,
        // and comment is a template whose {processName} and {activityName} placeholders are filled
        // in; for example, it becomes "Reopened Wizard order at Approve order".
        JsonNode execution = execute("openProcess", "open-processes", search, map("units", List.of(map("id", process.getProcessId())),
                "processesToOpen", List.of(map("processId", process.getProcessId(), "activityId", approve,
                        "userId", user("admin").getObjectId())),
                "comment", "Reopened {processName} at {activityName}"));

        assertEquals("EXECUTED", status(execution, process.getProcessId()), execution::toString);
        assertEquals(ProcessState.RUNNING, ServiceFactory.getProcessService().getProcess(process.getProcessId()).getState());
        // open() yields the process's open activities; exactly one, of definition "approve",
        // assigned only to admin.
        List<Activity> opened = open(process.getProcessId());
        assertEquals(List.of("approve"), opened.stream().map(Activity::getActivityDefinitionId).collect(Collectors.toList()));
        assertEquals(List.of("admin"), ServiceFactory.getActivityService().getAssignments(process.getProcessId(), opened.get(0).getActivityId()));
        assertTrue(new DBManagement().getNotificationsByProcessId(process.getProcessId()).isEmpty());
        // The comment must be attached to the newly opened activity's id, not to the closed one
        // found earlier.
        assertTrue(HostStore.get().comments().stream().anyMatch(comment -> comment.getProcessId().equals(process.getProcessId())
                && comment.getActivityId().equals(opened.get(0).getActivityId())
                && comment.getComment().equals("Reopened Wizard order at Approve order")), HostStore.get().comments()::toString);
    }

    @Test
    void processesOfADefinitionOpenAtItsActivityAndOpenOnesAreSkipped() throws Exception {
        CreateProcessResult closed = process(unique("open-"));
        complete(closed.getProcessId());
        CreateProcessResult running = process(unique("open-"));
        String search = processSearch(field("procName", null, true));

        // processesDefToOpen opens every selected process of the "wizorder" definition at
        // "register", instead of naming each process and activity.
        JsonNode execution = execute("openProcess", "open-processes", search, map(
                "units", List.of(map("id", closed.getProcessId()), map("id", running.getProcessId())),
                "processesDefToOpen", List.of(map("processDefId", "wizorder", "activityId", "register"))));

        assertEquals("EXECUTED", status(execution, closed.getProcessId()), execution::toString);
        assertEquals("register", open(closed.getProcessId()).get(0).getActivityDefinitionId());
        // The still-running process is reported as SKIPPED with a message naming it, while the
        // closed one is executed.
        assertEquals("SKIPPED", status(execution, running.getProcessId()));
        assertEquals("Process " + running.getProcessId() + " is open.",
                execution.get("executionState").get(running.getProcessId()).get("message").asText());
    }
}
