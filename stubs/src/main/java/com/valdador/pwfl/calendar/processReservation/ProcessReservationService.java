// Stands in for the workflow server's reservations of calendar resources made by processes.
package com.valdador.pwfl.calendar.processReservation;

import java.time.LocalDateTime;

public interface ProcessReservationService {

	/**
	 * Reserves the resource for the process over the period (UTC); an all-day reservation covers
	 * the whole days from the start day to the end day. Returns the reservation's id.
	 */
	long createReservation(String processId, Integer calendarResourceId, Boolean allDay, LocalDateTime startDateTimeUtc,
			LocalDateTime endDateTimeUtc, String nameTemplate);

	/** Removes the reservation; an unknown id is an error. */
	void deleteReservation(Integer reservationId);
}
