/*
 * Provides static checks for payment fields. Each check throws IllegalArgumentException when the
 * value fails, and most messages name the field. Checks that take Object cast the value first, so
 * amounts must arrive as Double and codes and account numbers as String.
 */
package com.valdador.plugin.plusbnpparibasintegrator.assertions;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;

public class ElixirAssertions {
  
  private ElixirAssertions() {}
  
  public static void assertAmount(final Object amount,final String name) {
    // Null or zero fails, as does any negative amount; for example 0.01 passes and 0.0 fails.
    if (amount == null || (Double)amount <= 0) {
      throw new IllegalArgumentException(name + " must be greater than 0");
    }
  }
  
  public static void assertVatAmount(final Object vatAmount,final String name) {
    // Unlike assertAmount, zero is accepted here; only null or negative values fail.
    if (vatAmount == null || (Double)vatAmount < 0) {
      throw new IllegalArgumentException(name + " must be greater or equal than 0");
    }
  }
  
  public static void assertNotEmpty(final String param,final String name) {
    if (StringUtils.isBlank(param)) {
      throw new IllegalArgumentException(name + " cannot be empty");
    }
  }

  public static void assertNotEmpty(final Integer param,final String name) {
    if (param == null) {
      throw new IllegalArgumentException(name + " cannot be empty");
    }
  }
  
  public static void assertNotEmpty(final Object value,final String name) {
    // Null and blank strings fail; any other non-null object passes without further checks.
    if (value == null || (value instanceof String && StringUtils.isBlank((String)value))) {
      throw new IllegalArgumentException(name + " cannot be empty");
    }
  }
  
  public static void assertEmpty(final Object value,final String name) {
    // Passes for null, empty or whitespace-only strings; any visible character fails.
    if (StringUtils.isNotBlank((String)value)) {
      throw new IllegalArgumentException(name + " must be empty");
    }
  }
  
  public static void assertExecutionDate(final Object executionDate,final String name) {
    // The value is converted to a Joda LocalDate and compared with today's date, so today passes
    // and yesterday fails.
    LocalDate joda = new LocalDate(executionDate);
    if (joda.isBefore(LocalDate.now())) {
      throw new IllegalArgumentException(name + " cannot be set in the past");
    }
  }
  
  public static void assertCountryCode(final Object countryCode,final String name) {
    String code = (String) countryCode;
    assertNotEmpty(code, name);
    // Exactly two letters in either case: "pl" passes, "POL" fails.
    if (!code.matches("^[A-Za-z]{2}$")) {
      throw new IllegalArgumentException("Wrong country code format: "+ code);
    }
  }
  public static void assertSwiftCode(final Object swiftCode,final String name) {
    String code = (String) swiftCode;
    assertNotEmpty(code, name);
    // One to eleven letters or digits, with no check of structure beyond that.
    if (!code.matches("^[0-9A-Za-z]{1,11}$")) {
      throw new IllegalArgumentException("Wrong SWIFT code format: "+ code);
    }
  }
  
  public static void assertCurrency(final Object currency,final String name) {
    String value = (String) currency;
    assertNotEmpty(value, name);
    // Exactly three uppercase letters: "PLN" passes, "pln" fails.
    if (!value.matches("^[A-Z]{3}$")) {
      throw new IllegalArgumentException("Wrong currency format: "+ value);
    }
  }
  
  public static void assertPolishAccountNumber(final Object accountNumber,final String name) {
    String value = (String) accountNumber;
    assertNotEmpty(value, name);
    // Accepts 26 digits, optionally prefixed by "PL" in any case; spaces or other separators fail.
    if (!value.matches("^[Pp][Ll][0-9]{26}$") && !value.matches("^[0-9]{26}$")) {
      throw new IllegalArgumentException("Wrong account number format: "+ value);
    }
  }
  
  public static void assertIbanAccountNumber(final Object accountNumber,final String name) {
	String value = (String) accountNumber;
    assertNotEmpty(value, name);
    // Only length (1 to 34) and the character set are checked.
    if (!value.matches("^[A-Za-z0-9]{1,34}$")) {
      throw new IllegalArgumentException("Wrong account number format: "+ value);
    }
  }
  
  public static void assertTransferType(final Integer transferType, final String name) {
	assertNotEmpty(transferType, name);
    // Only the values 51 and 53 pass; null is rejected earlier by assertNotEmpty.
    if (transferType != 51 && transferType != 53) {
      throw new IllegalArgumentException("Incorrect transfer type value");
    }
  }
}
