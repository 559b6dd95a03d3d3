/*
 * Static checks for text fields that throw IllegalArgumentException with the field's translated
 * name in the message. Both assert methods for text run in a fixed order: the mandatory check,
 * then the optional exact-length check, then a regex. The regex allows at most maxLength
 * characters, either digits only, or letters, digits and a few punctuation marks.
 */
package com.valdador.plugin.plusingintegrator.assertion;

import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

import org.apache.commons.lang3.StringUtils;

public class ElixirAssertions {
  private static final Translator T = Translators.get("com.valdador.plugin-plus-ing-integrator");
  private static final String ALPHANUMERIC = "[a-zA-Z0-9/\\-?:().,'+]";
  private static final String NUMERIC = "[0-9]";

  public static void assertNumeric(String value, String name, int maxLength, boolean optional, boolean exactLenghtContrain) {
    checkOptional(value, name, optional);
    checkFixedLength(value, name, maxLength, exactLenghtContrain);

    // Whole-string match of 0 to maxLength digits, so an empty optional value passes; with
    // maxLength 4 it accepts "0123" and rejects "12345" or "12a".
    if (value != null && !value.matches("^" + NUMERIC + "{0," + maxLength + "}$"))
      throw new IllegalArgumentException("\"" + T.getMessage(name) + "\" must have " + maxLength + " numeric characters at most: " + value);
  }

  public static void assertAlphanumeric(String value, String name, int maxLength, boolean optional, boolean exactLenghtContrain) {
    checkOptional(value, name, optional);

    checkFixedLength(value, name, maxLength, exactLenghtContrain);

    if (value != null && !value.matches("^" + ALPHANUMERIC + "{0," + maxLength + "}$"))
      throw new IllegalArgumentException("\"" + T.getMessage(name) + "\" must have " + maxLength + " alphanumeric characters at most: " + value);
  }

  public static void assertNonNull(Object value, String name) {
    // Strings must also be non-blank; other objects are only checked for null.
    if (value == null || (value instanceof String && StringUtils.isBlank((String) value)))
      throw new IllegalArgumentException("\"" + T.getMessage(name) + "\" is mandatory");
  }

  private static void checkOptional(String value, String name, boolean optional) {
    if (!optional && StringUtils.isBlank(value))
      throw new IllegalArgumentException("\"" + T.getMessage(name) + "\" is mandatory");
  }

  private static void checkFixedLength(String value, String name, int maxLength, boolean exactLenghtContrain) {
    // Length is measured after trimming, with null counted as 0; with maxLength 4, "123" fails
    // here.
    if (exactLenghtContrain && StringUtils.trimToEmpty(value).length() != maxLength)
      throw new IllegalArgumentException("\"" + T.getMessage(name) + "\" must be exactly " + maxLength + " characters");
  }

  private ElixirAssertions() {
    // prevent instantiating
  }

}
