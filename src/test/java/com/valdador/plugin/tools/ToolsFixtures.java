package com.valdador.plugin.tools;

import static org.junit.jupiter.api.Assertions.assertTrue;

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
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The world the tools plugin's jobs run in: processes, documents and users of the running start.
 */
final class ToolsFixtures {

    static final String KEY = "com.valdador.plugin-tools";

    private static final AtomicInteger NAMES = new AtomicInteger();

    private ToolsFixtures() {
    }

    /** A name no other test uses. */
    static String unique(String prefix) {
        return prefix + NAMES.incrementAndGet();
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

    /** A started process of a definition of its own (one activity, "task") with the variables; its id. */
    static String process(Map<String, Object> variables) throws Exception {
        StandIn.server();
        String id = unique("tools_proc");
        HostStore.get().define(new ProcessDefinition("tools", id, id).addActivity("task", "Task", "admin"));
        return ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition(id, "admin", null, "tools",
                new HashMap<>(variables)));
    }

    static String activity(String processId) {
        return ServiceFactory.getActivityService().getOpenActivitiesForProcess(processId).get(0).getActivityId();
    }

    static Object variable(String processId, String id) {
        return ServiceFactory.getProcessService().getProcessContext(processId).get(id);
    }

    /** A document class of a name of its own with text indexes of the given names. */
    static DocumentClass documentClass(String name, String... indexes) throws Exception {
        StandIn.server();
        DocumentClass documentClass = new DocumentClass();
        documentClass.setName(unique(name + " "));
        for (String index : indexes) {
            documentClass.addIndex(new DocumentClassIndex(null, index, IndexType.STRING));
        }
        HostStore.get().add(documentClass);
        return documentClass;
    }

    /** Archives the content as a document of the class, attached to the process (and its open activity) when one is given. */
    static WfDocument document(DocumentClass documentClass, String fileName, byte[] content, String processId) {
        DocumentDefinition definition = new DocumentDefinition();
        definition.setDocumentClassId(documentClass.getId());
        definition.setFileName(fileName);
        definition.setUserName("admin");
        definition.setInputStream(new ByteArrayInputStream(content));
        definition.setIndexes(new HashMap<>());
        if (processId != null) {
            definition.setProcessId(processId);
            definition.setActivityId(activity(processId));
        }
        return ServiceFactory.getDocumentService().addDocument(definition);
    }

    /** A user (created when missing) with an e-mail address, in the groups (created when missing). */
    static User user(String login, String email, String... groups) throws Exception {
        StandIn.server();
        User user = ServiceFactory.getUserService().getUser(login);
        if (user == null) {
            user = new User(login, "pw");
            user.setEmail(email);
            user.setFirstName("Jan");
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
        assertTrue(result.isSuccessful(), () -> {
            java.io.StringWriter trace = new java.io.StringWriter();
            if (result.getError() != null) {
                result.getError().printStackTrace(new java.io.PrintWriter(trace));
            }
            return result + "\n" + trace;
        });
        return result;
    }

    static Map<String, String> values(String... keysAndValues) {
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return values;
    }
}
