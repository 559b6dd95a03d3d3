// Stands in for the workflow server's calendar availability facade: the reservations of a resource.
package com.valdador.pwfl.calendar.resource;

import java.time.LocalDateTime;
import java.util.List;

public interface CalendarResourceAvailabilityFacade {

	/** The reservations of the resource that overlap the period (UTC, end exclusive), earliest first. */
	List<CalendarResourceReservationDto> getCalendarResourceReservationsInPeriod(long calendarResourceId, LocalDateTime startDateTimeUtc,
			LocalDateTime endDateTimeUtc);
}
