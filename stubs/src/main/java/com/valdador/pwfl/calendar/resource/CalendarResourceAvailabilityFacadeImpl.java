// Stands in for the workflow server's calendar availability facade: the reservations of the resources, kept in memory.
package com.valdador.pwfl.calendar.resource;

import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class CalendarResourceAvailabilityFacadeImpl implements CalendarResourceAvailabilityFacade {

	private final Map<Long, CalendarResourceReservationDto> reservations = new ConcurrentHashMap<>();

	@Override
	public List<CalendarResourceReservationDto> getCalendarResourceReservationsInPeriod(long calendarResourceId,
			LocalDateTime startDateTimeUtc, LocalDateTime endDateTimeUtc) {
		return reservations.values().stream()
				.filter(reservation -> reservation.calendarResourceId() == calendarResourceId)
				.filter(reservation -> reservation.startDateTimeUtc().isBefore(endDateTimeUtc)
						&& reservation.endDateTimeUtc().isAfter(startDateTimeUtc))
				.sorted(Comparator.comparing(CalendarResourceReservationDto::startDateTimeUtc))
				.collect(Collectors.toList());
	}

	/** Keeps a reservation (made by the process reservation service). */
	public void add(CalendarResourceReservationDto reservation) {
		reservations.put(reservation.id(), reservation);
	}

	/** Removes a reservation; null when there is none of the id. */
	public CalendarResourceReservationDto remove(long reservationId) {
		return reservations.remove(reservationId);
	}
}
