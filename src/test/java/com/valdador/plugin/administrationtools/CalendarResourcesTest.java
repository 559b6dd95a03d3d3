/*
 * Exercises the calendar administration components end to end. Each test creates groups and
 * resources through the two facades and runs an application by id through
 * AdministrationToolsTest.run with string parameters. It then reads the facades back to check what
 * was stored. Array results come back as the Long[] context variable returnValue, where a 0 marks
 * an entry that failed while the other entries were kept. The data choosers are invoked through
 * ComponentInvoker with a query and a Pagination, and their rows are compared by name.
 */
package com.valdador.plugin.administrationtools;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.calendar.resource.CalendarResourceDto;
import com.valdador.pwfl.calendar.resource.CalendarResourceFacade;
import com.valdador.pwfl.calendar.resource.CalendarResourceGroupDto;
import com.valdador.pwfl.calendar.resource.CalendarResourceGroupFacade;
import com.valdador.pwfl.component.registry.ComponentInvoker;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.search.Pagination;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.component.ComponentQueryData;
import com.valdador.pwfl.workflow.component.ContextVariables;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserResult;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CalendarResourcesTest {

    /**
     * Shared by every test and by the static helpers below; both are set once in server() before
     * any test runs.
     */
    static CalendarResourceFacade resources;
    static CalendarResourceGroupFacade groups;

    @BeforeAll
    static void server() throws Exception {
        // Called ahead of every ServiceFactory call in this setup.
        StandIn.server();
        resources = ServiceFactory.lookup(CalendarResourceFacade.class);
        groups = ServiceFactory.lookup(CalendarResourceGroupFacade.class);
        // The group and user are created once for the whole class, and the permission tests grant
        // shares to cal-staff and cal.anna; cal-staff is passed as the second argument when
        // creating the user.
        ServiceFactory.getUserService().createGroup(new UserGroup("cal-staff"));
        ServiceFactory.getUserService().createUser(new User("cal.anna", "pw"), "cal-staff");
    }

    /**
     * Fails the test with the result's text when the invocation did not succeed; otherwise it
     * casts the returnValue entry of the result's ContextVariables to Long[].
     */
    static Long[] returnValue(InvocationResult result) {
        assertTrue(result.isSuccessful(), result::toString);
        return (Long[]) result.get(ContextVariables.class).getValues().get("returnValue");
    }

    /**
     * Creates a group with an empty description and a null parent id; the child in the group
     * chooser test passes a parent id in that place.
     */
    static long group(String name) {
        return groups.createCalendarResourceGroup(name, "", null);
    }

    /**
     * Creates a resource with an empty description in the given group and returns its id.
     */
    static long resource(String name, long group) {
        return resources.createCalendarResource(name, "", group, null);
    }

    /**
     * Linear search for the first exact, case-sensitive name match; returns null when none
     * matches, which the tests use to show that a resource was never created or was removed.
     */
    static CalendarResourceDto resourceNamed(String name) {
        return resources.getAllResources().stream().filter(resource -> resource.name().equals(name)).findFirst().orElse(null);
    }

    @Test
    void createCalendarResourceGroupUnderItsParent() throws Exception {
        long parent = group("cal-rooms");

        // names and parentResourceGroupId are matched by index: Small rooms gets the parent id and
        // Big rooms gets 0, which the assertions show is stored as no parent (null); with no
        // descriptions given, an empty string is stored.
        Long[] ids = returnValue(AdministrationToolsTest.run("APPLICATION:create-calendar-resource-group", "names",
                "Small rooms,Big rooms", "parentResourceGroupId", "[" + parent + ",0]"));

        assertEquals(2, ids.length);
        // Indexes all groups by id so each returned id can be looked up; toMap throws if two
        // groups share an id.
        Map<Long, CalendarResourceGroupDto> byId = groups.getAllCalendarResourceGroups().stream()
                .collect(Collectors.toMap(CalendarResourceGroupDto::id, group -> group));
        assertEquals(parent, byId.get(ids[0]).parentResourceGroupId());
        assertEquals(null, byId.get(ids[1]).parentResourceGroupId());
        assertEquals("", byId.get(ids[1]).description());
    }

    @Test
    void createCalendarResourceMarksTheFailedEntries() throws Exception {
        long cars = group("cal-cars");

        // Lists are matched by index: Van gets description Blue van, group cars and policy never,
        // while Truck gets an empty description, group 999999 and WARNING; never is stored as
        // NEVER, so the policy is read without regard to case.
        Long[] ids = returnValue(AdministrationToolsTest.run("APPLICATION:create-calendar-resource", "names", "Van,Truck",
                "descriptions", "Blue van,", "resourceGroupIds", "[" + cars + ",999999]", "allowOverlappingEvents", "never,WARNING"));

        // the second group does not exist: its entry is 0, the first resource stays
        assertEquals(0L, ids[1]);
        CalendarResourceDto van = resourceNamed("Van");
        assertEquals(ids[0], van.id());
        assertEquals("NEVER", van.overlapPolicy().name());
        assertEquals("Blue van", van.description());

        // A policy outside ALWAYS, NEVER and WARNING fails the whole invocation with an error that
        // names the index, whereas the unknown group above only zeroed its own entry; Bus is not
        // created.
        InvocationResult badOption = AdministrationToolsTest.run("APPLICATION:create-calendar-resource", "names", "Bus",
                "resourceGroupIds", String.valueOf(cars), "allowOverlappingEvents", "SOMETIMES");
        assertEquals("Allow overlapping events at index 0 must be one of: ALWAYS, NEVER, WARNING. Got: SOMETIMES",
                badOption.getError().getMessage());
        assertEquals(null, resourceNamed("Bus"));
    }

    @Test
    void resourcePermissionsAreAddedAndRemoved() throws Exception {
        long room = resource("cal-room-1", group("cal-perm"));

        // Four usernames, cal.anna,,cal.anna,cal.nobody, are expected to yield two entries: the
        // empty name and the repeated cal.anna give none, cal.anna gets a share id, and the
        // unknown cal.nobody gets 0.
        Long[] userShares = returnValue(AdministrationToolsTest.run("APPLICATION:add-calendar-resource-permission",
                "resourceId", String.valueOf(room), "permissionType", "user", "usernames", "cal.anna,,cal.anna,cal.nobody"));
        // permissionType is accepted as lower-case user above and as upper-case GROUP here; groups
        // are named through groupNames instead of usernames.
        Long[] groupShares = returnValue(AdministrationToolsTest.run("APPLICATION:add-calendar-resource-permission",
                "resourceId", String.valueOf(room), "permissionType", "GROUP", "groupNames", "cal-staff"));

        assertEquals(2, userShares.length);
        assertEquals(0L, userShares[1]);
        // One shareIds array can mix user shares and group shares.
        assertTrue(AdministrationToolsTest.run("APPLICATION:remove-calendar-resource-permission", "shareIds",
                "[" + userShares[0] + "," + groupShares[0] + "]").isSuccessful());
        // Once the removal has worked, a second delete throws IllegalArgumentException and
        // sharesLeft returns false; had the share survived, this delete would succeed and the
        // assertion would fail.
        assertFalse(sharesLeft(() -> resources.deleteCalendarResourceShare(userShares[0])));
        assertFalse(sharesLeft(() -> resources.deleteCalendarResourceShare(groupShares[0])));

        // USER without a usernames parameter fails with this message rather than granting nothing.
        assertEquals("Usernames array is required when permission type is USER", AdministrationToolsTest.run(
                "APPLICATION:add-calendar-resource-permission", "resourceId", String.valueOf(room), "permissionType", "USER")
                .getError().getMessage());
    }

    @Test
    void resourceGroupPermissionsAreAddedAndRemoved() throws Exception {
        long group = group("cal-group-perm");

        // The group variant takes resourceGroupId in place of resourceId; a positive share id
        // shows the grant was stored.
        Long[] shares = returnValue(AdministrationToolsTest.run("APPLICATION:add-calendar-resource-group-permission",
                "resourceGroupId", String.valueOf(group), "permissionType", "USER", "usernames", "cal.anna"));
        assertTrue(shares[0] > 0);

        // A bare id without brackets is also accepted for shareIds.
        assertTrue(AdministrationToolsTest.run("APPLICATION:remove-calendar-resource-group-permission", "shareIds",
                String.valueOf(shares[0])).isSuccessful());
        assertFalse(sharesLeft(() -> groups.deleteCalendarResourceGroupShare(shares[0])));
    }

    /** Whether the share was still there: deleting it again succeeds. */
    static boolean sharesLeft(Runnable delete) {
        // Only IllegalArgumentException is read as the share being gone; any other exception
        // propagates and fails the test.
        try {
            delete.run();
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Test
    void removeCalendarResourceAndItsGroup() throws Exception {
        long group = group("cal-old");
        // The resource keeps the group non-empty for the first removal attempt below.
        long room = resource("cal-old-room", group);

        // a group that still holds a resource stays; the failure is only logged
        assertTrue(AdministrationToolsTest.run("APPLICATION:remove-calendar-resource-group", "ids", String.valueOf(group))
                .isSuccessful());
        // The invocation reported success, yet the group is still listed.
        assertTrue(groups.getAllCalendarResourceGroups().stream().anyMatch(dto -> dto.id() == group));

        // Once its resource is removed, removing the same group id succeeds and the group
        // disappears.
        assertTrue(AdministrationToolsTest.run("APPLICATION:remove-calendar-resource", "ids", String.valueOf(room)).isSuccessful());
        assertEquals(null, resourceNamed("cal-old-room"));
        assertTrue(AdministrationToolsTest.run("APPLICATION:remove-calendar-resource-group", "ids", String.valueOf(group))
                .isSuccessful());
        assertFalse(groups.getAllCalendarResourceGroups().stream().anyMatch(dto -> dto.id() == group));

        // An empty ids array is rejected with an error, unlike a group that cannot be removed,
        // which still reports success.
        assertEquals("IDs parameter is required", AdministrationToolsTest.run("APPLICATION:remove-calendar-resource", "ids", "[]")
                .getError().getMessage());
    }

    /**
     * Invokes a data chooser component directly, passing the search text and a Pagination of start
     * and limit inside ComponentQueryData alongside the string parameters. Fails on an
     * unsuccessful result and otherwise returns the rows of its DataChooserResult.
     */
    static List<Map<String, ?>> choose(String id, String query, int start, int limit, Map<String, String> values)
            throws Exception {
        InvocationResult result = StandIn.server().getRootContext().getBean(ComponentInvoker.class).invoke(id, values,
                Map.of(ComponentQueryData.class, new ComponentQueryData(query, new Pagination(null, start, limit), null)));
        assertTrue(result.isSuccessful(), result::toString);
        return result.get(DataChooserResult.class).getData();
    }

    @Test
    void calendarResourceDataChooserFiltersSortsAndPages() throws Exception {
        long group = group("cal-chooser");
        resource("Chooser Beta", group);
        resource("Chooser alpha", group);
        // Chooser gamma sits in another group, so the group filter below must leave it out.
        resource("Chooser gamma", group("cal-other"));

        // DESC by name gives Beta before alpha, so the sort ignores case; a case-sensitive order
        // would put alpha first, since 'B' sorts before 'a'.
        List<Map<String, ?>> rows = choose("calendar-resource-datachooser", "", 0, 10,
                Map.of("resourceGroupId", String.valueOf(group), "sortBy", "name", "sortDirection", "DESC"));
        assertEquals(List.of("Chooser Beta", "Chooser alpha"), rows.stream().map(row -> row.get("name")).collect(Collectors.toList()));
        // resourceGroupId comes back in each row as a string.
        assertEquals(String.valueOf(group), rows.get(0).get("resourceGroupId"));

        // The query GAMMA matches Chooser gamma without regard to case and across groups, since no
        // resourceGroupId is given.
        assertEquals(1, choose("calendar-resource-datachooser", "GAMMA", 0, 10, Map.of("sortBy", "id")).size());
        // chooser matches all three resources; in case-insensitive ascending order they run alpha,
        // Beta, gamma, and limit 1 keeps only alpha.
        assertEquals(List.of("Chooser alpha"), choose("calendar-resource-datachooser", "chooser", 0, 1,
                Map.of("sortBy", "name", "sortDirection", "ASC")).stream().map(row -> row.get("name")).collect(Collectors.toList()));
        // A resourceGroupId that is not a number yields no rows rather than an error.
        assertEquals(0, choose("calendar-resource-datachooser", "", 0, 10, Map.of("resourceGroupId", "x")).size());
    }

    @Test
    void calendarResourceGroupDataChooserListsTheGroups() throws Exception {
        long parent = group("Nested parent");
        // A direct facade call to create a group with description kids under the parent.
        groups.createCalendarResourceGroup("Nested child", "kids", parent);

        // nested matches both names without regard to case, and ascending order puts child before
        // parent.
        List<Map<String, ?>> rows = choose("calendar-resource-group-datachooser", "nested", 0, 10,
                Map.of("sortBy", "name", "sortDirection", "ASC"));

        assertArrayEquals(new Object[] { "Nested child", "Nested parent" }, rows.stream().map(row -> row.get("name")).toArray());
        // The parent id comes back as a string, and a top-level group gets an empty string rather
        // than null.
        assertEquals(String.valueOf(parent), rows.get(0).get("parentResourceGroupId"));
        assertEquals("", rows.get(1).get("parentResourceGroupId"));
    }
}
