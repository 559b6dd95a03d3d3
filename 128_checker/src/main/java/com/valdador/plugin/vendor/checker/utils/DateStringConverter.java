/*
 * Converts between strings and Joda dates using three fixed patterns: yyyy-MM-dd for plain dates,
 * dd-MM-yyyy HH:mm:ss for request timestamps that are read in, and yyyy-MM-dd HH:mm:ss for
 * timestamps that are written out. Blank or null input gives null, and text that does not match
 * its pattern makes Joda throw IllegalArgumentException.
 */
package com.valdador.plugin.vendor.checker.utils;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateStringConverter {

    private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd");
    private static final DateTimeFormatter REQUEST_DATE_TIME_FORMATTER = DateTimeFormat.forPattern("dd-MM-yyyy HH:mm:ss");

    /**
     * Keeps array positions, so a blank element becomes a null entry rather than being dropped. A
     * null array returns null.
     */
    public static LocalDate[] stringToDate(String[] dates) {
        if (dates == null) return null;
        return Arrays.asList(dates)
                .stream()
                .map(date -> stringToDate(date))
                .toArray(LocalDate[]::new);
    }

    public static LocalDate stringToDate(String param) {
        if (StringUtils.isNotBlank(param)) {
            return LocalDate.parse(param, DATE_FORMATTER);
        }
        return null;
    }

    public static LocalDateTime requestStringToDateTime(String param) {
        if (StringUtils.isNotBlank(param)) {
            return LocalDateTime.parse(param, REQUEST_DATE_TIME_FORMATTER);
        }
        return null;
    }

    public static String dateTimeToStringPWE(LocalDateTime dateTime) {
        if (dateTime != null) {
            return dateTime.toString(DATE_TIME_FORMATTER);
        }
        return null;
    }
}
