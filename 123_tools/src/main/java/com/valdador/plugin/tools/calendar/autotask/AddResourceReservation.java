/*
 * Creates a reservation of a calendar resource for a process through ProcessReservationService, as
 * a workflow application. definition declares seven parameters whose ids match the @Param names of
 * execute. execute converts the Joda start and end values into java.time values and passes them,
 * with the other inputs, to createReservation. It then writes the returned id into the given
 * variable.
 */
package com.valdador.plugin.tools.calendar.autotask;

import com.valdador.plugin.tools.categories.Categories;
import com.valdador.pwfl.calendar.processReservation.ProcessReservationService;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.variable.Variable;

import java.time.ZoneOffset;

import org.joda.time.LocalDateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Application
public class AddResourceReservation {

    private static final Logger log = LoggerFactory.getLogger(AddResourceReservation.class);
    /**
     * Used as the application id and as the prefix of every message key built in definition.
     */
    private static final String ID = "application.add-resource-reservation";

    @Autowired
    private ProcessReservationService processReservationService;

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        // Only nameTemplate and createdReservationId are declared optional.
        builder
                .id(ID)
                .name(ID + ".name")
                .description(ID + ".desc")
                .category(Categories.TOOLS_CALENDAR)
                .icon(SilkIconPack.ADD)
                .documentationLink("https://docs.example/{PROPROFS_LANGUAGE}add-resource-reservation")

                .parameter().id("processId")
                    .name(ID + ".param.processId.name")
                    .type(Types.STRING)
                    .create()
                .parameter().id("calendarResourceId")
                    .name(ID + ".param.calendarResourceId.name")
                    .description(ID + ".param.calendarResourceId.desc")
                    .type(Types.INTEGER)
                    .create()
                .parameter().id("allDay")
                    .name(ID + ".param.allDay.name")
                    .description(ID + ".param.allDay.desc")
                    .type(Types.BOOLEAN)
                    .create()
                .parameter().id("startDateTime")
                    .name(ID + ".param.startDateTime.name")
                    .description(ID + ".param.startDateTime.desc")
                    .type(Types.DATETIME)
                    .create()
                .parameter().id("endDateTime")
                    .name(ID + ".param.endDateTime.name")
                    .description(ID + ".param.endDateTime.desc")
                    .type(Types.DATETIME)
                    .create()
                .parameter().id("nameTemplate")
                    .name(ID + ".param.nameTemplate.name")
                    .description(ID + ".param.nameTemplate.desc")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter().id("createdReservationId")
                    .name(ID + ".param.createdReservationId.name")
                    .description(ID + ".param.createdReservationId.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()
        ;
    }

    public void execute(@Param("processId") String processId,
                        @Param("calendarResourceId") Integer calendarResourceId,
                        @Param("allDay") Boolean allDay,
                        @Param("startDateTime") LocalDateTime startDateTime,
                        @Param("endDateTime") LocalDateTime endDateTime,
                        @Param("nameTemplate") String nameTemplate,
                        @Param("createdReservationId") Variable createdReservationId) throws Exception {

        log.debug("Tworzenie rezerwacji zasobu");
        // Exactly one branch below fills both values, depending on allDay.
        java.time.LocalDateTime startDateTimeValue;
        java.time.LocalDateTime endDateTimeValue;
        // For all-day reservations the time of day is dropped and the calendar date is kept as
        // given, with no zone shift. Example: a start at 14:30 and an end at 09:15 both become
        // 00:00 on their own days.
        if (allDay) {
            startDateTimeValue = java.time.LocalDateTime.of(startDateTime.getYear(), startDateTime.getMonthOfYear(), startDateTime.getDayOfMonth(), 0, 0, 0);
            endDateTimeValue = java.time.LocalDateTime.of(endDateTime.getYear(), endDateTime.getMonthOfYear(), endDateTime.getDayOfMonth(), 0, 0, 0);
        } else {
            // Timed values go through toDate, which reads the Joda local value in the JVM's
            // default time zone, and are then expressed as UTC wall time. Example: with a default
            // zone of UTC+2, 10:00 becomes 08:00; in a UTC zone the value is unchanged.
            startDateTimeValue = java.time.LocalDateTime.ofInstant(startDateTime.toDate().toInstant(), ZoneOffset.UTC);
            endDateTimeValue = java.time.LocalDateTime.ofInstant(endDateTime.toDate().toInstant(), ZoneOffset.UTC);
        }

        // The service receives processId, calendarResourceId and nameTemplate as passed, plus
        // allDay and the converted times. Any exception it throws propagates out of execute and
        // leaves the variable unset.
        long reservationId = processReservationService.createReservation(
                processId,
                calendarResourceId,
                allDay,
                startDateTimeValue,
                endDateTimeValue,
                nameTemplate
        );

        // Stores the long id returned by the service in the workflow variable.
        createdReservationId.setValue(reservationId);

        log.debug("Utworzono rezerwację zasobu o id: {}", reservationId);

    }

}
