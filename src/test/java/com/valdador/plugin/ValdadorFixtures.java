package com.valdador.plugin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.dbexplorer.DatabaseExplorer;
import com.valdador.dbexplorer.alias.Alias;
import com.valdador.dbexplorer.database.ConnectionString;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.IndexType;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.ProcessIndex;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The world the jobs of the Valdador plugin (009, 010, 014, 015, 018) run in: the server's tables, processes, documents,
 * users, and the outside databases the administrator reaches through database aliases.
 */
final class ValdadorFixtures {

    private static final AtomicInteger NAMES = new AtomicInteger();

    private ValdadorFixtures() {
    }

    /** Runs statements on the server's database. */
    static void sql(String... statements) throws Exception {
        StandIn.server();
        try (Connection connection = HostDatabase.dataSource().getConnection(); Statement statement = connection.createStatement()) {
            for (String sql : statements) {
                statement.execute(sql);
            }
        }
    }

    /** The rows of a query on the server's database, each a map by column label. */
    static List<Map<String, Object>> rows(String query) throws Exception {
        try (Connection connection = HostDatabase.dataSource().getConnection(); Statement statement = connection.createStatement();
                ResultSet rows = statement.executeQuery(query)) {
            List<Map<String, Object>> result = new ArrayList<>();
            ResultSetMetaData meta = rows.getMetaData();
            while (rows.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    row.put(meta.getColumnLabel(i).toLowerCase(), rows.getObject(i));
                }
                result.add(row);
            }
            return result;
        }
    }

    /**
     * An outside database (SQL Server, with schema dbo) the administrator defines an alias of this name for; its
     * tables are made by the statements.
     */
    static void outsideDatabase(String alias, String... statements) throws Exception {
        outsideDatabaseNamed(alias, "outside_" + alias, statements);
    }

    /** As outsideDatabase(...), for a database of the given name (statements may name it as their catalog). */
    static void outsideDatabaseNamed(String alias, String database, String... statements) throws Exception {
        StandIn.server();
        String url = outsideUrl(database);
        try (Connection connection = java.sql.DriverManager.getConnection(url, "sa", ""); Statement statement = connection.createStatement()) {
            statement.execute("CREATE SCHEMA IF NOT EXISTS dbo");
            for (String sql : statements) {
                statement.execute(sql);
            }
        }
        ServiceFactory.lookup(DatabaseExplorer.class).getAliasService().add(new Alias(alias, new ConnectionString(url), "sa", ""));
    }

    static String outsideUrl(String database) {
        return "jdbc:h2:mem:" + database + ";DB_CLOSE_DELAY=-1;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";
    }

    /** Runs statements on an outside database made by outsideDatabaseNamed(...). */
    static void outsideSql(String database, String... statements) throws Exception {
        try (Connection connection = java.sql.DriverManager.getConnection(outsideUrl(database), "sa", ""); Statement statement = connection.createStatement()) {
            for (String sql : statements) {
                statement.execute(sql);
            }
        }
    }

    /** Defines the process definition (once) with activities in the given order, each performed by admin. */
    static ProcessDefinition definition(String packageId, String processDefId, String... activityDefIds) {
        ProcessDefinition definition = HostStore.get().processDefinitions().get(processDefId);
        if (definition == null) {
            definition = new ProcessDefinition(packageId, processDefId, processDefId);
            for (String activity : activityDefIds) {
                definition.addActivity(activity, activity, "admin");
            }
            HostStore.get().define(definition);
        }
        return definition;
    }

    /** As definition(...), with process indexes (shown in the server's pm_idx_ table of the definition). */
    static ProcessDefinition indexedDefinition(String packageId, String processDefId, String[] indexes, String... activityDefIds) {
        ProcessDefinition definition = HostStore.get().processDefinitions().get(processDefId);
        if (definition == null) {
            definition = new ProcessDefinition(packageId, processDefId, processDefId);
            for (String activity : activityDefIds) {
                definition.addActivity(activity, activity, "admin");
            }
            for (String index : indexes) {
                definition.addIndex(new ProcessIndex(index, index, com.valdador.pwfl.workflow.process.IndexType.STRING, false));
            }
            HostStore.get().define(definition);
        }
        return definition;
    }

    /** A started process of the definition with the variables; its first activity is open. */
    static String process(ProcessDefinition definition, Map<String, Object> variables) {
        return ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition(definition.getProcessDefinitionId(), "admin",
                null, definition.getPackageId(), new HashMap<>(variables)));
    }

    /** The open activities of the process. */
    static List<Activity> open(String processId) {
        return ServiceFactory.getActivityService().getOpenActivitiesForProcess(processId);
    }

    static String activity(String processId) {
        return open(processId).get(0).getActivityId();
    }

    static Map<String, Object> context(String processId) {
        return ServiceFactory.getProcessService().getProcessContext(processId);
    }

    /** A document class with text indexes of the given names; a fresh one each call (the name gets a suffix when taken). */
    static DocumentClass documentClass(String name, String... indexes) {
        DocumentClass documentClass = new DocumentClass();
        documentClass.setName(ServiceFactory.getDocumentClassService().getDocumentClass(name) == null ? name : name + " " + NAMES.incrementAndGet());
        for (String index : indexes) {
            documentClass.addIndex(new DocumentClassIndex(null, index, IndexType.STRING));
        }
        HostStore.get().add(documentClass);
        return documentClass;
    }

    /** The id of the class's index of this name. */
    static Long index(DocumentClass documentClass, String name) {
        return documentClass.getIndexes().stream().filter(index -> index.getName().equals(name)).findFirst().orElseThrow().getId();
    }

    /** Archives a document of the class (attached to the activity when one is given) with index values by index name. */
    static WfDocument document(DocumentClass documentClass, String processId, String activityId, String fileName, String user,
            Map<String, Object> indexes) {
        DocumentDefinition definition = new DocumentDefinition();
        definition.setDocumentClassId(documentClass.getId());
        definition.setFileName(fileName);
        definition.setUserName(user);
        definition.setInputStream(new ByteArrayInputStream(("content of " + fileName).getBytes(StandardCharsets.UTF_8)));
        definition.setProcessId(processId);
        definition.setActivityId(activityId);
        Map<Long, Object> values = new HashMap<>();
        indexes.forEach((name, value) -> values.put(index(documentClass, name), value));
        definition.setIndexes(values);
        return ServiceFactory.getDocumentService().addDocument(definition);
    }

    /** A user of the groups (created when missing), with an e-mail address. */
    static User user(String login, String email, String... groups) throws Exception {
        User user = ServiceFactory.getUserService().getUser(login);
        if (user == null) {
            user = new User(login, "pw");
            user.setEmail(email);
            user.setFirstName(login.substring(0, 1).toUpperCase() + login.substring(1));
            user.setLastName("Nowak");
            ServiceFactory.getUserService().createUser(user, new ArrayList<Long>(), new ArrayList<Long>());
        }
        for (String group : groups) {
            if (ServiceFactory.getUserService().getGroup(group) == null) {
                ServiceFactory.getUserService().createGroup(new UserGroup(group));
            }
            ServiceFactory.getUserService().addUserToGroup(login, group);
        }
        return ServiceFactory.getUserService().getUser(login);
    }

    /** Runs a component through the start's run command and requires it to succeed. */
    static InvocationResult run(String id, Map<String, String> values) throws Exception {
        InvocationResult result = StandIn.run(id, values);
        assertTrue(result.isSuccessful(), result::toString);
        return result;
    }

    static Map<String, String> values(String... keysAndValues) {
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return values;
    }

    /** A name no other test uses. */
    static String unique(String prefix) {
        return prefix + NAMES.incrementAndGet();
    }
}
