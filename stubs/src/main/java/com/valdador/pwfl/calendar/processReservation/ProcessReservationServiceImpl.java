// Stands in for the workflow server's reservations of calendar resources made by processes: kept by the calendar availability facade.
package com.valdador.pwfl.calendar.processReservation;

import com.valdador.pwfl.calendar.resource.CalendarResourceAvailabilityFacade;
import com.valdador.pwfl.calendar.resource.CalendarResourceAvailabilityFacadeImpl;
import com.valdador.pwfl.calendar.resource.CalendarResourceFacade;
import com.valdador.pwfl.calendar.resource.CalendarResourceReservationDto;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.Process;

import java.time.LocalDateTime;
import java.util.concurrent.atomic.AtomicLong;

public class ProcessReservationServiceImpl implements ProcessReservationService {

	private final AtomicLong ids = new AtomicLong();

	/** The reservation is named by the template, or by the process's name when there is none. */
	@Override
	public long createReservation(String processId, Integer calendarResourceId, Boolean allDay, LocalDateTime startDateTimeUtc,
			LocalDateTime endDateTimeUtc, String nameTemplate) {
		if (calendarResourceId == null || ServiceFactory.lookup(CalendarResourceFacade.class).getResource(calendarResourceId).isEmpty()) {
			throw new IllegalArgumentException("No calendar resource " + calendarResourceId);
		}
		Process process = ServiceFactory.getProcessService().getProcess(processId);
		if (process == null) {
			throw new IllegalArgumentException("No process " + processId);
		}
		LocalDateTime start = startDateTimeUtc;
		LocalDateTime end = endDateTimeUtc;
		if (Boolean.TRUE.equals(allDay)) {
			start = startDateTimeUtc.toLocalDate().atStartOfDay();
			end = endDateTimeUtc.toLocalDate().plusDays(1).atStartOfDay();
		}
		if (!start.isBefore(end)) {
			throw new IllegalArgumentException("The reservation must end after it starts");
		}
		long id = ids.incrementAndGet();
		facade().add(new CalendarResourceReservationDto(id, calendarResourceId, processId, nameTemplate != null ? nameTemplate : process.getName(),
				Boolean.TRUE.equals(allDay), start, end));
		return id;
	}

	@Override
	public void deleteReservation(Integer reservationId) {
		if (reservationId == null || facade().remove(reservationId) == null) {
			throw new IllegalArgumentException("No reservation " + reservationId);
		}
	}

	private static CalendarResourceAvailabilityFacadeImpl facade() {
		return (CalendarResourceAvailabilityFacadeImpl) ServiceFactory.lookup(CalendarResourceAvailabilityFacade.class);
	}
}
