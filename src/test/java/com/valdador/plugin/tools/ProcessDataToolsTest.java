/*
 * Tests the tools that create processes from array variables, set users' default view, find a
 * task's last executor and group data-chooser query rows into JSON. Each test builds its own
 * definitions, users or database under unique names and runs the component through the shared
 * helpers. It then checks the outcome through the platform's finders and services. creator() has
 * to run before create-new-process-v2, because it stores the account the new processes are created
 * under.
 */
package com.valdador.plugin.tools;

import static com.valdador.plugin.tools.ToolsFixtures.activity;
import static com.valdador.plugin.tools.ToolsFixtures.documentClass;
import static com.valdador.plugin.tools.ToolsFixtures.process;
import static com.valdador.plugin.tools.ToolsFixtures.run;
import static com.valdador.plugin.tools.ToolsFixtures.sql;
import static com.valdador.plugin.tools.ToolsFixtures.unique;
import static com.valdador.plugin.tools.ToolsFixtures.user;
import static com.valdador.plugin.tools.ToolsFixtures.values;
import static com.valdador.plugin.tools.ToolsFixtures.variable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.dbexplorer.DatabaseExplorer;
import com.valdador.dbexplorer.alias.Alias;
import com.valdador.dbexplorer.database.ConnectionString;
import com.valdador.pwfl.administration.user.UserSettingsService;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserResult;
import com.valdador.pwfl.workflow.process.Process;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ProcessDataToolsTest {

    @Test
    void oneProcessIsCreatedPerRowWithTheDocumentsAttached() throws Exception {
        creator();
        String target = unique("tools_target");
        // The target definition has a unique id, so findByProcessDefinitionId sees only the
        // processes this test creates.
        HostStore.get().define(new ProcessDefinition("tools", target, target).addActivity("start", "Start", "admin"));
        DocumentClass invoices = documentClass("Invoices");
        // rows is an array holding one element per process to create, owner is a scalar to copy
        // into each process, and created receives the new process ids.
        String processId = process(Map.of("rows", new String[] { "A", "B" }, "owner", "kowalski", "created", ""));
        ToolsFixtures.document(invoices, "invoice.pdf", "%PDF".getBytes(StandardCharsets.UTF_8), processId);

        // The no-const lists pair source arrays with target variable ids by position, and the
        // const lists copy scalars unchanged. attachment-document with document-class-name copies
        // the source's documents of that class to every new process.
        run("create-new-process-v2", values("@process", processId, "package-id", "tools", "process-def-id", target,
                "process-variables-const", "owner", "process-variables-id-const", "owner",
                "process-variables-no-const", "rows", "process-variables-id-no-const", "row",
                "process-info-output", "created", "attachment-document", "true", "document-class-name", invoices.getName()));

        List<Process> created = FinderFactory.getProcessFinder().findByProcessDefinitionId(target);
        // Two array elements, A and B, give exactly two processes, each with the owner value, one
        // attached document, and its id listed in created.
        assertEquals(2, created.size());
        for (Process process : created) {
            Map<String, Object> context = ServiceFactory.getProcessService().getProcessContext(process.getProcessId());
            assertEquals("kowalski", context.get("owner"));
            assertEquals(1, FinderFactory.getDocumentFinder().getDocumentsFromProcess(process.getProcessId()).size());
            assertTrue(((String) variable(processId, "created")).contains(process.getProcessId()));
        }
        // Sorting makes the check independent of the order in which the processes were created.
        assertEquals(List.of("A", "B"), created.stream().map(p -> (String) variable(p.getProcessId(), "row")).sorted().toList());
    }

    @Test
    void variableArraysOfDifferentLengthsCreateNoProcess() throws Exception {
        // One source array name is matched against two target ids, row and second, so the lists
        // differ in length and no process may be created.
        creator();
        String target = unique("tools_target");
        HostStore.get().define(new ProcessDefinition("tools", target, target).addActivity("start", "Start", "admin"));
        String processId = process(Map.of("rows", new String[] { "A" }));

        run("create-new-process-v2", values("@process", processId, "package-id", "tools", "process-def-id", target,
                "process-variables-const", "", "process-variables-id-const", "",
                "process-variables-no-const", "rows", "process-variables-id-no-const", "row,second"));

        assertTrue(FinderFactory.getProcessFinder().findByProcessDefinitionId(target).isEmpty());
    }

    @Test
    void dashboardBecomesTheDefaultViewUnlessOneIsSet() throws Exception {
        user("tools.dash1", "dash1@example.com");
        user("tools.dash2", "dash2@example.com");
        UserSettingsService settings = ServiceFactory.lookup(UserSettingsService.class);
        settings.setUserSetting("tools.dash2", UserSettingsService.UserSetting.DEFAULT_VIEW, "tasks");

        // tools.dash2 already has a view and tools.nobody doesn't exist. With override false only
        // dash1 gets the dashboard view, dash2 keeps its own view, and the unknown login is
        // skipped and gets no setting.
        run("tools.set-dashboard-to-default-view", values("logins", "tools.dash1,tools.dash2,tools.nobody",
                "override-if-user-have-default-view", "false"));

        assertEquals("com.valdador.plugin-dashboard:default-view", settings.getSetting("tools.dash1", UserSettingsService.UserSetting.DEFAULT_VIEW));
        assertEquals("tasks", settings.getSetting("tools.dash2", UserSettingsService.UserSetting.DEFAULT_VIEW));
        assertNull(settings.getSetting("tools.nobody", UserSettingsService.UserSetting.DEFAULT_VIEW));

        // The second run uses override true, which replaces a view that was already set.
        run("tools.set-dashboard-to-default-view", values("logins", "tools.dash2", "override-if-user-have-default-view", "true"));
        assertEquals("com.valdador.plugin-dashboard:default-view", settings.getSetting("tools.dash2", UserSettingsService.UserSetting.DEFAULT_VIEW));
    }

    @Test
    void lastExecutorOfTheTaskIsFound() throws Exception {
        // The process is taken from prepare to approve by accepting the first activity as admin,
        // so prepare has a finished executor for the tool to find and store in preparer.
        String definitionId = unique("tools_exec");
        HostStore.get().define(new ProcessDefinition("tools", definitionId, definitionId).addActivity("prepare", "Prepare", "admin")
                .addActivity("approve", "Approve", "admin"));
        String processId = ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition(definitionId, "admin", null, "tools",
                new HashMap<>(Map.of("preparer", ""))));
        ServiceFactory.getActivityService().acceptActivity(new AcceptationDefinition(processId, activity(processId), "admin", "next"));

        run("get-last-executor-task", values("@process", processId, "task-id", "prepare", "var-to-save-login", "preparer", "vars-param", ""));

        assertEquals("admin", variable(processId, "preparer"));
    }

    @Test
    void jsonDataChooserGroupsTheQueryRowsIntoTables() throws Exception {
        String alias = unique("tools_orders");
        // DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive after this connection closes, so
        // the alias can reach the same rows later. The other options set SQL Server mode and
        // case-insensitive identifiers.
        String url = "jdbc:h2:mem:" + alias + ";DB_CLOSE_DELAY=-1;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";
        try (Connection connection = DriverManager.getConnection(url, "sa", ""); Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE orders (customer VARCHAR(50), item VARCHAR(50), qty INT)");
            statement.execute("INSERT INTO orders VALUES ('Acme', 'bolt', 10), ('Acme', 'nut', 20), ('Bosch', 'gear', 1)");
        }
        StandIn.server();
        // The alias uses the same URL and credentials, and the saved data-chooser query gets the
        // alias's name so both parameters can point at it.
        ServiceFactory.lookup(DatabaseExplorer.class).getAliasService().add(new Alias(alias, new ConnectionString(url), "sa", ""));
        sql("INSERT INTO pm_querydatachooser (name, query, parameters) VALUES ('" + alias
                + "', 'SELECT customer, item, qty FROM orders ORDER BY customer, item', NULL)");
        String processId = process(Map.of("items", new String[0], "qtys", new String[0]));

        // Rows are grouped by customer, and the item and qty columns of each group go into its
        // json-map. total counts groups, so three rows for two customers give 2, and the customer
        // sorted first by the query holds both of its items.
        DataChooserResult result = run("json-datachooser", values("@process", processId, "db-alias", alias, "querydatachooser-name", alias,
                "table_variable", "items,qtys", "column-name-to-jason", "item,qty", "column-name-to-group-data", "customer"))
                .get(DataChooserResult.class);

        assertEquals(2, result.getTotal());
        Map<String, ?> acme = result.getData().get(0);
        assertEquals("Acme", acme.get("customer"));
        assertTrue(acme.get("json-map").toString().contains("bolt") && acme.get("json-map").toString().contains("nut"), acme::toString);
    }

    /** The account processes are created under (the creator's system parameters). */
    private static void creator() throws Exception {
        // Both parameters are written again on each call, so every test that creates processes
        // starts from the same account values.
        StandIn.parameter("Bufor", "Bufor.username", "admin");
        StandIn.parameter("Bufor", "Bufor.password", "admin-password");
    }
}
