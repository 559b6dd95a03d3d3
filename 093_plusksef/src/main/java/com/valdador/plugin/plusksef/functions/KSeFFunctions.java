/*
 * Exposes server-side workflow functions for KSeF documents: three checks that load a stored file
 * by id and compare its detected schema version with 1, 2 or 3, and a lookup that fetches the
 * Latarnia status and returns the first message overlapping a given UTC day as JSON. The schema
 * checks only delegate to KsefDocumentService. The outage lookup fetches the status, turns the day
 * into a half-open [start, next start) interval of instants and scans messages in list order,
 * returning "{}" whenever there is nothing to report.
 */
package com.valdador.plugin.plusksef.functions;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.plusksef.document.service.KsefDocumentService;
import com.valdador.plugin.plusksef.latarnia.api.dto.LatarniaMessageDto;
import com.valdador.plugin.plusksef.latarnia.api.dto.LatarniaStatusDto;
import com.valdador.plugin.plusksef.latarnia.api.service.LatarniaApiService;
import com.valdador.pwfl.core.function.Function.FunctionAccessibility;
import com.valdador.pwfl.core.function.annotation.Function;
import com.valdador.pwfl.core.function.annotation.Functions;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Funkcje KSeF dla Workflow.
 */
@Functions
public class KSeFFunctions {
    /**
     * Shared static mapper, used only to serialize the chosen message DTO.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();
    /**
     * Returned for a null date, a missing status or message list, no overlapping message, or a
     * serialization failure, so callers always get parseable JSON.
     */
    private static final String EMPTY_JSON = "{}";
    /**
     * The system property that points the status checks at another Latarnia address.
     */
    private static final String LATARNIA_URL_PROPERTY = "plusksef.latarnia.url";

    @Autowired
    private KsefDocumentService ksefDocumentService;

    @Autowired
    private LatarniaApiService latarniaApiService;

    /**
     * Sprawdza, czy załączony dokument ma schemat w wersji 1.
     */
    @Function(value = "KSeF.isSchematV1", accessibility = FunctionAccessibility.SERVER)
    public Boolean ksefIsSchematV1(long fileId) throws Exception {
        // The bytes are read again on every call, so checking several versions for one file loads
        // it several times.
        byte[] bytes = this.ksefDocumentService.getDocumentBytes(fileId);
        return this.ksefDocumentService.getSchemaVersion(bytes) == 1;
    }

    /**
     * Sprawdza, czy załączony dokument ma schemat w wersji 2.
     */
    @Function(value = "KSeF.isSchematV2", accessibility = FunctionAccessibility.SERVER)
    public Boolean ksefIsSchematV2(long fileId) throws Exception {
        byte[] bytes = this.ksefDocumentService.getDocumentBytes(fileId);
        return this.ksefDocumentService.getSchemaVersion(bytes) == 2;

    }

    /**
     * Sprawdza, czy załączony dokument ma schemat w wersji 3.
     */
    @Function(value = "KSeF.isSchematV3", accessibility = FunctionAccessibility.SERVER)
    public Boolean ksefIsSchematV3(long fileId) throws Exception {
        byte[] bytes = this.ksefDocumentService.getDocumentBytes(fileId);
        return this.ksefDocumentService.getSchemaVersion(bytes) == 3;
    }

    /**
     * Zwraca pierwszy komunikat obejmujący dzień {@code date} (00:00–24:00, UTC) jako JSON lub "{}".
     */
    @Function(value = "KSeF.getOutageForDate", accessibility = FunctionAccessibility.SERVER)
    public String ksefGetOutageForDate(LocalDate date) {
        // A null date returns "{}" before any remote call is made.
        if (date == null) {
            return EMPTY_JSON;
        }
        try {
            // The system property overrides the Latarnia address; without it the built-in default
            // address is used.
            LatarniaStatusDto status = this.latarniaApiService.fetchStatus(
                    System.getProperty(LATARNIA_URL_PROPERTY, "https://api-latarnia.ksef.mf.gov.pl/"));
            // A missing status or message list is treated like "no outage" rather than as an
            // error.
            if (status == null || status.getMessages() == null) {
                return EMPTY_JSON;
            }
            // Both bounds are midnight UTC, so the day spans exactly 24 hours regardless of the
            // server's time zone.
            Instant dayStart = Instant.ofEpochMilli(date.toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis());
            Instant dayEnd = Instant.ofEpochMilli(
                    date.plusDays(1).toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis());
            LatarniaMessageDto outage = firstMessageOverlapping(status.getMessages(), dayStart, dayEnd);
            if (outage == null) {
                return EMPTY_JSON;
            }
            return OBJECT_MAPPER.writeValueAsString(outage);
        } catch (JsonProcessingException e) {
            // Only serialization failures are turned into "{}" here; exceptions thrown by
            // fetchStatus are not caught and reach the caller.
            return EMPTY_JSON;
        }
    }

    /**
     * Returns the first message in list order whose period intersects [dayStart, dayEnd), or null
     * if none does.
     */
    private static LatarniaMessageDto firstMessageOverlapping(List<LatarniaMessageDto> messages,
                                                              Instant dayStart, Instant dayEnd) {
        for (LatarniaMessageDto message : messages) {
            Instant start = parseInstant(message.getStart());
            Instant end = parseInstant(message.getEnd());
            // A message needs a parseable start before dayEnd, and either no usable end or an end
            // after dayStart. From 22:00 UTC the previous day to 02:00 UTC matches; one ending
            // exactly at 00:00 does not, because isAfter is strict.
            if (start != null && start.isBefore(dayEnd) && (end == null || end.isAfter(dayStart))) {
                return message;
            }
        }
        return null;
    }

    /**
     * Returns null for blank or unparseable text, so a bad end counts as open-ended and a bad
     * start excludes the message.
     */
    private static Instant parseInstant(String isoDateTime) {
        if (StringUtils.isBlank(isoDateTime)) {
            return null;
        }
        try {
            // The text must carry an offset, such as "Z" or "+01:00"; a local date-time without
            // one fails to parse and yields null.
            return OffsetDateTime.parse(isoDateTime).toInstant();
        } catch (Exception e) {
            return null;
        }
    }
}
