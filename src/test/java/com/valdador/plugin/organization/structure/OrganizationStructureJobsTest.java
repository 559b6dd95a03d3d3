package com.valdador.plugin.organization.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model.FileType;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.structure.StructureService;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.ServiceFactory;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The organization structure plugin's scheduled tasks: the import from a structure configuration of the plugin
 * configuration manager over a datasource, and the synchronization of users with a datasource.
 */
class OrganizationStructureJobsTest {

    /**
     * Used both to reach the plugin's own Spring context and as the owner of the saved
     * configuration file.
     */
    static final String KEY = "com.valdador.plugin-structure";

    /**
     * Row 0 reads logins from the login column. Row 1 maps seven columns, in order, to user,
     * group, position and unit fields, and its resultFilter joins each datasource row to the user
     * of row 0 by login. Every imported user also joins defaultGroups, which is why each user
     * below ends up in two groups.
     */
    static final String PEOPLE = "{\"config\": {\"defaultGroups\": [\"osm-staff\"]}, \"rows\": ["
            + "{\"index\": 0, \"types\": [\"USER_LOGIN\"], \"dataSourceId\": \"osm-people\", \"dataSourceOutputParamIds\": [\"login\"]},"
            + "{\"index\": 1, \"types\": [\"USER_FIRSTNAME\", \"USER_LASTNAME\", \"GROUP_NAME_TAB\", \"POSITION_SYMBOL_TAB\", \"POSITION_NAME_TAB\","
            + " \"ORGANIZATION_UNIT_SYMBOL_TAB\", \"ORGANIZATION_UNIT_NAME_TAB\"], \"dataSourceId\": \"osm-people\","
            + " \"dataSourceOutputParamIds\": [\"first\", \"last\", \"group\", \"position\", \"positionName\", \"unit\", \"unitName\"],"
            + " \"resultFilter\": \"datasource.get('login') == data.get('userLogin')\"}]}";

    @BeforeAll
    static void configurations() throws Exception {
        // Starts the shared server, or reuses it, before anything touches the registry or plugin
        // beans.
        StandIn.server();
        // Both rows carry every column that the configuration names, so each user gets a group, a
        // position and a unit.
        PeopleDataSource.declare("osm-people",
                Map.of("login", "osm.ann", "first", "Ann", "last", "Lee", "group", "osm-sales", "position", "OSM-SM",
                        "positionName", "Sales manager", "unit", "OSM-S", "unitName", "Sales"),
                Map.of("login", "osm.bob", "first", "Bob", "last", "Ray", "group", "osm-it", "position", "OSM-DEV",
                        "positionName", "Developer", "unit", "OSM-IT", "unitName", "IT"));
        ConfigurationFileService files = (ConfigurationFileService) StandIn.plugin(KEY).getContext().getBean("configurationFileService");
        // The file must exist before content can be saved into it; its id is the value later
        // passed in configIds.
        files.createFile(KEY, "osm-people", FileType.JSON);
        files.saveFile(KEY, "osm-people", new ByteArrayInputStream(PEOPLE.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Arguments alternate name, value: ("a", "1", "b", "2") gives {a=1, b=2}. An odd count throws
     * ArrayIndexOutOfBoundsException at i + 1, and a repeated name keeps its last value.
     */
    static InvocationResult run(String id, String... namesAndValues) throws Exception {
        Map<String, String> values = new java.util.LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            values.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return StandIn.run(id, values);
    }

    /**
     * Sorting makes the result independent of the store's order, e.g. "osm-sales,osm-staff" for a
     * user in both groups.
     */
    static String groups(User user) {
        return user.getGroups().stream().map(UserGroup::getName).sorted().collect(Collectors.joining(","));
    }

    @Test
    void importCreatesUsersGroupsUnitsAndPositions() throws Exception {
        // The id list carries blanks and a trailing comma, and the run still succeeds, so the task
        // tolerates surrounding spaces and empty entries.
        InvocationResult result = run("organization.structure.import.scheduledtask", "configIds", " osm-people, ");
        assertTrue(result.isSuccessful(), result::toString);
        assertEquals("Success imported structure", result.getReturned());

        UserService users = ServiceFactory.getUserService();
        User ann = users.getUser("osm.ann", "groups");
        assertEquals("Ann", ann.getFirstName());
        assertEquals("Lee", ann.getLastName());
        // The row's own group plus the configuration's default group.
        assertEquals("osm-sales,osm-staff", groups(ann));
        User bob = users.getUser("osm.bob", "groups");
        assertEquals("Bob", bob.getFirstName());
        assertEquals("osm-it,osm-staff", groups(bob));

        // The position is loaded with its user and unit so that the assertions below can navigate
        // to both.
        Position manager = ServiceFactory.lookup(StructureService.class).getPosition("OSM-SM", "user", "organizationalUnit");
        assertEquals("Sales manager", manager.getName());
        assertEquals("osm.ann", manager.getUser().getUserName());
        assertEquals("OSM-S", manager.getOrganizationalUnit().getSymbol());
    }

    @Test
    void importOfAnUnknownConfigurationFailsBeforeImportingAny() throws Exception {
        // One valid id and one unknown id: the whole run fails, and the message names only the
        // unknown one.
        InvocationResult result = run("organization.structure.import.scheduledtask", "configIds", "osm-people,osm-missing");
        assertFalse(result.isSuccessful());
        assertEquals("Configuration \"osm-missing\" does not exist", result.getError().getMessage());
    }

    @Test
    void syncUpdatesKnownUsersAndTheirPositions() throws Exception {
        UserService users = ServiceFactory.getUserService();
        // The guard lets the test run again on the shared server without creating a duplicate
        // user.
        if (users.getUser("osm.carl") == null) {
            users.createUser(new User("osm.carl", "x"), ensureGroup("osm-sync"));
        }
        // These rows use other column names than the import configuration. The second row's login
        // belongs to no existing user.
        PeopleDataSource.declare("osm-sync-people",
                Map.of("userName", "osm.carl", "userFirstName", "Carl", "userEmail", "carl@example.com",
                        "positionSymbol", "OSM-ACC", "positionName", "Accountant", "ouSymbol", "OSM-FIN", "ouName", "Finance"),
                Map.of("userName", "osm.nobody", "userFirstName", "Nobody", "positionSymbol", "OSM-NONE", "positionName", "None"));
        // keyMapping names the column whose values are matched against existing logins.
        InvocationResult result = run("organization.structure.sync-os-ds.scheduledtask", "datasourceId", "osm-sync-people",
                "keyMapping", "userName");
        assertTrue(result.isSuccessful(), result::toString);
        // Only one user counts as updated: the row for the unknown login is skipped, and no user
        // is created for it (checked below).
        assertEquals("Updated users:1", result.getReturned());

        User carl = users.getUser("osm.carl");
        assertEquals("Carl", carl.getFirstName());
        assertEquals("carl@example.com", carl.getEmail());
        Position accountant = ServiceFactory.lookup(StructureService.class).getPosition("OSM-ACC", "user", "organizationalUnit");
        assertEquals("osm.carl", accountant.getUser().getUserName());
        assertEquals("OSM-FIN", accountant.getOrganizationalUnit().getSymbol());
        assertNull(users.getUser("osm.nobody"));

        // No row has a login column, so matching by it fails with the column name in the message.
        InvocationResult wrongKey = run("organization.structure.sync-os-ds.scheduledtask", "datasourceId", "osm-sync-people",
                "keyMapping", "login");
        assertFalse(wrongKey.isSuccessful());
        assertEquals("Not found for login", wrongKey.getError().getMessage());
    }

    /**
     * Creates the group only if it is absent, and returns the name so the call can be passed
     * inline as createUser's group argument.
     */
    static String ensureGroup(String name) throws Exception {
        UserService users = ServiceFactory.getUserService();
        if (users.getGroup(name) == null) {
            users.createGroup(new UserGroup(name));
        }
        return name;
    }
}
