/*
 * Tests the archive tools plugin against the running server: the view list endpoint that feeds the
 * task's view picker, and the process.delete-process task that removes the processes a search view
 * selects. The private helpers build fixtures directly. view inserts search view rows by SQL,
 * definition creates a one-activity process definition on first use and reuses it, process starts
 * an instance with no variables, and document archives a small text file attached to a process.
 * The delete tests first build processes and documents, then point a view at their definition and
 * run the task by its id with string parameters.
 */
package com.valdador.plugin.plusarchivetools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.io.ByteArrayInputStream;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The archive tools: the search views offered to the task's view picker, and the task deleting the processes of a
 * view.
 */
class ArchiveToolsTest {

    /**
     * Plugin key used to address the archive tools endpoints through Http.plugin.
     */
    private static final String KEY = "com.valdador.plugin-plusarchivetools";

    @Test
    void viewPickerFiltersByNameSortsAndPages() throws Exception {
        // "ykk" is contained in all three names whatever the case of the P. The expected order
        // Alpha, beta, zeta puts lower-case "pykk Alpha" first, so sorting ignores case.
        view("Pykk zeta", null);
        view("pykk Alpha", null);
        view("Pykk beta", null);
        HttpResponse<String> all = Http.plugin("GET", KEY, "view/all?query=ykk", null);
        assertEquals(200, all.statusCode(), all.body());
        assertTrue(all.body().indexOf("pykk Alpha") < all.body().indexOf("Pykk beta")
                && all.body().indexOf("Pykk beta") < all.body().indexOf("Pykk zeta"), all.body());
        // "Pykk" matches only the two names with a capital P, so total is 2 and the filter
        // respects case. Sorted, they are beta then zeta, and start=1 with limit=1 returns only
        // zeta.
        HttpResponse<String> page = Http.plugin("GET", KEY, "view/all?query=Pykk&start=1&limit=1", null);
        assertTrue(page.body().contains("\"total\":2"), page.body());
        assertTrue(page.body().contains("Pykk zeta") && !page.body().contains("Pykk beta"), page.body());
    }

    @Test
    void deletesTheViewsProcessesAndTheirOwnDocumentsOnly() throws Exception {
        // Two processes of archtools-delete fall in the view, while kept belongs to another
        // definition. own belongs only to first; shared is created for second and then also
        // attached to kept.
        ProcessDefinition definition = definition("archtools-delete");
        String first = process(definition);
        String second = process(definition);
        String kept = process(definition("archtools-keep"));
        DocumentClass documentClass = new DocumentClass();
        documentClass.setName("ArchTools documents");
        HostStore.get().add(documentClass);
        WfDocument own = document(documentClass, first);
        WfDocument shared = document(documentClass, second);
        // This extra attachment gives shared a process outside the view. The test expects it to
        // survive while own is deleted with its process.
        ServiceFactory.getDocumentService().attachDocumentToProcess(shared.getId(), documentClass.getId(), "admin", kept, null);
        long viewId = view("ArchTools delete view", "archtools-delete");

        // Age 0 and time 0 let processes that have just started qualify. processes-per-cycle is 1,
        // yet both matching processes are expected to be gone after this single run.
        InvocationResult result = StandIn.run("process.delete-process", Map.of("choose-view", String.valueOf(viewId),
                "delete-docs", "true", "time-of-task", "0", "age-of-process", "0", "processes-per-cycle", "1"));

        assertTrue(result.isSuccessful(), result::toString);
        assertEquals("Processes belonging to the view have been removed", result.getReturned());
        assertNull(ServiceFactory.getProcessService().getProcess(first));
        assertNull(ServiceFactory.getProcessService().getProcess(second));
        assertNotNull(ServiceFactory.getProcessService().getProcess(kept));
        assertNull(FinderFactory.getDocumentFinder().getDocument(own.getId(), documentClass.getId()));
        assertNotNull(FinderFactory.getDocumentFinder().getDocument(shared.getId(), documentClass.getId()));
    }

    @Test
    void keepsProcessesYoungerThanTheAgeAndRejectsANegativeTime() throws Exception {
        // The process is only moments old, so an age of 5 excludes it and the task reports "No
        // processes found" rather than failing.
        String young = process(definition("archtools-young"));
        long viewId = view("ArchTools young view", "archtools-young");

        InvocationResult result = StandIn.run("process.delete-process", Map.of("choose-view", String.valueOf(viewId),
                "delete-docs", "false", "time-of-task", "0", "age-of-process", "5", "processes-per-cycle", "0"));
        assertEquals("No processes found", result.getReturned(), result::toString);
        assertNotNull(ServiceFactory.getProcessService().getProcess(young));

        // A time-of-task of -1 fails validation with a "-1 is smaller than 0." message and leaves
        // the process in place.
        InvocationResult negative = StandIn.run("process.delete-process", Map.of("choose-view", String.valueOf(viewId),
                "delete-docs", "false", "time-of-task", "-1", "age-of-process", "0", "processes-per-cycle", "0"));
        assertFalse(negative.isSuccessful());
        assertTrue(String.valueOf(negative.getError()).contains("-1 is smaller than 0."), negative::toString);
        assertNotNull(ServiceFactory.getProcessService().getProcess(young));
    }

    /** A public search view; with a definition id it selects that definition's processes (and has a procStart field). */
    private static long view(String name, String processDefId) throws Exception {
        // Makes sure the server and its database are up before the direct SQL below.
        StandIn.server();
        try (Connection connection = HostDatabase.dataSource().getConnection()) {
            long id;
            // RETURN_GENERATED_KEYS makes the new view's id readable from the first generated-key
            // column.
            try (PreparedStatement insert = connection.prepareStatement(
                    "INSERT INTO pm_usersearchview (viewname, username, ispublic) VALUES (?, 'admin', TRUE)", Statement.RETURN_GENERATED_KEYS)) {
                insert.setString(1, name);
                insert.executeUpdate();
                try (ResultSet keys = insert.getGeneratedKeys()) {
                    keys.next();
                    id = keys.getLong(1);
                }
            }
            // Without a definition id the view has no criteria rows. With one, two rows are added
            // at positions 0 and 1: procDefId holding the id and procStart holding an empty value.
            // The same statement is reused, and only the name, value and position change between
            // the two executes.
            if (processDefId != null) {
                try (PreparedStatement field = connection.prepareStatement(
                        "INSERT INTO pm_advancesearchvariables (viewid, name, \"value\", position) VALUES (?, ?, ?, ?)")) {
                    field.setLong(1, id);
                    field.setString(2, "procDefId");
                    field.setString(3, processDefId);
                    field.setInt(4, 0);
                    field.executeUpdate();
                    field.setString(2, "procStart");
                    field.setString(3, "");
                    field.setInt(4, 1);
                    field.executeUpdate();
                }
            }
            return id;
        }
    }

    /**
     * Looks the id up first, so repeated calls share one definition instead of defining it again.
     */
    private static ProcessDefinition definition(String id) throws Exception {
        StandIn.server();
        ProcessDefinition definition = HostStore.get().processDefinitions().get(id);
        if (definition == null) {
            definition = new ProcessDefinition("archtools", id, id);
            definition.addActivity("step", "step", "admin");
            HostStore.get().define(definition);
        }
        return definition;
    }

    private static String process(ProcessDefinition definition) {
        // Starts the process as admin in the definition's package, with an empty variable map.
        return ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition(definition.getProcessDefinitionId(), "admin",
                null, definition.getPackageId(), new HashMap<>()));
    }

    private static WfDocument document(DocumentClass documentClass, String processId) {
        DocumentDefinition definition = new DocumentDefinition();
        definition.setDocumentClassId(documentClass.getId());
        // The file is named after the process and its content is the process id. setProcessId
        // attaches the new document to that process.
        definition.setFileName(processId + ".txt");
        definition.setUserName("admin");
        definition.setInputStream(new ByteArrayInputStream(processId.getBytes(StandardCharsets.UTF_8)));
        definition.setProcessId(processId);
        return ServiceFactory.getDocumentService().addDocument(definition);
    }
}
