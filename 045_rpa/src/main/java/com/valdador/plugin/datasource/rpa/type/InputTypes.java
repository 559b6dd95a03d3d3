/*
 * Maps type names such as number[] to enum constants and converts raw parameter strings into typed
 * objects. typeOf matches a name exactly, case included, and throws for unknown names. resolve
 * parses numbers with the default-locale NumberFormat and booleans with Boolean.parseBoolean.
 * Dates are read as a Joda LocalDateTime, and only the date part is kept. The array types split
 * the value on semicolons, keeping empty pieces, and convert each piece the same way as the
 * matching single type.
 */
package com.valdador.plugin.datasource.rpa.type;

import com.valdador.plugin.datasource.rpa.util.LambdaExceptionUtil;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

@Getter
public enum InputTypes {
    STRING("string"),
    NUMBER("number"),
    BOOLEAN("boolean"),
    DATE("date"),
    STRING_ARRAY("string[]"),
    NUMBER_ARRAY("number[]"),
    BOOLEAN_ARRAY("boolean[]"),
    DATE_ARRAY("date[]");

    public final String type;

    InputTypes(String type) {
        this.type = type;
    }

    public static InputTypes typeOf(String type) {
        for (InputTypes inputType : InputTypes.values()) {
            if (inputType.getType().equals(type)) {
                return inputType;
            }
        }
        throw new IllegalArgumentException("No input type '" + type + "' exist!");
    }

    public static Object resolve(String value, InputTypes type) throws ParseException {
        switch (type) {
            case STRING:
                return value;
            case NUMBER:
                // The result depends on the default locale, and parsing reads only a leading
                // number, so 12abc gives 12. It returns a Long when the value fits, otherwise a
                // Double.
                return NumberFormat.getInstance().parse(value);
            case BOOLEAN:
                // Any text other than true, ignoring case, yields false instead of an error.
                return Boolean.parseBoolean(value);
            case DATE:
                // Accepts ISO text with or without a time part, and the time is dropped.
                return LocalDateTime.parse(value).toLocalDate();
            case STRING_ARRAY:
                // The -1 limit keeps trailing empty pieces, so a;;b; gives four elements: a, an
                // empty string, b and an empty string.
                return Arrays.asList(value.split(";", -1));
            case NUMBER_ARRAY:
                return handleNumberArray(value.split(";", -1));
            case BOOLEAN_ARRAY:
                return handleBooleanArray(value.split(";", -1));
            case DATE_ARRAY:
                return handleDateArray(value.split(";", -1));
            default:
                throw new IllegalArgumentException("Input parameter has illegal type: '" + type + "'!");
        }
    }

    private static List<Boolean> handleBooleanArray(String[] splittedBoolArray) {
        return Arrays.stream(splittedBoolArray).map(Boolean::parseBoolean).collect(Collectors.toList());
    }

    private static List<LocalDate> handleDateArray(String[] splittedDateArray) {
        return Arrays.stream(splittedDateArray)
                .map(dateValueAsString -> LocalDateTime.parse(dateValueAsString).toLocalDate())
                .collect(Collectors.toList());
    }

    /**
     * rethrowFunction lets the checked ParseException escape the lambda, so this method declares
     * it. An empty piece fails to parse and throws.
     */
    private static List<Number> handleNumberArray(String[] splittedNumberArray) throws ParseException {
        return Arrays.stream(splittedNumberArray)
                .map(LambdaExceptionUtil.rethrowFunction(
                        numberValueAsString -> NumberFormat.getInstance().parse(numberValueAsString)))
                .collect(Collectors.toList());
    }
}
