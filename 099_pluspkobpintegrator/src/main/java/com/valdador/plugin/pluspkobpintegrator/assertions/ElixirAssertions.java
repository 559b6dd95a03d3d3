/*
 * Static validators for payment-related parameters; each checks one value against a fixed pattern,
 * range or presence rule and reports a failed check as IllegalArgumentException, either directly
 * or through Spring's Assert, with the parameter name and value in the message. Several methods
 * call assertNotEmpty first, so blank input fails with the emptiness message before the format
 * check runs.
 */
package com.valdador.plugin.pluspkobpintegrator.assertions;

import java.util.Arrays;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.springframework.util.Assert;

public class ElixirAssertions {

    private ElixirAssertions() {}

    private static final String WRONG_FORMAT_OR_EXCEEDED_CHARACTER_LENGTH_ERROR_MESSAGE = "is in incorrect format or exceeds the allowed character length";

    public static void assertOptionalBankCountryCode(String[] bankCountryCodes) {
        Arrays.stream(bankCountryCodes)
                .forEach(element -> {
                    // Blank entries count as omitted and pass; any other entry must be exactly two
                    // letters.
                    if (StringUtils.isBlank(element)) {
                        return;
                    }

                    Assert.isTrue(element.matches("^[a-zA-Z]{2}$"),
                            "Optional parameter value: " + element + " " + WRONG_FORMAT_OR_EXCEEDED_CHARACTER_LENGTH_ERROR_MESSAGE);
                });
    }

    public static void assertOptionalArrayParameters(String[]... arrays) {
        IntStream.range(0, arrays.length)
                .forEach(i -> {
                    if (arrays[i].length < 1) {
                        return;
                    }

                    // Non-blank entries of every array must be at most 35 characters, while empty
                    // arrays and blank entries are skipped; because . does not match line
                    // terminators, a value containing a newline fails.
                    Arrays.stream(arrays[i]).forEach(element -> {
                        if (StringUtils.isBlank(element)) {
                            return;
                        }

                        Assert.isTrue(element.matches("^.{0,35}$"),
                                "Optional parameter value: " + element + " " + WRONG_FORMAT_OR_EXCEEDED_CHARACTER_LENGTH_ERROR_MESSAGE);
                    });
                });
    }

    public static void assertPaymentDate(LocalDate paymentDate, String name) {
        if (paymentDate == null) {
            throw new IllegalArgumentException(name + " cannot be null");
        }

        // Compares against today's date in the default time zone, so today itself passes and only
        // earlier dates fail.
        if (paymentDate.isBefore(LocalDate.now())) {
            throw new IllegalArgumentException(name + " cannot be set in the past");
        }
    }

    public static void assertPrincipalBank(String principalBank, String name) {
        assertNotEmpty(principalBank, name);

        // Accepts one to eight digits only; a sign, space or letter fails.
        if (!principalBank.matches("^[0-9]{1,8}$")) {
            throw new IllegalArgumentException("Parameter name: " + name + ", parameter value: " + principalBank + " " + WRONG_FORMAT_OR_EXCEEDED_CHARACTER_LENGTH_ERROR_MESSAGE);
        }
    }

    public static void assertTransferType(Integer transferType, String name) {
        // A null Integer becomes the text "null", which passes assertNotEmpty but then fails the
        // pattern; the pattern accepts only the single digits 0, 2 or 7, so 20 or -2 fail.
        String value = String.valueOf(transferType);
        assertNotEmpty(value, name);

        if (!value.matches("^[027]{1}$")) {
            throw new IllegalArgumentException("Parameter name: " + name + ", parameter value: " + transferType + " " + WRONG_FORMAT_OR_EXCEEDED_CHARACTER_LENGTH_ERROR_MESSAGE);
        }
    }

    public static void assertForeignTransferType(Integer foreignTransferType, String name) {
        // && binds tighter than ||, so this rejects null and any value other than 0 or 6.
        if (foreignTransferType == null || foreignTransferType != 0 && foreignTransferType != 6) {
            throw new IllegalArgumentException("Parameter name: " + name + ", parameter value: " + foreignTransferType + " " + WRONG_FORMAT_OR_EXCEEDED_CHARACTER_LENGTH_ERROR_MESSAGE);
        }
    }

    public static void assertCoverFees(String coverFees, String name) {
        // Accepts "0", "1", "2" or the empty string; a string of spaces fails because it is not
        // empty.
        if (!coverFees.matches("(^[012]{1}$|^$)")) {
            throw new IllegalArgumentException("Parameter name: " + name + ", parameter value: " + coverFees + " " + WRONG_FORMAT_OR_EXCEEDED_CHARACTER_LENGTH_ERROR_MESSAGE);
        }
    }

    public static void assertSubjectAccountNumber(String subjectAccountNumber, String name) {
        assertNotEmpty(subjectAccountNumber, name);

        // One to 34 characters of any kind except line terminators.
        if (!subjectAccountNumber.matches("^.{1,34}$")) {
            throw new IllegalArgumentException("Parameter name: " + name + ", parameter value: " + subjectAccountNumber + " " + WRONG_FORMAT_OR_EXCEEDED_CHARACTER_LENGTH_ERROR_MESSAGE);
        }
    }

    public static void assertTextInformation(String testInformation, String name) {
        assertNotEmpty(testInformation, name);

        if (!testInformation.matches("^.{1,35}$")) {
            throw new IllegalArgumentException("Parameter name: " + name + ", parameter value: " + testInformation + " " + WRONG_FORMAT_OR_EXCEEDED_CHARACTER_LENGTH_ERROR_MESSAGE);
        }
    }

    public static void assertBeneficiaryBank(String beneficiaryBank, String name) {
        assertNotEmpty(beneficiaryBank, name);

        // Unlike the principal bank, this requires exactly eight digits, so "1234567" fails.
        if (!beneficiaryBank.matches("^[0-9]{8}$")) {
            throw new IllegalArgumentException("Parameter name: " + name + ", parameter value: " + beneficiaryBank + " " + WRONG_FORMAT_OR_EXCEEDED_CHARACTER_LENGTH_ERROR_MESSAGE);
        }
    }

    public static void assertNotEmpty(String value, String name) {
        // StringUtils.isBlank treats null, the empty string and whitespace-only text alike.
        if (StringUtils.isBlank(value)) {
            throw new IllegalArgumentException(name + " cannot be empty, null or whitespace only");
        }
    }

    public static void assertPaymentAmount(Float paymentAmount, String name) {
        // Null, zero and negative amounts fail; the Float is unboxed and widened to double for the
        // comparison.
        if (paymentAmount == null || paymentAmount <= 0.0) {
            throw new IllegalArgumentException(name + " must be greater than 0");
        }
    }

    public static void assertIdentificationNumber(String identificationNumber, String name) {
        assertNotEmpty(identificationNumber, name);

        // Allows up to 14 characters of any kind except line terminators.
        if (!identificationNumber.matches("^.{1,14}$")) {
            throw new IllegalArgumentException("Parameter name: " + name + ", parameter value: " + identificationNumber + " " + WRONG_FORMAT_OR_EXCEEDED_CHARACTER_LENGTH_ERROR_MESSAGE);
        }
    }

    public static void assertCurrencyCode(String currencyCode, String name) {
        assertNotEmpty(currencyCode, name);

        // Exactly three ASCII letters in either case; digits or a fourth letter fail.
        if (!currencyCode.matches("^[a-zA-Z]{3}$")) {
            throw new IllegalArgumentException("Parameter name: " + name + ", parameter value: " + currencyCode + " " + WRONG_FORMAT_OR_EXCEEDED_CHARACTER_LENGTH_ERROR_MESSAGE);
        }
    }
}
