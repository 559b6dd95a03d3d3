package com.valdador.plugin.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.talrarex.struts.form.AdvanceVariableForm;
import com.talrarex.util.XpdlPackageManager;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.search.SortDirection;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.section.SectionHolder;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.CreateProcessResult;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;
import com.valdador.pwfl.workflow.search.ActivitySearchQuery;
import com.valdador.pwfl.workflow.search.ProcessSearchQuery;
import com.valdador.pwfl.workflow.search.SearchResultActionSection;

import java.io.InputStream;
import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The world the wizards work in: the package wizpkg with the process wizorder (register, the route
 * check, approve; variables ActivityId, amount, customer, owner) loaded and known to the engine,
 * its processes, the search result pages (sections) the wizards are opened from, and requests to
 * the wizard plugins as the administrator.
 */
public final class WizardsFixture {

    public static final String BASE = "com.valdador.plugin-wizards-base";
    public static final String MENU = BASE + ":menu";
    public static final String RESULTS = SearchResultActionSection.KEY;
    public static final ObjectMapper JSON = new ObjectMapper();

    private static final AtomicInteger NAMES = new AtomicInteger();
    private static boolean loaded;

    private WizardsFixture() {
    }

    /** The definition wizorder of the package wizpkg, loaded on first use. */
    public static synchronized ProcessDefinition definition() throws Exception {
        StandIn.server();
        if (!loaded) {
            Path file = Files.createTempFile("wizpkg", ".xpdl");
            try (InputStream in = WizardsFixture.class.getResourceAsStream("/wizards/wizards.xpdl")) {
                Files.write(file, in.readAllBytes());
            }
            XpdlPackageManager.getInstance().loadPackage(file.toString());
            Files.delete(file);
            ProcessDefinition definition = new ProcessDefinition("wizpkg", "wizorder", "Wizard order")
                    .addActivity("register", "Register order", "admin").addActivity("check", "Check", "admin")
                    .addActivity("approve", "Approve order", "admin");
            for (String variable : new String[] { "ActivityId", "amount", "customer", "owner" }) {
                definition.addVariable(variable, "");
            }
            HostStore.get().define(definition);
            loaded = true;
        }
        return HostStore.get().processDefinitions().get("wizorder");
    }

    /** A started wizorder process of the customer; its first activity (register, admin's) is open. */
    public static CreateProcessResult process(String customer) throws Exception {
        definition();
        Map<String, Object> variables = new HashMap<>();
        variables.put("customer", customer);
        variables.put("amount", "10");
        return ServiceFactory.getProcessService().createProcessWithResult(
                new ProcessBuilderDefinition("wizorder", "admin", null, "wizpkg", variables));
    }

    /** Accepts the process's open activities (as admin) until it is completed. */
    public static void complete(String processId) {
        for (List<Activity> open = open(processId); !open.isEmpty(); open = open(processId)) {
            ServiceFactory.getActivityService().acceptActivity(new AcceptationDefinition(processId, open.get(0).getActivityId(), "admin", "accept"));
        }
    }

    public static List<Activity> open(String processId) {
        return ServiceFactory.getActivityService().getOpenActivitiesForProcess(processId);
    }

    /** A name no other test uses. */
    public static String unique(String prefix) {
        return prefix + NAMES.incrementAndGet();
    }

    /** A search field: shown when active, selecting by its value when it has one. */
    public static AdvanceVariableForm field(String name, String value, boolean active) {
        AdvanceVariableForm field = new AdvanceVariableForm();
        field.setName(name);
        field.setViewname(name);
        field.setValue(value);
        field.setActive(active);
        return field;
    }

    /** The result page of a process search by the fields, kept under a new search id; returns the id. */
    public static String processSearch(AdvanceVariableForm... fields) {
        return keep(new SearchResultActionSection(new ProcessSearchQuery("admin", fields, null, SortDirection.ASC), null));
    }

    /** The result page of an activity search by the fields, kept under a new search id; returns the id. */
    public static String activitySearch(AdvanceVariableForm... fields) {
        return keep(new SearchResultActionSection(new ActivitySearchQuery("admin", fields, null, SortDirection.ASC), null));
    }

    private static String keep(SearchResultActionSection section) {
        String searchId = unique("search-");
        ServiceFactory.lookup(SectionHolder.class).save(section, searchId);
        return searchId;
    }

    /** The menu entry key of a wizard's entry. */
    public static String entry(String wizard, String key) {
        return MENU + "-" + wizard + "-" + key;
    }

    /** Starts the wizard from the search result page with the configuration; returns the execution's final state. */
    public static JsonNode execute(String wizard, String entry, String searchId, Object config) throws Exception {
        HttpResponse<String> started = Http.plugin("POST", BASE, "wizard/" + wizard + "/execute?section=" + RESULTS
                + "&menuEntryKey=" + encode(entry(wizard, entry)) + "&searchId=" + searchId, JSON.writeValueAsString(config));
        assertEquals(200, started.statusCode(), started::body);
        for (int i = 0; i < 200; i++) {
            JsonNode state = json("GET", BASE, "wizard/execution/status/" + started.body(), null);
            if (state.get("finished").asBoolean()) {
                return state;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("The execution " + started.body() + " does not finish");
    }

    /** The status of the task (its id) in a finished execution. */
    public static String status(JsonNode execution, String taskId) {
        return execution.get("executionState").get(taskId).get("status").asText();
    }

    /** A request to the plugin as the administrator, answered 200 with JSON. */
    public static JsonNode json(String method, String key, String path, String json) throws Exception {
        HttpResponse<String> response = Http.plugin(method, key, path, json);
        assertEquals(200, response.statusCode(), response::body);
        return JSON.readTree(response.body());
    }

    public static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /** A user of the server (created when missing) with the password "pw". */
    public static User user(String login) throws Exception {
        User user = ServiceFactory.getUserService().getUser(login);
        if (user == null) {
            user = new User(login, "pw");
            user.setFirstName(login.substring(0, 1).toUpperCase() + login.substring(1));
            user.setLastName("Nowak");
            ServiceFactory.getUserService().createUser(user, new ArrayList<Long>(), new ArrayList<Long>());
        }
        return ServiceFactory.getUserService().getUser(login);
    }

    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new java.util.LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    public static void assertSuccess(JsonNode response) {
        assertTrue(response.get("success").asBoolean(), response::toString);
    }
}
