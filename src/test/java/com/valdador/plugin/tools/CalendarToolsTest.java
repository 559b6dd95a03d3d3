/*
 * Tests the calendar resource tools: the applications that add and delete a reservation, and the
 * validator that checks a period against a resource's overlap policy. Resources are created
 * directly through the calendar facades, each with its own policy. A process declares a
 * "reservation" variable, and the add application writes the new reservation's id into it because
 * createdReservationId names that variable. Reservations are read back over a 2000 to 2100 window,
 * and the validator's ValidationErrors are checked for errors or confirmations.
 */
package com.valdador.plugin.tools;

import static com.valdador.plugin.tools.ToolsFixtures.process;
import static com.valdador.plugin.tools.ToolsFixtures.run;
import static com.valdador.plugin.tools.ToolsFixtures.unique;
import static com.valdador.plugin.tools.ToolsFixtures.values;
import static com.valdador.plugin.tools.ToolsFixtures.variable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.calendar.resource.CalendarResourceAvailabilityFacade;
import com.valdador.pwfl.calendar.resource.CalendarResourceFacade;
import com.valdador.pwfl.calendar.resource.CalendarResourceGroupFacade;
import com.valdador.pwfl.calendar.resource.CalendarResourceOverlappingEventsOptions;
import com.valdador.pwfl.calendar.resource.CalendarResourceReservationDto;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.form.validator.error.ConfirmationMessageType;
import com.valdador.pwfl.workflow.form.validator.error.ValidationErrors;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CalendarToolsTest {

    @Test
    void reservationIsMadeForTheProcessAndDeleted() throws Exception {
        long resource = resource(CalendarResourceOverlappingEventsOptions.NEVER);
        // The variable starts at 0L and must already exist so the application can store the
        // created reservation's id in it.
        String processId = process(Map.of("reservation", 0L));

        // Because allDay is "true", the given times are widened to whole days, as the assertions
        // below show.
        run("application.add-resource-reservation", values("@process", processId, "processId", processId,
                "calendarResourceId", String.valueOf(resource), "allDay", "true", "startDateTime", "2031-03-10T14:30:00",
                "endDateTime", "2031-03-11T09:00:00", "nameTemplate", "Car for the trip", "createdReservationId", "reservation"));

        long id = (Long) variable(processId, "reservation");
        List<CalendarResourceReservationDto> reserved = reservations(resource);
        assertEquals(1, reserved.size());
        assertEquals(id, reserved.get(0).id());
        // The start at 14:30 on 10 March becomes midnight of that day.
        assertEquals(LocalDateTime.of(2031, 3, 10, 0, 0), reserved.get(0).startDateTimeUtc());
        // The end at 09:00 on 11 March becomes midnight of 12 March, the day after the given end
        // date.
        assertEquals(LocalDateTime.of(2031, 3, 12, 0, 0), reserved.get(0).endDateTimeUtc());
        assertEquals("Car for the trip", reserved.get(0).name());

        run("application.delete-resource-reservation", values("reservationId", String.valueOf(id)));

        assertTrue(reservations(resource).isEmpty());
    }

    @Test
    void deletingAnUnknownReservationFails() throws Exception {
        // No reservation with id 987654 exists, so deleting it must fail with an
        // IllegalArgumentException.
        InvocationResult result = StandIn.run("application.delete-resource-reservation", values("reservationId", "987654"));

        assertInstanceOf(IllegalArgumentException.class, result.getError());
    }

    @Test
    void overlappingReservationIsAnErrorOrAWarningByThePolicy() throws Exception {
        long never = resource(CalendarResourceOverlappingEventsOptions.NEVER);
        long warning = resource(CalendarResourceOverlappingEventsOptions.WARNING);
        long always = resource(CalendarResourceOverlappingEventsOptions.ALWAYS);
        String processId = process(Map.of("reservation", 0L));
        // The same 10:00 to 12:00 booking is made on all three resources. Each run overwrites the
        // single process variable, which the test does not read.
        for (long resource : new long[] { never, warning, always }) {
            run("application.add-resource-reservation", values("@process", processId, "processId", processId,
                    "calendarResourceId", String.valueOf(resource), "allDay", "false", "startDateTime", "2031-05-05T10:00:00",
                    "endDateTime", "2031-05-05T12:00:00", "createdReservationId", "reservation"));
        }

        // A period from 11:00 to 13:00 overlaps the booking by one hour. Under NEVER this gives
        // exactly one error, and the message writes the times with a space in place of the 'T'.
        ValidationErrors refused = validate(never, "2031-05-05T11:00:00", "2031-05-05T13:00:00");
        assertEquals(1, refused.getErrors().size());
        assertTrue(refused.getErrors().get(0).getMessage().contains(" is not available from 2031-05-05 11:00:00 to 2031-05-05 13:00:00"),
                refused::toString);

        // A period from 09:00 to 10:30 overlaps the booking by 30 minutes. Under WARNING this
        // gives no error, only a confirmation of type WARNING.
        ValidationErrors warned = validate(warning, "2031-05-05T09:00:00", "2031-05-05T10:30:00");
        assertTrue(warned.getErrors().isEmpty());
        assertEquals(ConfirmationMessageType.WARNING, warned.getConfirmations().get(0).getMessageType());

        // Under ALWAYS the same overlapping period yields an empty result.
        assertTrue(validate(always, "2031-05-05T11:00:00", "2031-05-05T13:00:00").areEmpty());
        // touching the reservation is no overlap
        assertTrue(validate(never, "2031-05-05T12:00:00", "2031-05-05T13:00:00").areEmpty());
    }

    @Test
    void emptyPeriodAndUnknownResourceAreRefused() throws Exception {
        long resource = resource(CalendarResourceOverlappingEventsOptions.NEVER);

        // A period whose start equals its end is refused, even on a resource with no bookings.
        assertEquals("The end of the period must be after its start.",
                validate(resource, "2031-01-01T10:00:00", "2031-01-01T10:00:00").getErrors().get(0).getMessage());
        // Id 987654 names no resource, so the validator reports it as missing rather than checking
        // availability.
        assertEquals("The calendar resource does not exist.",
                validate(987654, "2031-01-01T10:00:00", "2031-01-01T11:00:00").getErrors().get(0).getMessage());
    }

    private static ValidationErrors validate(long resource, String start, String end) throws Exception {
        // Runs the validator with the resource id and both times as strings, and returns only its
        // ValidationErrors.
        return run("validator.calendar-resource-availability", values("calendarResourceId", String.valueOf(resource),
                "startDateTime", start, "endDateTime", end)).get(ValidationErrors.class);
    }

    private static long resource(CalendarResourceOverlappingEventsOptions policy) throws Exception {
        // The server is started before the facades are looked up.
        StandIn.server();
        // A new group is created for each resource, and each name goes through unique(), since a
        // test calls resource() several times.
        long group = ServiceFactory.lookup(CalendarResourceGroupFacade.class).createCalendarResourceGroup(unique("Cars"), "", null);
        return ServiceFactory.lookup(CalendarResourceFacade.class).createCalendarResource(unique("Car"), "", group, policy);
    }

    private static List<CalendarResourceReservationDto> reservations(long resource) {
        // The window from 2000 to 2100 covers every reservation these tests make in 2031.
        return ServiceFactory.lookup(CalendarResourceAvailabilityFacade.class).getCalendarResourceReservationsInPeriod(resource,
                LocalDateTime.of(2000, 1, 1, 0, 0), LocalDateTime.of(2100, 1, 1, 0, 0));
    }
}
