package com.valdador.plugin.datasource.soap.type;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import lombok.Getter;

/**
 * The value types of output parameters, by the names the form uses.
 */
@Getter
public enum OutputTypes {
    STRING("string"),
    INTEGER("integer"),
    FLOAT("float"),
    BOOLEAN("boolean"),
    DATE("date"),
    DATETIME("datetime");

    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String DATETIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

    private final String type;

    OutputTypes(String type) {
        this.type = type;
    }

    /**
     * The text of a response value as the type of the given name: integer as Long, float as
     * Double, boolean as Boolean, date (yyyy-MM-dd) and datetime (yyyy-MM-ddTHH:mm:ss, as XML
     * Schema writes them) as java.util.Date. An unknown type name throws.
     */
    public static Object resolve(String value, String type) throws ParseException {
        switch (typeOf(type)) {
            case INTEGER:
                return Long.parseLong(value.trim());
            case FLOAT:
                return Double.parseDouble(value.trim());
            case BOOLEAN:
                return Boolean.parseBoolean(value.trim());
            case DATE:
                return new SimpleDateFormat(DATE_PATTERN).parse(value.trim());
            case DATETIME:
                return new SimpleDateFormat(DATETIME_PATTERN).parse(value.trim());
            default:
                return value;
        }
    }

    private static OutputTypes typeOf(String type) {
        for (OutputTypes outputType : values()) {
            if (outputType.getType().equals(type)) {
                return outputType;
            }
        }
        throw new IllegalArgumentException("No output type '" + type + "' exist!");
    }
}
