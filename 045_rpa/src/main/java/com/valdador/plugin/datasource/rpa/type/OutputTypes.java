/*
 * Maps output type names to enum constants and converts raw output strings into typed objects.
 * typeOf matches a name exactly and throws for unknown names. resolve turns integer into a Long
 * and float into a Double, and both throw NumberFormatException on malformed text. Dates must
 * match yyyy-MM-dd, and datetimes must match yyyy-MM-dd HH:mm:ss.
 */
package com.valdador.plugin.datasource.rpa.type;

import lombok.Getter;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@Getter
public enum OutputTypes {
    STRING("string"),
    INTEGER("integer"),
    FLOAT("float"),
    BOOLEAN("boolean"),
    DATE("date"),
    DATETIME("datetime");

    public final String type;
    /**
     * Joda formatters are immutable, so these shared static instances serve every call.
     */
    private final static DateTimeFormatter DATE_FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd");
    private final static DateTimeFormatter DATETIME_FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

    OutputTypes(String type) {
        this.type = type;
    }

    public static OutputTypes typeOf(String type) {
        for (OutputTypes outputType : OutputTypes.values()) {
            if (outputType.getType().equals(type)) {
                return outputType;
            }
        }
        throw new IllegalArgumentException("No output type '" + type + "' exist!");
    }

    public static Object resolve(String value, OutputTypes type) {
        switch (type) {
            case STRING:
                return value;
            case INTEGER:
                return Long.parseLong(value);
            case FLOAT:
                return Double.parseDouble(value);
            case BOOLEAN:
                // Unlike the numeric cases, this never throws: any text other than true, ignoring
                // case, yields false.
                return Boolean.parseBoolean(value);
            case DATE:
                return LocalDate.parse(value, DATE_FORMATTER);
            case DATETIME:
                return LocalDateTime.parse(value, DATETIME_FORMATTER);
            default:
                throw new IllegalArgumentException("Output parameter has illegal type: '" + type + "'!");
        }
    }
}
