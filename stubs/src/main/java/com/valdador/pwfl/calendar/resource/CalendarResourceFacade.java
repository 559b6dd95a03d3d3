// Stands in for the workflow server's calendar resource facade: resources and their shares with users and groups.
package com.valdador.pwfl.calendar.resource;

import java.util.List;
import java.util.Optional;

public interface CalendarResourceFacade {

	/** Creates a resource in an existing group; returns its id. */
	long createCalendarResource(String name, String description, Long resourceGroupId,
			CalendarResourceOverlappingEventsOptions overlapPolicy);

	List<CalendarResourceDto> getAllResources();

	/** The resource of the id, if there is one. */
	Optional<CalendarResourceDto> getResource(long id);

	/** Deletes the resource and its shares. */
	void deleteCalendarResource(Long id);

	/** Shares the resource with an existing user; returns the share id. */
	long createCalendarResourceShareForUser(Long resourceId, String username);

	/** Shares the resource with an existing group; returns the share id. */
	long createCalendarResourceShareForGroup(Long resourceId, String groupName);

	void deleteCalendarResourceShare(Long shareId);
}
