/*
 * Checks the automatic task transfer plugin in two ways. Rules are saved, listed and edited
 * through its HTTP endpoints with Http.plugin, and the component "auttasktransfer.run" is called
 * directly through StandIn.run to move overdue activities. world() creates three users once and
 * defines one process whose single activity is assigned to one of them. Each test records the ids
 * of the rules it saves, and deleteRules removes them afterwards, so rules never carry over
 * between tests. Processes do carry over, so each test reads assignments only for processes it
 * created. process() backdates an activity's creation time so terms can be tested without waiting.
 */
package com.valdador.plugin.autotasktransfer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Transfer rules over HTTP and the scheduled transfer: the process "Leave request" (urlop_att)
 * whose activity "Approval" is assigned to jan.
 */
class AutoTaskTransferTest {

    static final String KEY = "com.valdador.plugin-autotasktransfer";

    /**
     * Ids of the rules saved in the current test. JUnit 5 makes a new test instance per method by
     * default, so the list starts empty each time.
     */
    final List<String> rules = new ArrayList<>();

    @BeforeAll
    static void world() throws Exception {
        StandIn.server();
        // user() skips logins that already exist, so setup does not fail if they were already
        // made.
        user("jan", "Jan", "Kowalski");
        user("anna", "Anna", "Nowak");
        user("piotr", "Piotr", "Zielinski");
        // Package "att", definition id "urlop_att"; activity "approval" is assigned to "jan" by
        // default, and the rules below move it away from him.
        HostStore.get().define(new ProcessDefinition("att", "urlop_att", "Leave request").addActivity("approval", "Approval", "jan"));
    }

    @AfterEach
    void deleteRules() throws Exception {
        for (String id : rules) {
            // Deletes each recorded rule through the plugin; the response is not checked.
            Http.plugin("DELETE", KEY, "definition/delete/" + id, null);
        }
    }

    @Test
    void anOverdueActivityMovesToTheRuleUserWithAComment() throws Exception {
        // The activity is 5 days old and the rule's term is 3 days, so it is overdue.
        String processId = process(5);
        rule("urlop_att", "approval", 3, "USER", "anna");

        InvocationResult result = StandIn.run("auttasktransfer.run", Map.of());

        assertTrue(result.isSuccessful(), result::toString);
        assertEquals(List.of("anna"), assignments(processId));
        // Exactly one comment is added, written as admin. The expected text keeps its double
        // spaces and trailing spaces exactly as produced.
        List<Comment> comments = ServiceFactory.getCommentService().getCommentsForProcess(processId);
        assertEquals(1, comments.size());
        assertEquals("admin", comments.get(0).getUserId());
        assertEquals("Activity Approval transferred automatically from Jan Kowalski (jan)  to Anna Nowak (anna)  ", comments.get(0).getComment());
    }

    @Test
    void theSpecificRuleComesFirstAndTheTermStartsAgainAtTheTransfer() throws Exception {
        // One activity older than the term of 3 days and one younger.
        String overdue = process(5);
        String recent = process(1);
        // A wildcard rule and a specific rule, both with a term of 3; the overdue activity ends
        // with the specific rule's user, so the specific rule takes precedence.
        rule("*", "*", 3, "USER", "piotr");
        rule("urlop_att", "approval", 3, "USER", "anna");

        StandIn.run("auttasktransfer.run", Map.of());
        // A second run leaves the activity with the rule's user even though the wildcard rule also
        // matches, because the transfer starts its term again. The 1-day-old activity stays with
        // its first user after both runs.
        StandIn.run("auttasktransfer.run", Map.of());

        assertEquals(List.of("anna"), assignments(overdue));
        assertEquals(List.of("jan"), assignments(recent));
    }

    @Test
    void skippingDaysOffCountsOnlyWorkingDays() throws Exception {
        String processId = process(5);
        rule("urlop_att", "approval", 2, "USER", "anna");
        // Saving with the rule's id changes that rule instead of adding one; here it switches on
        // skipDaysOff with a term of 2.
        Http.plugin("POST", KEY, "definition/save?id=" + rules.get(0) + "&processDefId=urlop_att&activityDefId=approval&term=2"
                + "&skipDaysOff=true&transferTypeEnumName=USER&transferValue=anna", null);
        try (Connection connection = HostDatabase.dataSource().getConnection(); Statement statement = connection.createStatement()) {
            // the last ten days are days off: two working days before now reach further back than five days
            statement.execute("INSERT INTO pm_holidays (holiday_date, name) SELECT DATEADD(DAY, -X, CURRENT_DATE), 'att' FROM SYSTEM_RANGE(1, 10)");
            // The run happens while the holidays exist, and the next statement removes only the
            // rows marked 'att' so later tests count days normally.
            StandIn.run("auttasktransfer.run", Map.of());
            statement.execute("DELETE FROM pm_holidays WHERE name = 'att'");
        }

        // With the days off skipped, the 5-day-old activity has not yet passed two working days,
        // so it stays with its first user.
        assertEquals(List.of("jan"), assignments(processId));
    }

    @Test
    void theRulesAreListedAndEditedOverHttp() throws Exception {
        String id = rule("urlop_att", "approval", 2, "USER", "anna");

        // The listing resolves names: process and activity names, the type's label and the user's
        // full name. Its processDefId, activityDefId and transferTypeEnumName come back null.
        assertEquals("{\"total\":1,\"data\":[{\"id\":" + id + ",\"processName\":\"Leave request\",\"activityName\":\"Approval\","
                + "\"transfetType\":\"User\",\"transferValue\":\"Anna Nowak\",\"skipDaysOff\":false,\"term\":2,\"processDefId\":null,"
                + "\"activityDefId\":null,\"transferTypeEnumName\":null}]}", Http.plugin("GET", KEY, "tableconfig", null).body());
        // The four transfer types are listed with total 4, in enum name order.
        assertEquals("{\"total\":4,\"data\":[{\"enumName\":\"POSITION_SYMBOL\",\"name\":\"Position\"},{\"enumName\":\"SUBSTITUTE\",\"name\":\"Substitute\"},"
                + "{\"enumName\":\"SUPERIOR\",\"name\":\"Superior\"},{\"enumName\":\"USER\",\"name\":\"User\"}]}",
                Http.plugin("GET", KEY, "typetransfer", null).body());
        // The regex allows for other activity fields between the matched ones.
        assertTrue(Http.plugin("GET", KEY, "activities?processdefid=urlop_att", null).body()
                .matches("\\{\"total\":1,\"data\":\\[\\{\"processDefId\":\"urlop_att\",.*\"activityDefId\":\"approval\",\"name\":\"Approval\".*"));
        assertTrue(Http.plugin("GET", KEY, "processes", null).body().contains("\"processDefId\":\"urlop_att\",\"packageId\":\"att\",\"name\":\"Leave request\""));
        assertTrue(Http.plugin("GET", KEY, "users", null).body().contains("{\"userName\":\"anna\",\"fullName\":\"Anna Nowak\"}"));
        assertTrue(Http.plugin("GET", KEY, "positionsymbols", null).body().startsWith("{\"total\":"));

        // SUPERIOR is saved with an empty transferValue, and the answer is the plain text true.
        HttpResponse<String> saved = Http.plugin("POST", KEY, "definition/save?id=" + id
                + "&processDefId=urlop_att&activityDefId=approval&term=4&skipDaysOff=true&transferTypeEnumName=SUPERIOR&transferValue=", null);
        assertEquals("true", saved.body());
        // The single-rule entity, unlike the listing, fills in the raw ids and the enum name.
        assertTrue(Http.plugin("GET", KEY, "definition/entity/" + id, null).body().contains(
                "\"transfetType\":\"Superior\",\"transferValue\":\"\",\"skipDaysOff\":true,\"term\":4,\"processDefId\":\"urlop_att\","
                        + "\"activityDefId\":\"approval\",\"transferTypeEnumName\":\"SUPERIOR\""));
        assertTrue(Http.plugin("GET", KEY, "form/" + id, null).body().contains("name=\"transferTypeEnumName\" value=\"SUPERIOR\""));
        // The empty path serves the main page, which carries a data-page-size attribute.
        assertTrue(Http.plugin("GET", KEY, "", null).body().contains("data-page-size=\""));
    }

    @Test
    void anUnknownRuleOpensAnEmptyFormAndAnUnknownTypeIsNotSaved() throws Exception {
        // An id with no rule gives an entity of defaults: null names, term 0, an empty value and
        // USER as the type.
        assertEquals("{\"id\":null,\"processName\":null,\"activityName\":null,\"transfetType\":null,\"transferValue\":\"\",\"skipDaysOff\":false,"
                + "\"term\":0,\"processDefId\":null,\"activityDefId\":null,\"transferTypeEnumName\":\"USER\"}",
                Http.plugin("GET", KEY, "definition/entity/987654", null).body());

        // BOSS is not a known type, so the save answers 500. total 0 then shows nothing was
        // stored, since deleteRules removed every earlier rule.
        assertEquals(500, Http.plugin("POST", KEY, "definition/save?processDefId=urlop_att&activityDefId=approval&term=1"
                + "&skipDaysOff=false&transferTypeEnumName=BOSS&transferValue=anna", null).statusCode());
        assertTrue(Http.plugin("GET", KEY, "tableconfig", null).body().startsWith("{\"total\":0,"));
    }

    /**
     * Saves a rule without an id, which creates one, then scans the listing for every "id":N and
     * keeps the last match. With ids 5 and 6 listed it returns 6, so the result is right only if
     * the new rule is listed last.
     */
    String rule(String processDefId, String activityDefId, int term, String type, String value) throws Exception {
        assertEquals("true", Http.plugin("POST", KEY, "definition/save?processDefId=" + processDefId + "&activityDefId=" + activityDefId
                + "&term=" + term + "&skipDaysOff=false&transferTypeEnumName=" + type + "&transferValue=" + value, null).body());
        Matcher ids = Pattern.compile("\"id\":(\\d+)").matcher(Http.plugin("GET", KEY, "tableconfig", null).body());
        String id = null;
        while (ids.find()) {
            id = ids.group(1);
        }
        // Recorded so deleteRules removes it after the test.
        rules.add(id);
        return id;
    }

    /** A process whose activity (assigned to jan) was created the given number of days ago. */
    static String process(int daysAgo) {
        String processId = ServiceFactory.getProcessService()
                .createProcess(new ProcessBuilderDefinition("urlop_att", "admin", null, "att", new HashMap<>()));
        // The new process's first open activity gets its creation time moved back by daysAgo days;
        // 5 days is 432,000,000 ms.
        String activityId = ServiceFactory.getActivityService().getOpenActivitiesForProcess(processId).get(0).getActivityId();
        HostStore.get().activities().get(activityId).setCreatedTime(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysAgo)));
        return processId;
    }

    static List<String> assignments(String processId) {
        // Reads the assignees of the process's first open activity, the same activity process()
        // backdated.
        String activityId = ServiceFactory.getActivityService().getOpenActivitiesForProcess(processId).get(0).getActivityId();
        return ServiceFactory.getActivityService().getAssignments(processId, activityId);
    }

    static void user(String login, String firstName, String lastName) throws Exception {
        if (ServiceFactory.getUserService().getUser(login) == null) {
            User user = new User(login, "pw");
            user.setFirstName(firstName);
            user.setLastName(lastName);
            // A new user goes in with two empty lists of Long ids.
            ServiceFactory.getUserService().createUser(user, new ArrayList<Long>(), new ArrayList<Long>());
        }
    }
}
