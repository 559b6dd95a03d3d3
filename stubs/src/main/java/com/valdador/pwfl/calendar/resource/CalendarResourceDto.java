// Stands in for the workflow server's calendar resource as the calendar facade hands it out.
package com.valdador.pwfl.calendar.resource;

public record CalendarResourceDto(long id, String name, String description, Long resourceGroupId,
		CalendarResourceOverlappingEventsOptions overlapPolicy) {
}
