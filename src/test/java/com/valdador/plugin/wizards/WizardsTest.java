/*
 * Tests the shared wizard endpoints of the plugin host over HTTP: the process and activity
 * selection grids, the wizard page, the result-menu group and an execution with no units. Most
 * tests first create processes through the fixture under a fresh customer value from unique. A
 * search filtered on that customer then returns only that test's rows, even though the host store
 * is shared by every test. Processes are created, and where needed completed, before the search id
 * is built and the grid is requested, because the grid reads their state at request time. Grid
 * responses are JSON with success, data and metaData parts, and ids and messages read those parts.
 */
package com.valdador.plugin.wizards;

import static com.valdador.plugin.wizards.WizardsFixture.BASE;
import static com.valdador.plugin.wizards.WizardsFixture.RESULTS;
import static com.valdador.plugin.wizards.WizardsFixture.activitySearch;
import static com.valdador.plugin.wizards.WizardsFixture.complete;
import static com.valdador.plugin.wizards.WizardsFixture.encode;
import static com.valdador.plugin.wizards.WizardsFixture.entry;
import static com.valdador.plugin.wizards.WizardsFixture.field;
import static com.valdador.plugin.wizards.WizardsFixture.json;
import static com.valdador.plugin.wizards.WizardsFixture.map;
import static com.valdador.plugin.wizards.WizardsFixture.process;
import static com.valdador.plugin.wizards.WizardsFixture.processSearch;
import static com.valdador.plugin.wizards.WizardsFixture.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.talrarex.struts.action.ShowProcessHistoryAction.ProcessHistoryActionSection;
import com.valdador.plugin.framework.web.WebFragmentsManager;
import com.valdador.plugin.framework.web.support.MenuEntry;
import com.valdador.plugin.framework.web.support.MenuEntryGroup;
import com.valdador.plugin.framework.web.support.MenuItem;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.section.SectionHolder;
import com.valdador.pwfl.workflow.activity.ActivityAssignment;
import com.valdador.pwfl.workflow.activity.ActivityEntity;
import com.valdador.pwfl.workflow.process.util.CreateProcessResult;

import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** 132/133: the wizards' process and activity selection and the wizard page, execution and its state. */
class WizardsTest {

    /**
     * Collects the "id" of each row of the grid's "data" array in array order, so a list equality
     * on the result also checks the order of the rows. A grid without "data" makes get return
     * null, and forEach then throws NullPointerException.
     */
    static List<String> ids(JsonNode grid) {
        List<String> ids = new ArrayList<>();
        grid.get("data").forEach(row -> ids.add(row.get("id").asText()));
        return ids;
    }

    /**
     * Returns the metaData messages node serialized as JSON text, so callers check for a message
     * with contains rather than matching array elements.
     */
    static String messages(JsonNode grid) {
        return grid.get("metaData").get("messages").toString();
    }

    @Test
    void selectProcessOffersTheClosedProcessesOfTheSearch() throws Exception {
        // The fresh customer keeps both the closed and the running process of this test alone in
        // the search.
        String customer = unique("sel-");
        CreateProcessResult closed = process(customer);
        CreateProcessResult running = process(customer);
        // Only this process is completed; the other stays running, and the default request below
        // must drop it.
        complete(closed.getProcessId());
        // The empty procState asks for no particular state, so the selection grid's own closed
        // filter is what removes the running process.
        String search = processSearch(field("customer", customer, true), field("procName", null, true), field("procState", "", false));

        JsonNode grid = json("GET", BASE, "components/selectprocess?section=" + RESULTS + "&searchId=" + search, null);

        assertTrue(grid.get("success").asBoolean(), grid::toString);
        // The search would match both processes, but only the completed one is listed because the
        // request carries no filter parameter.
        assertEquals(List.of(closed.getProcessId()), ids(grid));
        assertEquals("wizorder", grid.get("data").get(0).get("processDefinitionId").asText());
        assertEquals("Wizard order", grid.get("data").get(0).get("procName").asText());
        // The grid's messages tell the user that the closed filter was applied.
        assertTrue(messages(grid).contains("Only closed processes are shown."), grid::toString);

        // any other filter leaves the states alone
        String again = processSearch(field("customer", customer, true), field("procState", "", false));
        // With filter=all the running process comes back too, and the expected order is the
        // creation order: closed first, then running.
        JsonNode all = json("GET", BASE, "components/selectprocess?section=" + RESULTS + "&filter=all&searchId=" + again, null);
        assertEquals(List.of(closed.getProcessId(), running.getProcessId()), ids(all));
    }

    @Test
    void closedFilterKeepsOnlyTheClosedStatesTheSearchAsksFor() throws Exception {
        String customer = unique("sel-");
        CreateProcessResult closed = process(customer);
        complete(closed.getProcessId());
        // This second process is left running.
        process(customer);

        // The closed filter is combined with the states the search names. Of running and
        // completed, only the completed state is kept, so the running process is excluded even
        // though the search asks for running processes.
        String some = processSearch(field("customer", customer, true), field("procState", "open.running;closed.completed", false));
        assertEquals(List.of(closed.getProcessId()),
                ids(json("GET", BASE, "components/selectprocess?section=" + RESULTS + "&searchId=" + some, null)));

        // a search for open processes only has no closed ones to offer: nothing is searched
        String open = processSearch(field("customer", customer, true), field("procState", "open.running", false));
        // When no closed state is left, the grid still succeeds, with an empty data array.
        JsonNode none = json("GET", BASE, "components/selectprocess?section=" + RESULTS + "&searchId=" + open, null);
        assertTrue(none.get("success").asBoolean(), none::toString);
        assertEquals(0, none.get("data").size());
        // Even with no rows, the metadata still describes the search's fields, with customer
        // first.
        assertEquals("customer", none.get("metaData").get("fields").get(0).get("name").asText());
    }

    @Test
    void selectProcessOffersTheProcessOfItsHistoryAndRefusesAnUnknownSection() throws Exception {
        CreateProcessResult process = process(unique("hist-"));
        // Saving a ProcessHistoryActionSection in the SectionHolder lets that section key resolve
        // to exactly this one process, which is why the next request passes an empty searchId.
        ServiceFactory.lookup(SectionHolder.class).save(new ProcessHistoryActionSection(process.getProcessId(), "wizorder", "Wizard order", "open.running"));

        JsonNode grid = json("GET", BASE, "components/selectprocess?section=" + ProcessHistoryActionSection.KEY + "&searchId=", null);
        assertEquals(List.of(process.getProcessId()), ids(grid));
        // The first column header of the history grid is "Process type".
        assertEquals("Process type", grid.get("metaData").get("columns").get(0).get("header").asText());

        // A search id that resolves to nothing under the results section gives success false and a
        // read-error message instead of an HTTP error status.
        JsonNode unknown = json("GET", BASE, "components/selectprocess?section=" + RESULTS + "&searchId=nothing-kept", null);
        assertFalse(unknown.get("success").asBoolean());
        assertTrue(messages(unknown).contains("The processes could not be read."), unknown::toString);
    }

    @Test
    void selectActivityOffersTheOpenActivitiesOfTheSearch() throws Exception {
        String customer = unique("act-");
        CreateProcessResult open = process(customer);
        // The second process is completed at once, so its activity is no longer open and only the
        // first process's activity should be listed.
        complete(process(customer).getProcessId());
        String search = activitySearch(field("customer", customer, false), field("taskName", null, true), field("taskUser", null, true));

        JsonNode grid = json("GET", BASE, "components/selectactivity?section=" + RESULTS + "&searchId=" + search, null);

        assertTrue(grid.get("success").asBoolean(), grid::toString);
        // Rows of the activity grid are keyed by activity id, not by process id.
        assertEquals(List.of(open.getActivityId()), ids(grid));
        assertEquals("register", grid.get("data").get(0).get("activityDefinitionId").asText());
        // The register activity of a newly created process has admin as its one assignee.
        assertEquals("admin", grid.get("data").get(0).get("taskUser").asText());

        // an activity of several users is listed once for each, with no one user
        ActivityEntity activity = HostStore.get().activities().get(open.getActivityId());
        // The assignment is added straight to the host store's activity, with no service call, so
        // the next grid request already sees two users.
        activity.getAssignments().add(new ActivityAssignment(activity.getActivityId(), "second"));
        JsonNode shared = json("GET", BASE, "components/selectactivity?section=" + RESULTS + "&searchId=" + search, null);
        // The shared activity is listed once for each assignment, so its id appears twice.
        assertEquals(List.of(open.getActivityId(), open.getActivityId()), ids(shared));
        // When an activity has several users, every one of its rows shows an empty taskUser.
        shared.get("data").forEach(row -> assertEquals("", row.get("taskUser").asText()));
    }

    @Test
    void wizardPageOpensFromItsMenuEntryOnly() throws Exception {
        process(unique("page-"));
        String search = processSearch(field("procName", null, true));
        // menuEntryKey is the last parameter, so the encoded entry key can simply be appended to
        // the query.
        String query = "?section=" + RESULTS + "&searchId=" + search + "&menuEntryKey=";

        // The openProcess page is served for the entry key built from the wizard name and the
        // open-processes entry.
        HttpResponse<String> page = Http.plugin("GET", BASE, "wizards/openProcess" + query + encode(entry("openProcess", "open-processes")), null);
        assertEquals(200, page.statusCode(), page::body);
        // The page tells its script which search type it serves and loads that wizard's own
        // JavaScript from the openprocess plugin's resources.
        assertTrue(page.body().contains("data-search-type=\"PROCESS\""), page::body);
        assertTrue(page.body().contains("src=\"/plugin/com.valdador.plugin-openprocess/resources/js/openprocess.js\""), page::body);

        // An entry key that names no registered menu entry is refused with 401 and a "does not
        // exists" text.
        HttpResponse<String> unknown = Http.plugin("GET", BASE, "wizards/openProcess" + query + encode(entry("openProcess", "elsewhere")), null);
        assertEquals(401, unknown.statusCode());
        assertTrue(unknown.body().contains("does not exists"), unknown::body);

        // the change-user wizard is for activity searches
        HttpResponse<String> refused = Http.plugin("GET", BASE, "wizards/changeUser" + query + encode(entry("changeUser", "change-user")), null);
        assertEquals(401, refused.statusCode());
        assertTrue(refused.body().contains("are not met"), refused::body);
    }

    @Test
    void theWizardsShareOneGroupOfTheSearchResultMenu() throws Exception {
        // Reads the results menu from the WebFragmentsManager bean in the running server's root
        // context.
        List<MenuItem> items = StandIn.server().getRootContext().getBean(WebFragmentsManager.class).getMenu(RESULTS).getItems();

        // Keeps only the groups labelled "Wizards". Exactly one must exist, so each wizard has to
        // add its entry to the same group rather than create a group of its own.
        List<MenuEntryGroup> groups = items.stream().filter(MenuEntryGroup.class::isInstance).map(MenuEntryGroup.class::cast)
                .filter(group -> "Wizards".equals(group.getLabel())).collect(Collectors.toList());
        assertEquals(1, groups.size(), items::toString);
        // Sorting the keys makes the check independent of the order in which the wizards
        // registered their entries.
        List<String> keys = groups.get(0).getEntries().stream().map(MenuEntry::getKey).sorted().collect(Collectors.toList());
        assertEquals(List.of(entry("attachDocuments", "attach-documents"), entry("changeData", "change-data"),
                entry("changeUser", "change-user"), entry("openProcess", "open-processes")), keys);
        // The change-user link is the plugin base path plus the wizard path, with the section and
        // menuEntryKey in the query and no searchId.
        assertEquals("/plugin/" + BASE + "/wizards/changeUser?section=" + RESULTS + "&menuEntryKey=" + entry("changeUser", "change-user"),
                groups.get(0).getEntries().stream().filter(e -> e.getKey().equals(entry("changeUser", "change-user"))).findFirst()
                        .orElseThrow().getLink().getPath());
    }

    @Test
    void anExecutionWithoutTasksFinishesAtOnce() throws Exception {
        process(unique("exec-"));
        String search = processSearch(field("procName", null, true));
        // An empty units list gives the execution nothing to work on.
        JsonNode execution = WizardsFixture.execute("openProcess", "open-processes", search, map("units", List.of()));
        // With no units the execution is finished in the first response, and its executionState
        // map is empty.
        assertTrue(execution.get("finished").asBoolean());
        assertEquals(0, execution.get("executionState").size());

        // Asking for the status of an execution id that does not exist returns an empty body.
        assertEquals("", Http.plugin("GET", BASE, "wizard/execution/status/unknown", null).body());
    }
}
