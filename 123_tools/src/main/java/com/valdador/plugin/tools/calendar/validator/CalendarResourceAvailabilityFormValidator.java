/*
 * Checks, as a form validator, whether a calendar resource is free between a requested start and
 * end. validate converts the two Joda date-times to UTC java.time values and passes both forms to
 * validateResourceAvailability. That method rejects an empty or reversed range and an unknown
 * resource. Unless the resource's overlap policy is ALWAYS, it then loads the resource's
 * reservations in that UTC window and tests each one for overlap. On the first overlap, policy
 * NEVER adds a translated error and policy WARNING adds a warning confirmation, with times shown
 * in the pattern yyyy-MM-dd HH:mm:ss.
 */
package com.valdador.plugin.tools.calendar.validator;

import com.valdador.plugin.tools.categories.Categories;
import com.valdador.pwfl.calendar.resource.CalendarResourceAvailabilityFacade;
import com.valdador.pwfl.calendar.resource.CalendarResourceDto;
import com.valdador.pwfl.calendar.resource.CalendarResourceFacade;
import com.valdador.pwfl.calendar.resource.CalendarResourceOverlappingEventsOptions;
import com.valdador.pwfl.calendar.resource.CalendarResourceReservationDto;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.validator.ValidatorDefinitionBuilder;
import com.valdador.pwfl.workflow.form.validator.annotation.Validator;
import com.valdador.pwfl.workflow.form.validator.error.Confirmation;
import com.valdador.pwfl.workflow.form.validator.error.ConfirmationMessageType;
import com.valdador.pwfl.workflow.form.validator.error.ValidationErrors;

import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Optional;

import org.joda.time.LocalDateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

/**
 * Form validator for checking calendar resource availability.
 *
 * Validates if a calendar resource is available for the given time period
 * based on the resource overlap policy and existing reservations.
 *
 * This validator can be used in forms to ensure resource availability before saving.
 *
 */
@Validator
public class CalendarResourceAvailabilityFormValidator {

    private static final Logger log = LoggerFactory.getLogger(CalendarResourceAvailabilityFormValidator.class);

    /**
     * Every translation key the validator uses, for names, descriptions, parameters, errors and
     * warnings, is built by appending a suffix to this id.
     */
    private static final String ID = "validator.calendar-resource-availability";

    private static final String DATE_TIME_DISPLAY_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * Shared by the java.time overload of formatDateTime; the Joda overload passes the pattern
     * string instead, so requested and reserved times render alike.
     */
    private static final DateTimeFormatter DATE_TIME_DISPLAY_FORMAT =
            DateTimeFormatter.ofPattern(DATE_TIME_DISPLAY_PATTERN);

    /**
     * Queried for reservations only after the range, resource and policy checks pass.
     */
    @Autowired
    private CalendarResourceAvailabilityFacade calendarResourceAvailabilityFacade;

    @Autowired
    private CalendarResourceFacade calendarResourceFacade;

    @Define
    public void definition(ValidatorDefinitionBuilder builder) {
        // Parameter ids must match the @Param names on validate: the resource id as an integer,
        // the two bounds as date-times.
        builder
                .id(ID)
                .name(ID.concat(".name"))
                .description(ID.concat(".desc"))
                .category(Categories.TOOLS_CALENDAR)
                .icon(DivanteIcon.CALENDAR)
                .documentationLink("https://docs.example/{PROPROFS_LANGUAGE}" + ID.replace("validator.", ""))
                .parameter()
                    .id("calendarResourceId")
                    .name(ID.concat(".param.calendarResourceId.name"))
                    .description(ID.concat(".param.calendarResourceId.desc"))
                    .type(Types.INTEGER)
                    .create()
                .parameter()
                    .id("startDateTime")
                    .name(ID.concat(".param.startDateTime.name"))
                    .description(ID.concat(".param.startDateTime.desc"))
                    .type(Types.DATETIME)
                    .create()
                .parameter()
                    .id("endDateTime")
                    .name(ID.concat(".param.endDateTime.name"))
                    .description(ID.concat(".param.endDateTime.desc"))
                    .type(Types.DATETIME)
                    .create();
    }

    /**
     * Spring's Assert.notNull throws IllegalArgumentException, so a missing parameter ends
     * validation with an exception instead of a validation error.
     */
    public void validate(@Param("calendarResourceId") Integer calendarResourceId,
                        @Param("startDateTime") LocalDateTime startDateTime,
                        @Param("endDateTime") LocalDateTime endDateTime,
                        ValidationErrors errors,
                        Translator translator) {

        // Validate required parameters
        Assert.notNull(calendarResourceId, "calendarResourceId is required");
        Assert.notNull(startDateTime, "startDateTime is required");
        Assert.notNull(endDateTime, "endDateTime is required");

        long resourceId = calendarResourceId.longValue();

        // Convert Joda LocalDateTime to java.time.LocalDateTime (UTC)
        java.time.LocalDateTime startDateTimeUtc = java.time.LocalDateTime.ofInstant(
                startDateTime.toDate().toInstant(), ZoneOffset.UTC);
        // toDate() reads the Joda fields in the JVM default zone before ofInstant expresses that
        // instant in UTC; e.g. 10:00 with a default zone of UTC+2 becomes 08:00 UTC.
        java.time.LocalDateTime endDateTimeUtc = java.time.LocalDateTime.ofInstant(
                endDateTime.toDate().toInstant(), ZoneOffset.UTC);

        // The UTC values drive the range check, the reservation query and the overlap test; the
        // Joda values are only echoed back in messages.
        validateResourceAvailability(resourceId, startDateTime, endDateTime,
                                     startDateTimeUtc, endDateTimeUtc, errors, translator);
    }

    private void validateResourceAvailability(long calendarResourceId,
                                              LocalDateTime startDateTimeLocal,
                                              LocalDateTime endDateTimeLocal,
                                              java.time.LocalDateTime startDateTimeUtc,
                                              java.time.LocalDateTime endDateTimeUtc,
                                              ValidationErrors errors,
                                              Translator translator) {

        // 1) Date range check
        if (!startDateTimeUtc.isBefore(endDateTimeUtc)) {
            // isBefore is strict, so equal bounds such as 10:00 to 10:00 also fail; returning here
            // skips the resource lookup.
            errors.add(translator.getMessage(ID.concat(".error.invalidDateRange")));
            return;
        }

        // 2) Resource exists?
        Optional<CalendarResourceDto> resourceOpt = calendarResourceFacade.getResource(calendarResourceId);
        if (resourceOpt.isEmpty()) {
            errors.add(translator.getMessage(ID.concat(".error.resourceNotFound")));
            return;
        }

        CalendarResourceDto resource = resourceOpt.get();
        CalendarResourceOverlappingEventsOptions overlapPolicy = resource.overlapPolicy();

        // Se il policy è "ALWAYS", bypassa completamente il controllo
        if (overlapPolicy == CalendarResourceOverlappingEventsOptions.ALWAYS) {
            log.debug("Calendar resource id {} allows overlapping events - skipping validation",
                     calendarResourceId);
            // No reservation query is made for such a resource, and neither an error nor a
            // confirmation is added.
            return;
        }

        // 3) Get reservations in period
        List<CalendarResourceReservationDto> existingReservations =
                calendarResourceAvailabilityFacade.getCalendarResourceReservationsInPeriod(
                    calendarResourceId, startDateTimeUtc, endDateTimeUtc);

        // toDateTime() with no argument uses Joda's default zone; this zone only shifts
        // reservation times for display.
        ZoneId userZone = ZoneId.of(startDateTimeLocal.toDateTime().getZone().getID());

        // Each reservation is tested again with isOverlapping. For NEVER or WARNING the first
        // overlap adds one message and ends the method; for any other policy value an overlap adds
        // nothing and the scan goes on.
        for (CalendarResourceReservationDto reservation : existingReservations) {
            if (isOverlapping(startDateTimeUtc, endDateTimeUtc,
                    reservation.startDateTimeUtc(), reservation.endDateTimeUtc())) {

                // prepare nicely formatted local times for messages
                java.time.LocalDateTime reservationStartLocal = reservation.startDateTimeUtc()
                        .atZone(ZoneOffset.UTC)
                        .withZoneSameInstant(userZone)
                        .toLocalDateTime();

                // E.g. a reservation ending 12:00 UTC is shown as 14:00 when the zone is UTC+2.
                java.time.LocalDateTime reservationEndLocal = reservation.endDateTimeUtc()
                        .atZone(ZoneOffset.UTC)
                        .withZoneSameInstant(userZone)
                        .toLocalDateTime();

                // Translated messages receive, in this order, the resource name, the requested
                // start and end as entered, and the clashing reservation's local start and end.
                Object[] msgArgs = new Object[] {
                        resource.name(),
                        formatDateTime(startDateTimeLocal),
                        formatDateTime(endDateTimeLocal),
                        formatDateTime(reservationStartLocal),
                        formatDateTime(reservationEndLocal)
                };

                if (overlapPolicy == CalendarResourceOverlappingEventsOptions.NEVER) {
                    log.warn("Calendar resource id {} is not available - adding validation error",
                            calendarResourceId);
                    errors.add(translator.getMessage(
                        ID.concat(".error.resourceNotAvailable"),
                        msgArgs
                    ));
                    return;
                } else if (overlapPolicy == CalendarResourceOverlappingEventsOptions.WARNING) {
                    log.info("Calendar resource id {} may have overlapping events - adding warning",
                            calendarResourceId);
                    String warningMessage = translator.getMessage(
                        ID.concat(".message.resourceNotAvailable"),
                        msgArgs
                    );
                    // WARNING goes through addConfirmation rather than add, with its own
                    // translated title and the WARNING message type set on the Confirmation.
                    Confirmation warning = new Confirmation(warningMessage,
                        translator.getMessage(ID.concat(".warning.title")));
                    warning.setMessageType(ConfirmationMessageType.WARNING);
                    errors.addConfirmation(warning);
                    return;
                }
            }
        }

        log.debug("Calendar resource availability validation completed successfully for id {}",
                 calendarResourceId);
    }

    /**
     * Half-open intervals, so back-to-back bookings do not clash: request 10:00–11:00 against
     * reservation 11:00–12:00 gives 10:00 < 12:00 true but 11:00 < 11:00 false, so no overlap; a
     * reservation 10:30–11:30 gives true.
     */
    private boolean isOverlapping(java.time.LocalDateTime start1, java.time.LocalDateTime end1,
                                  java.time.LocalDateTime start2, java.time.LocalDateTime end2) {
        // Overlap for intervals [start,end): start1 < end2 && start2 < end1
        return start1.isBefore(end2) && start2.isBefore(end1);
    }

    private String formatDateTime(LocalDateTime dateTime) {
        return dateTime.toString(DATE_TIME_DISPLAY_PATTERN);
    }

    private String formatDateTime(java.time.LocalDateTime dateTime) {
        return dateTime.format(DATE_TIME_DISPLAY_FORMAT);
    }
}
