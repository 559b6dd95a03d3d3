// Stands in for the workflow server's reservation of a calendar resource: who holds it (a process) and when, in UTC.
package com.valdador.pwfl.calendar.resource;

import java.time.LocalDateTime;

public record CalendarResourceReservationDto(long id, long calendarResourceId, String processId, String name, boolean allDay,
		LocalDateTime startDateTimeUtc, LocalDateTime endDateTimeUtc) {
}
