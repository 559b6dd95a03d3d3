package com.valdador.plugin.administrationtools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.plugin.framework.PluginFramework;
import com.valdador.pwfl.administration.configuration.Category;
import com.valdador.pwfl.administration.configuration.ParameterType;
import com.valdador.pwfl.administration.configuration.SystemParameter;
import com.valdador.pwfl.administration.configuration.SystemParameterService;
import com.valdador.pwfl.administration.structure.OrganizationalUnitFinder;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.structure.PositionFinder;
import com.valdador.pwfl.administration.structure.Role;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.net.http.HttpResponse;
import java.sql.Connection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AdministrationToolsTest {

    /**
     * The plugin key Http.plugin needs to reach this plugin's controllers.
     */
    static final String KEY = "com.valdador.plugin-administrationtools";

    static UserService users;

    @BeforeAll
    static void server() throws Exception {
        StandIn.server();
        users = ServiceFactory.getUserService();
    }

    /**
     * Arguments alternate name, value. An odd count throws ArrayIndexOutOfBoundsException when the
     * last name is read, and no arguments give an empty map, as for System.dbType.
     */
    static InvocationResult run(String id, String... namesAndValues) throws Exception {
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            values.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return StandIn.run(id, values);
    }

    /**
     * Loads the user with its groups association and returns the group names as a set, so order
     * does not matter in the asserts.
     */
    static Set<String> groupsOf(String login) {
        return new UserFinder().findByUserName(login, "groups").getGroups().stream().map(UserGroup::getName)
                .collect(Collectors.toSet());
    }

    /** The values of a new user of create-user, for the given login and groups. */
    static String[] newUser(String login, String groups) {
        // The array alternates name and value; index 7 holds the e-mail and index 15 the
        // sendActivationLinkToUser flag, which createUserChecksItsRequiredValues overwrites.
        return new String[] { "login", login, "firstname", "Jan", "lastname", "Nowak", "email", login + "@example.com",
                "password", "secret", "groups", groups, "positionSymbols", "[]", "sendActivationLinkToUser", "false",
                "existingUserModification", "false" };
    }

    @Test
    void createUserCreatesTheUserInItsGroupsCreatingMissingGroups() throws Exception {
        // The JSON group list holds " at-sales " and an empty entry; the test expects the name
        // trimmed, the empty entry dropped and the missing group created.
        InvocationResult result = run("APPLICATION:create-user", newUser("at.jnowak", "[\" at-sales \",\"\"]"));

        assertTrue(result.isSuccessful(), result::toString);
        User user = users.getUser("at.jnowak");
        assertEquals("Nowak", user.getLastName());
        assertEquals("at.jnowak@example.com", user.getEmail());
        assertEquals(Set.of("at-sales"), groupsOf("at.jnowak"));
    }

    @Test
    void createUserModifiesAnExistingUserByItsSavingSettings() throws Exception {
        // Makes at.amod in at-mod-a first, so the next run goes down the modification path.
        assertTrue(run("APPLICATION:create-user", newUser("at.amod", "at-mod-a")).isSuccessful());
        Map<String, String> values = new LinkedHashMap<>();
        String[] user = newUser("at.amod", "at-mod-b");
        for (int i = 0; i < user.length; i += 2) {
            values.put(user[i], user[i + 1]);
        }
        // Each field takes its own SavingSettings key. OVERWRITE takes the new last name, APPEND
        // adds at-mod-b to the existing groups, and IGNORE (set below) keeps the old e-mail
        // although a new one is given.
        values.putAll(Map.of("lastname", "Changed", "email", "other@example.com", "existingUserModification", "true",
                "lastNameSavingSettings", "OVERWRITE", "groupNamesSavingSettings", "APPEND"));
        for (String setting : new String[] { "firstName", "number", "password", "email", "positionSymbols", "language",
                "ssoLoginOnly", "isAnonymousUser" }) {
            values.put(setting + "SavingSettings", "IGNORE");
        }

        // Runs the same component under the VARIABLE_SETTER: id instead of APPLICATION: and
        // expects the same effect.
        InvocationResult result = StandIn.run("VARIABLE_SETTER:create-user", values);

        assertTrue(result.isSuccessful(), result::toString);
        assertEquals("Changed", users.getUser("at.amod").getLastName());
        assertEquals("at.amod@example.com", users.getUser("at.amod").getEmail());
        assertEquals(Set.of("at-mod-a", "at-mod-b"), groupsOf("at.amod"));

        // Setting values are case-sensitive: lower-case "overwrite" is refused, and the message
        // names the offending key.
        values.put("emailSavingSettings", "overwrite");
        assertEquals("Invalid user parameter saving settings: emailSavingSettings",
                StandIn.run("APPLICATION:create-user", values).getError().getMessage());
    }

    @Test
    void createUserChecksItsRequiredValues() throws Exception {
        // A login of only whitespace counts as empty.
        assertEquals("Login parameter is empty", run("APPLICATION:create-user", newUser(" ", "g")).getError().getMessage());
        String[] withLink = newUser("at.link", "g");
        // An empty e-mail is refused only because index 15 now asks for an activation e-mail.
        withLink[7] = "";
        withLink[15] = "true";
        assertEquals("The e-mail address must be completed if an activation e-mail is to be sent.",
                run("APPLICATION:create-user", withLink).getError().getMessage());
        // A list whose only entry is blank counts as empty, and the failed run leaves no user
        // behind.
        assertEquals("Group list is empty. At least one group must be added.",
                run("APPLICATION:create-user", newUser("at.nogroup", "[\" \"]")).getError().getMessage());
        assertNull(users.getUser("at.nogroup"));
    }

    @Test
    void createGroupCreatesEachNewGroupOnce() throws Exception {
        // at-g1 appears twice; descriptions pair with names by position. The test expects the
        // first pairing, "First", to stay and "Again" not to replace it.
        InvocationResult result = run("APPLICATION:create-group", "name", "at-g1,at-g2,at-g1", "description", "First,Second,Again");

        assertTrue(result.isSuccessful(), result::toString);
        assertEquals("First", users.getGroup("at-g1").getDescription());
        assertEquals("Second", users.getGroup("at-g2").getDescription());
    }

    @Test
    void addUserToGroupAndRemoveUserFromGroup() throws Exception {
        users.createGroup(new UserGroup("at-base"));
        users.createUser(new User("at.u1", "pw"), "at-base");
        users.createUser(new User("at.u2", "pw"), "at-base");

        // at.u1 is named both as login and in userLogins, and at-extra is created because it does
        // not exist yet and createGroupIfNotExist is true.
        InvocationResult added = run("APPLICATION:add-user-to-group", "login", "at.u1", "userLogins", "at.u2,at.u1",
                "groupNames", "at-extra", "createGroupIfNotExist", "true");
        assertTrue(added.isSuccessful(), added::toString);
        assertEquals(Set.of("at-base", "at-extra"), groupsOf("at.u1"));
        assertEquals(Set.of("at-base", "at-extra"), groupsOf("at.u2"));

        // Removing at.u1 from a group it does not belong to must not make the run fail.
        InvocationResult removed = run("APPLICATION:remove-user-from-group", "userLogins", "at.u1",
                "groupNames", "at-extra,at-not-a-member");
        assertTrue(removed.isSuccessful(), removed::toString);
        assertEquals(Set.of("at-base"), groupsOf("at.u1"));

        // With an unknown login, the run fails with the user's name in the message.
        InvocationResult unknown = run("APPLICATION:add-user-to-group", "login", "at.nobody", "userLogins", "[]",
                "groupNames", "at-base", "createGroupIfNotExist", "false");
        assertEquals("User \"at.nobody\" not exist", unknown.getError().getMessage());
    }

    @Test
    void removeGroupRemovesGroupsAndReportsTheFailures() throws Exception {
        users.createGroup(new UserGroup("at-old"));
        // The process exists only to hold the status variable. It starts as "" so the task has a
        // variable to write to.
        HostStore.get().define(new ProcessDefinition("at", "at_proc", "Admin").addActivity("work", "Work", "admin"));
        String process = ServiceFactory.getProcessService().createProcess(
                new ProcessBuilderDefinition("at_proc", "admin", null, "at", new HashMap<>(Map.of("status", ""))));

        // at-old exists and at-missing does not. The run still succeeds, and the failed name is
        // reported through status.
        InvocationResult result = run("APPLICATION:remove-group", "@process", process, "names", "at-old,at-missing",
                "statusVariable", "status");

        assertTrue(result.isSuccessful(), result::toString);
        assertNull(users.getGroup("at-old"));
        String status = (String) ServiceFactory.getProcessService().getProcessContext(process).get("status");
        assertTrue(status.contains("at-missing"), status);
    }

    @Test
    void createOrganizationUnitUnderItsParent() throws Exception {
        // Both units are made in one call; positions pair name, symbol and parent. The second
        // unit's parent is AT-S, made earlier in the same call.
        InvocationResult result = run("APPLICATION:create-organization-unit", "name", "Sales,Field sales", "symbol", "AT-S,AT-FS",
                "overridingUnitSymbol", "[\"\",\"AT-S\"]", "managerialPositionSymbol", "[\"\",\"\"]");

        assertTrue(result.isSuccessful(), result::toString);
        assertEquals("AT-S", new OrganizationalUnitFinder().findBySymbol("AT-FS").getHigherOrganizationalUnit().getSymbol());

        // A parent symbol that does not exist fails the run with the message below.
        InvocationResult badParent = run("APPLICATION:create-organization-unit", "name", "X", "symbol", "AT-X",
                "overridingUnitSymbol", "AT-NONE", "managerialPositionSymbol", "[\"\"]");
        assertEquals("Incorrect overriding position symbol", badParent.getError().getMessage());
    }

    @Test
    void createPositionAndUpdateItsRoles() throws Exception {
        try (Connection connection = HostDatabase.dataSource().getConnection()) {
            // Role symbols take the form packageId:procDefId:roleId, so both roles are inserted
            // directly for the at package and at_proc.
            connection.createStatement().execute("INSERT INTO pm_roles (roleid, rolename, packageid, processdefid) "
                    + "VALUES ('approver', 'Approver', 'at', 'at_proc'), ('clerk', 'Clerk', 'at', 'at_proc')");
        }
        // Creates the AT-FIN unit that the position is placed in; the outcome is not asserted.
        run("APPLICATION:create-organization-unit", "name", "Finance", "symbol", "AT-FIN", "overridingUnitSymbol", "[\"\"]",
                "managerialPositionSymbol", "[\"\"]");
        Map<String, String> values = new LinkedHashMap<>(Map.of("name", "Accountant", "symbol", "AT-ACC", "unitSymbol", "AT-FIN",
                "roleSymbols", "at:at_proc:approver", "existingPositionModification", "false"));

        InvocationResult created = StandIn.run("APPLICATION:create-position", values);
        assertTrue(created.isSuccessful(), created::toString);
        // The second argument names the association to load, so roles and unit come from separate
        // lookups.
        Position position = new PositionFinder().findBySymbol("AT-ACC", "roles");
        assertEquals("AT-FIN", new PositionFinder().findBySymbol("AT-ACC", "organizationalUnit").getOrganizationalUnit().getSymbol());
        assertEquals(Set.of("approver"), position.getRoles().stream().map(Role::getRoleId).collect(Collectors.toSet()));

        // Modifying AT-ACC: roles APPEND keeps approver and adds clerk, while IGNORE leaves the
        // parent and the unit as they were.
        values.putAll(Map.of("roleSymbols", "at:at_proc:clerk", "existingPositionModification", "true",
                "overridingPositionSymbolSavingSettings", "IGNORE", "unitSymbolSavingSettings", "IGNORE",
                "roleSymbolsSavingSettings", "APPEND"));
        assertTrue(StandIn.run("APPLICATION:create-position", values).isSuccessful());
        assertEquals(Set.of("approver", "clerk"), new PositionFinder().findBySymbol("AT-ACC", "roles").getRoles().stream()
                .map(Role::getRoleId).collect(Collectors.toSet()));

        // a taken symbol, a role of the wrong form and an empty name get the task's own (translated) answers
        values.put("existingPositionModification", "false");
        // The symbol AT-ACC is already taken, and the role is valid.
        assertEquals("A position with this symbol already exists", StandIn.run("APPLICATION:create-position", values).getError().getMessage());
        // A new symbol gets past that check, so the malformed role is reported next.
        values.putAll(Map.of("symbol", "AT-NEW", "roleSymbols", "at:approver"));
        assertEquals("Role \"at:approver\" is incorrect. Correct format: packageId:procDefId:roleId",
                StandIn.run("APPLICATION:create-position", values).getError().getMessage());
        // The blank name is reported while the role is still malformed, so the name is checked
        // before the role form.
        values.put("name", " ");
        assertEquals("The position name is empty", StandIn.run("APPLICATION:create-position", values).getError().getMessage());
    }

    @Test
    void removeUsersTaskDeactivatesOrDeletesTheUsersOfTheDatasource() throws Exception {
        users.createGroup(new UserGroup("at-leavers"));
        users.createUser(new User("at.leaver1", "pw"), "at-leavers");
        users.createUser(new User("at.leaver2", "pw"), "at-leavers");
        // The second row names a target user that does not exist, and the first row names none.
        UsersToRemoveDataSource.declare("at-users-to-remove",
                Map.of("username", "at.leaver1"), Map.of("username", "at.leaver2", "targetUserName", "at.nobody"));

        // An empty defaultTargetUserName leaves at.leaver1 with no target, and that row still
        // succeeds.
        InvocationResult deactivated = run("plus-administration-tools.remove-users.scheduled-task", "datasourceId",
                "at-users-to-remove", "operationMode", "DEACTIVATION", "defaultTargetUserName", "");

        assertTrue(deactivated.isSuccessful(), deactivated::toString);
        // the second row's target does not exist: counted as an error, the task goes on
        assertEquals("Success 1/2 Error 1/2 Not processed 0/2 ", deactivated.getReturned());
        assertFalse(users.getUser("at.leaver1").isActive());
        assertTrue(users.getUser("at.leaver2").isActive());

        // at.leaver1 is already deactivated; in DELETE mode with admin as default target it is
        // removed.
        UsersToRemoveDataSource.declare("at-users-to-delete", Map.of("username", "at.leaver1"));
        assertTrue(run("plus-administration-tools.remove-users.scheduled-task", "datasourceId", "at-users-to-delete",
                "operationMode", "DELETE", "defaultTargetUserName", "admin").isSuccessful());
        assertNull(users.getUser("at.leaver1"));

        // the datasource parameters get the last successful run's time (none yet: 0) and the current time
        UsersToRemoveDataSource.declare("at-users-since");
        // A datasource with no rows gives zero counts everywhere.
        assertEquals("Success 0/0 Error 0/0 Not processed 0/0 ", run("plus-administration-tools.remove-users.scheduled-task",
                "datasourceId", "at-users-since", "operationMode", "DELETE",
                "jsonDatasourceParameters", "{\"since\":\"{timestamp}\",\"year\":\"{current_YYYY}\"}").getReturned());
        // The task passes the resolved parameters to the datasource, and the test reads them back
        // here. {timestamp} becomes 0 because this datasource has had no successful run, and
        // {current_YYYY} becomes the current year.
        assertEquals(Map.of("since", "0", "year", String.valueOf(java.time.Year.now().getValue())),
                UsersToRemoveDataSource.VALUES.get("at-users-since"));

        // An unknown datasource id fails with the id in the message; defaultTargetUserName is left
        // out entirely here.
        assertEquals("Wrong datasource ID!: at-none", run("plus-administration-tools.remove-users.scheduled-task",
                "datasourceId", "at-none", "operationMode", "DELETE").getError().getMessage());
    }

    @Test
    void createNewPcmConfigurationStoresAValidConfiguration() throws Exception {
        // a plugin whose configuration the configuration manager keeps
        PluginFramework framework = StandIn.server().getFramework();
        // Installs and starts a plugin whose descriptor declares a plugin-configuration, only if
        // it is not already installed from an earlier run on this server.
        if (framework.getPlugin("com.valdador.test-at-configured") == null) {
            framework.installPlugin(Http.descriptorArchive("at-configured.jar", "<valdador-plugin key=\"com.valdador.test-at-configured\" "
                    + "name=\"Configured\"><plugin-configuration key=\"configuration\"/></valdador-plugin>").toFile()).start();
        }

        InvocationResult created = run("plusadministrationtools.autotask.createNewPcmConfiguration", "pluginId", "com.valdador.test-at-configured",
                "newConfigurationId", "limits", "configurationType", "json", "configuration", "{\"max\": 5}");

        assertTrue(created.isSuccessful(), created::toString);
        // PCMConfig.getConfigIds returns a String[] of the plugin's configuration ids.
        InvocationResult ids = run("PCMConfig.getConfigIds", "pluginId", "com.valdador.test-at-configured");
        assertTrue(ids.isSuccessful(), ids::toString);
        assertEquals("[limits]", java.util.Arrays.toString((String[]) ids.getReturned()));

        // A second create with the same id fails even with a different body.
        assertEquals("Configuration limits already exists for plugin com.valdador.test-at-configured",
                run("plusadministrationtools.autotask.createNewPcmConfiguration", "pluginId", "com.valdador.test-at-configured",
                        "newConfigurationId", "limits", "configurationType", "json", "configuration", "{}").getError().getMessage());
        assertEquals("The plugin id is empty", run("plusadministrationtools.autotask.createNewPcmConfiguration", "pluginId", "",
                "newConfigurationId", "x", "configurationType", "json", "configuration", "{}").getError().getMessage());
        // The JSON is cut off, so the run fails, and the next assert shows that nothing named
        // broken was stored.
        InvocationResult invalid = run("plusadministrationtools.autotask.createNewPcmConfiguration", "pluginId", "com.valdador.test-at-configured",
                "newConfigurationId", "broken", "configurationType", "json", "configuration", "{\"max\": ");
        assertFalse(invalid.isSuccessful());
        assertEquals("[limits]", java.util.Arrays.toString((String[]) run("PCMConfig.getConfigIds", "pluginId", "com.valdador.test-at-configured").getReturned()));
    }

    @Test
    void systemDbTypeFunctionAndController() throws Exception {
        // The function returns the server's database type, here MSSQL.
        InvocationResult function = run("System.dbType");
        assertEquals("MSSQL", function.getReturned(), function::toString);

        // The controller answers the same value over HTTP as plain text.
        HttpResponse<String> response = Http.plugin("GET", KEY, "functions/system/db-type", null);
        assertEquals(200, response.statusCode());
        assertEquals("MSSQL", response.body());
    }

    @Test
    void supportedLanguagesController() throws Exception {
        SystemParameterService parameters = new SystemParameterService();
        // Created only when missing. If the parameter already exists, its value decides the
        // response and not pl;;en;.
        if (parameters.getParameter("SupportedLanguages") == null) {
            SystemParameter parameter = new SystemParameter(new Category("System"), ParameterType.TEXT, "SupportedLanguages");
            parameter.setValue("pl;;en;");
            parameters.create(parameter);
        }

        HttpResponse<String> response = Http.plugin("GET", KEY, "system/languages", null);

        assertEquals(200, response.statusCode(), response.body());
        // From pl;;en; the test expects two languages, the empty entries dropped and the names
        // listed as en before pl.
        assertTrue(response.body().contains("\"total\":2"), response.body());
        assertTrue(response.body().contains("[{\"name\":\"en\"},{\"name\":\"pl\"}]"), response.body());
    }
}
