/*
 * Drives the QA Utils plugin's startup work. Its PluginHook reads JSON files under home/QAUtils to
 * set system parameters and create tables. The post OSGi startup hook records a first run. The
 * "init-config-scheduled-task" reads files from directories passed to it as parameters. The tests
 * write files with write, seed parameters through StandIn.parameter, and read results back through
 * the system parameter service or by counting rows with count. home is set once after the server
 * starts, and every test depends on that.
 */
package com.valdador.plugin.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.plugin.framework.support.PluginHook;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.core.PlusworkflowPostOsgiStartupHook;
import com.valdador.pwfl.database.DataSourceFactory;
import com.valdador.pwfl.hook.HookRegistry;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.translation.ImportCustomTranslationsService;
import com.valdador.pwfl.util.ServiceFactory;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The QA Utils hooks and scheduled task over the files of home/QAUtils/&lt;kind&gt; (or the
 * directories given to the task).
 */
class QaUtilsJobsTest {

    static final String KEY = "com.valdador.plugin-qa-utils";

    /**
     * Set by home() before any test runs; null until then.
     */
    static Path home;

    @BeforeAll
    static void home() throws Exception {
        StandIn.server();
        // Path.of throws NullPointerException if "plusworkflow.home" is not set when this runs.
        home = Path.of(System.getProperty("plusworkflow.home"), "QAUtils");
    }

    static void parameter(String key, String value) throws Exception {
        StandIn.parameter("QA", key, value);
    }

    static String value(String key) {
        return ServiceFactory.getSystemParameterService().getParameter(key).getValueString();
    }

    /**
     * Missing parent directories such as sysparam/ or database/ are created first; writeString
     * replaces an existing file.
     */
    static void write(Path file, String content) throws Exception {
        Files.createDirectories(file.getParent());
        Files.writeString(file, content, StandardCharsets.UTF_8);
    }

    /**
     * Expects a query with at least one row and a numeric first column, such as COUNT(*); getInt
     * throws when there is no row. The connection and result set are closed by the try.
     */
    static int count(String sql) throws Exception {
        try (Connection connection = DataSourceFactory.getDataSource().getConnection();
                ResultSet result = connection.createStatement().executeQuery(sql)) {
            result.next();
            return result.getInt(1);
        }
    }

    @Test
    void pluginHookSetsParametersAndCreatesTablesFromItsFiles() throws Exception {
        // A known starting value lets the assertion tell that the hook changed it.
        parameter("QA_HOOK_PARAM", "before");
        // Three entries: a change, a key with no such parameter, and an entry limited by
        // dbTypeList to ORACLE. The expected "after" shows the unknown key does not stop the run
        // and the ORACLE-only entry is not applied on this database.
        write(home.resolve("sysparam/params.json"), "[{\"paramKey\": \"QA_HOOK_PARAM\", \"newValue\": \"after\"},"
                + " {\"paramKey\": \"QA_NO_SUCH_PARAM\", \"newValue\": \"x\"},"
                + " {\"paramKey\": \"QA_HOOK_PARAM\", \"newValue\": \"oracle only\", \"dbTypeList\": [\"ORACLE\"]}]");
        // Defines qa_orders with an integer primary key "id" and a nullable text "label".
        write(home.resolve("database/tables.json"), "[{\"tableName\": \"qa_orders\", \"tableColumns\": ["
                + "{\"name\": \"id\", \"dataType\": \"INTEGER\", \"primaryKey\": true},"
                + "{\"name\": \"label\", \"dataType\": \"TEXT\", \"nullable\": true}]}]");
        // The files are deleted in finally, so a failing start leaves nothing behind in the shared
        // home for other tests.
        try {
            ((PluginHook) StandIn.plugin(KEY).getContext().getBean("pluginHook")).start();
        } finally {
            Files.delete(home.resolve("sysparam/params.json"));
            Files.delete(home.resolve("database/tables.json"));
        }
        assertEquals("after", value("QA_HOOK_PARAM"));
        // A count of zero shows the table exists and is empty; a missing table would make the
        // query throw instead.
        assertEquals(0, count("SELECT COUNT(*) FROM qa_orders"));
    }

    @Test
    void postOsgiStartupRunsTheFirstRunOnce() throws Exception {
        // Calling postOsgiStartup twice and finding a single row in pm_qa_utils_first_run shows
        // the second call does not repeat the first run.
        PlusworkflowPostOsgiStartupHook hooks = new HookRegistry().invoke(PlusworkflowPostOsgiStartupHook.class);
        hooks.postOsgiStartup();
        hooks.postOsgiStartup();
        assertEquals(1, count("SELECT COUNT(*) FROM pm_qa_utils_first_run"));
        // the first run touches no licence: the plugin stays as the framework left it
        assertTrue(!StandIn.plugin(KEY).hasValidLicense());
    }

    @Test
    void scheduledTaskReadsTheGivenDirectoryAndSkipsFilesItCannotRead() throws Exception {
        parameter("QA_TASK_PARAM", "before");
        // Temporary directories keep these files apart from home/QAUtils, so the task reads only
        // what the test passes to it.
        Path directory = Files.createTempDirectory("qa-sysparam");
        // The malformed file sits beside a valid one; a successful run with the valid value
        // applied shows the task goes on past the file it cannot parse.
        write(directory.resolve("a-broken.json"), "{ not json");
        write(directory.resolve("b-params.json"), "[{\"paramKey\": \"QA_TASK_PARAM\", \"newValue\": \"from task\"}]");
        Path translations = Files.createTempDirectory("qa-translations");
        // The translation file lies in a custom subdirectory of the directory given to the task.
        write(translations.resolve("custom/labels.json"), "{\"pl\": {\"qa.task.label\": \"Etykieta\"}}");
        // "init-sysparam" and "init-translations" point the task at the two directories.
        InvocationResult result = StandIn.run("init-config-scheduled-task",
                Map.of("init-sysparam", directory.toString(), "init-translations", translations.toString()));
        // The run's error is the failure message, so a failed run shows its cause.
        assertTrue(result.isSuccessful(), String.valueOf(result.getError()));
        assertEquals("from task", value("QA_TASK_PARAM"));
        // path returns a missing node rather than null, so imported entries without "pl" or
        // "qa.task.label" just fail to match instead of throwing.
        assertTrue(new ImportCustomTranslationsService().getImported().stream()
                .anyMatch(imported -> "Etykieta".equals(imported.path("pl").path("qa.task.label").asText())));
    }
}
