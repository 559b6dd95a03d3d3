// Stands in for the workflow server's calendar resource group facade: groups and their shares with users and groups.
package com.valdador.pwfl.calendar.resource;

import java.util.List;

public interface CalendarResourceGroupFacade {

	/** Creates a group, under an existing parent group when one is given; returns its id. */
	long createCalendarResourceGroup(String name, String description, Long parentResourceGroupId);

	List<CalendarResourceGroupDto> getAllCalendarResourceGroups();

	void deleteCalendarResourceGroup(Long id);

	/** Shares the group with an existing user; returns the share id. */
	long createCalendarResourceGroupShareForUser(Long resourceGroupId, String username);

	/** Shares the group with an existing user group; returns the share id. */
	long createCalendarResourceShareGroupForGroup(Long resourceGroupId, String groupName);

	void deleteCalendarResourceGroupShare(Long shareId);
}
