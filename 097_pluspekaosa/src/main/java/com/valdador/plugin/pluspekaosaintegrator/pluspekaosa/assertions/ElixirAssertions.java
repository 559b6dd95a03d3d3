/*
 * Static validators that throw IllegalArgumentException with a message naming the field when a
 * value breaks a format rule, and return silently otherwise. The three length-bounded checks run
 * in one order: a blank test for mandatory fields, then the exact-length test, then an anchored
 * regular expression that repeats a character class up to maxLength times. The other methods check
 * the sign of amounts, that dates are not in the past, and the fixed shapes of SWIFT codes,
 * country and currency codes, account numbers and transfer types, and most of them reject blank
 * input first.
 */
package com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.assertions;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;

/**
 * Static assertions for Elixir format fields.
 */
public class ElixirAssertions {

    /**
     * Character class of upper and lower case letters, including the accented letters given as
     * escapes, plus digits, the listed punctuation, whitespace and backslash; inside the brackets
     * each entry matches exactly one character.
     */
    private static final String ALPHANUMERIC_SPECIAL_CHARS = "[Aa\u0104\u0105BbCc\u0106\u0107DdEe\u0118\u0119FfGgHhIiJjKkLl\u0141\u0142MmNn\u0143\u0144"
                                                             + "Oo\u00d3\u00f3PpQqRrSs\u015a\u015bTtUuVvWwXxYyZz\u0179\u017a\u017b\u017c0-9/\\-?:().,'+\\s\\\\]";
    private static final String ALPHANUMERIC = "[Aa\u0104\u0105BbCc\u0106\u0107DdEe\u0118\u0119FfGgHhIiJjKkLl\u0141\u0142MmNn\u0143\u0144"
                                               + "Oo\u00d3\u00f3PpQqRrSs\u015a\u015bTtUuVvWwXxYyZz\u0179\u017a\u017b\u017c0-9]";
    private static final String NUMERIC = "[0-9]";

    private ElixirAssertions() {
    }

    /**
     * Example with maxLength 3: when fixedLength is true, "12" is rejected at the length check
     * because its trimmed length 2 is not 3; when fixedLength is false, "12" passes and "1234"
     * fails the pattern.
     */
    public static void assertNumeric(String value, String name, int maxLength, boolean optional, boolean fixedLength) {
        checkOptional(value, name, optional);
        checkFixedLength(value, name, maxLength, fixedLength);
        // The {0,maxLength} quantifier bounds the untrimmed length, while the fixed-length check
        // measured the trimmed one.
        if (!value.matches("^" + NUMERIC + "{0," + maxLength + "}$")) {
            throw new IllegalArgumentException("\"" + name + "\" must have " + maxLength + " numeric characters at most: " + value);
        }
    }

    public static void assertAlphanumericSpecialChars(
            String value,
            String name,
            int maxLength,
            boolean optional,
            boolean fixedLength) {
        checkOptional(value, name, optional);
        checkFixedLength(value, name, maxLength, fixedLength);
        if (!value.matches("^" + ALPHANUMERIC_SPECIAL_CHARS + "{0," + maxLength + "}$")) {
            throw new IllegalArgumentException(
                    "\"" + name + "\" must have " + maxLength + " alphanumeric with allowed special characters at most: " + value);
        }
    }

    public static void assertAlphanumeric(String value, String name, int maxLength, boolean optional, boolean fixedLength) {
        checkOptional(value, name, optional);
        checkFixedLength(value, name, maxLength, fixedLength);
        if (!value.matches("^" + ALPHANUMERIC + "{0," + maxLength + "}$")) {
            throw new IllegalArgumentException("\"" + name + "\" must have " + maxLength + " alphanumeric characters at most: " + value);
        }
    }

    public static void assertNonNull(Object value, String name) {
        // Only strings get the blank test; any other non-null object passes.
        if (value == null || (value instanceof String && StringUtils.isBlank((String) value))) {
            throw new IllegalArgumentException("\"" + name + "\" is mandatory");
        }
    }

    private static void checkOptional(String value, String name, boolean optional) {
        if (!optional && StringUtils.isBlank(value)) {
            throw new IllegalArgumentException("\"" + name + "\" is mandatory");
        }
    }

    private static void checkFixedLength(String value, String name, int length, boolean fixedLength) {
        // Trimming makes a null value count as length 0.
        if (fixedLength && StringUtils.trimToEmpty(value).length() != length) {
            throw new IllegalArgumentException("\"" + name + "\" must be exactly " + length + " characters");
        }
    }

    public static void assertNotEmpty(String param, String name) {
        if (StringUtils.isBlank(param)) {
            throw new IllegalArgumentException(name + " cannot be empty");
        }
    }

    public static void assertNotEmpty(Integer param, String name) {
        if (param == null) {
            throw new IllegalArgumentException(name + " cannot be empty");
        }
    }

    /**
     * The value must be a String or null, because it is cast before the blank test.
     */
    public static void assertNotEmpty(Object value, String name) {
        if (StringUtils.isBlank((String) value)) {
            throw new IllegalArgumentException(name + " cannot be empty");
        }
    }

    public static void assertEmpty(Object value, String name) {
        if (StringUtils.isNotBlank((String) value)) {
            throw new IllegalArgumentException(name + " must be empty");
        }
    }

    public static void assertAmount(Object amount, String name) {
        // The value must be a Double or null; zero and negative values are rejected, while
        // assertVatAmount below accepts zero.
        if (amount == null || (Double) amount <= 0) {
            throw new IllegalArgumentException(name + " must be greater than 0");
        }
    }

    public static void assertVatAmount(Object vatAmount, String name) {
        if (vatAmount == null || (Double) vatAmount < 0) {
            throw new IllegalArgumentException(name + " must be greater or equal than 0");
        }
    }

    public static void assertExecutionDate(Object executionDate, String name) {
        LocalDate date = new LocalDate(executionDate);
        // isBefore is strict, so today's date passes and only earlier days are rejected.
        if (date.isBefore(LocalDate.now())) {
            throw new IllegalArgumentException(name + " cannot be set in the past");
        }
    }

    public static void assertSwiftCode(Object swiftCode, String name) {
        String code = (String) swiftCode;
        assertNotEmpty(code, name);
        // One to eleven ASCII letters or digits; the blank test above has already rejected null
        // and empty input.
        if (!code.matches("^[0-9A-Za-z]{1,11}$")) {
            throw new IllegalArgumentException("Wrong SWIFT code format: " + code);
        }
    }

    public static void assertCountryCode(Object countryCode, String name) {
        String code = (String) countryCode;
        assertNotEmpty(code, name);
        if (!code.matches("^[A-Za-z]{2}$")) {
            throw new IllegalArgumentException("Wrong country code format: " + code);
        }
    }

    public static void assertCurrency(Object currency, String name) {
        String value = (String) currency;
        assertNotEmpty(value, name);
        // Unlike the country code, only upper case is accepted, so "abc" fails where "ABC" passes.
        if (!value.matches("^[A-Z]{3}$")) {
            throw new IllegalArgumentException("Wrong currency format: " + value);
        }
    }

    public static void assertPolishAccountNumber(Object accountNumber, String name) {
        String value = (String) accountNumber;
        assertNotEmpty(value, name);
        // Accepts 26 digits, with an optional PL prefix in any case in front, so valid input is
        // either 26 or 28 characters long.
        if (!value.matches("^[Pp][Ll][0-9]{26}$") && !value.matches("^[0-9]{26}$")) {
            throw new IllegalArgumentException("Wrong polish account number format: " + value);
        }
    }

    public static void assertIbanAccountNumber(Object accountNumber, String name) {
        String value = (String) accountNumber;
        assertNotEmpty(value, name);
        if (!value.matches("^[A-Za-z0-9]{1,34}$")) {
            throw new IllegalArgumentException("Wrong account number format: " + value);
        }
    }

    public static void assertTransferType(Object transferType, String name) {
        String value = (String) transferType;
        assertNotEmpty(value, name);
        // One of Z, P or S in either case, optionally followed by V: "sv" passes, while "V" and
        // "ZVV" fail.
        if (!value.matches("^[ZzPpSs][Vv]?$")) {
            throw new IllegalArgumentException("Incorrect transfer type value");
        }
    }

}
