// Stands in for the workflow server's value comparison in searches: one filter operator applied to a stored value.
package com.valdador.pwfl.util;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Objects;
import java.util.regex.Pattern;

public final class ValueMatcher {

	private ValueMatcher() {
	}

	/**
	 * True when the actual value stands in the operator's relation to the expected one. Operators go by name:
	 * EQ, NE/NOTEQ, LIKE, ILIKE, GT, GE, LT, LE, IN, NOT_IN, BETWEEN, IS_NULL, IS_NOT_NULL (and SQL-style "=", "<>", ">", ...).
	 */
	public static boolean matches(Object actual, String operator, Object expected) {
		String op = operator == null ? "EQ" : operator.trim().toUpperCase().replace(' ', '_');
		switch (op) {
		case "EQ": case "EQUAL": case "EQUALS": case "=":
			return equal(actual, expected);
		case "NE": case "NEQ": case "NOTEQ": case "NOT_EQ": case "NOT_EQUAL": case "<>": case "!=":
			return !equal(actual, expected);
		case "LIKE":
			return like(actual, expected, false);
		case "ILIKE":
			return like(actual, expected, true);
		case "NOT_LIKE":
			return !like(actual, expected, false);
		case "GT": case ">":
			return actual != null && compare(actual, expected) > 0;
		case "GE": case ">=":
			return actual != null && compare(actual, expected) >= 0;
		case "LT": case "<":
			return actual != null && compare(actual, expected) < 0;
		case "LE": case "<=":
			return actual != null && compare(actual, expected) <= 0;
		case "IN":
			return in(actual, expected);
		case "NOT_IN": case "NOTIN":
			return !in(actual, expected);
		case "BETWEEN":
			Object[] bounds = expected instanceof Collection ? ((Collection<?>) expected).toArray() : (Object[]) expected;
			return actual != null && compare(actual, bounds[0]) >= 0 && compare(actual, bounds[1]) <= 0;
		case "IS_NULL": case "NULL": case "ISNULL":
			return actual == null;
		case "IS_NOT_NULL": case "NOT_NULL": case "NOTNULL": case "ISNOTNULL":
			return actual != null;
		default:
			throw new IllegalArgumentException("Unsupported filter operator " + operator);
		}
	}

	/** Equality across representations: numbers by value, other differing classes by their text. */
	public static boolean equal(Object a, Object b) {
		if (a == null || b == null) {
			return a == b;
		}
		if (a instanceof Number && b instanceof Number) {
			return number(a).compareTo(number(b)) == 0;
		}
		if (a.getClass() != b.getClass() && !(a instanceof Date && b instanceof Date)) {
			return a.toString().equals(b.toString());
		}
		return a instanceof Date ? ((Date) a).getTime() == ((Date) b).getTime() : Objects.equals(a, b);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static int compare(Object a, Object b) {
		if (a == null || b == null) {
			return a == b ? 0 : a == null ? -1 : 1;
		}
		if (a instanceof Number && b instanceof Number) {
			return number(a).compareTo(number(b));
		}
		if (a instanceof Date && b instanceof Date) {
			return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
		}
		if (a instanceof Comparable && a.getClass() == b.getClass()) {
			return ((Comparable) a).compareTo(b);
		}
		return a.toString().compareTo(b.toString());
	}

	/** SQL LIKE: % is any text, _ is one character. */
	public static boolean like(Object actual, Object pattern, boolean ignoreCase) {
		if (actual == null || pattern == null) {
			return false;
		}
		StringBuilder regex = new StringBuilder();
		for (char c : pattern.toString().toCharArray()) {
			if (c == '%') {
				regex.append(".*");
			} else if (c == '_') {
				regex.append('.');
			} else {
				regex.append(Pattern.quote(String.valueOf(c)));
			}
		}
		int flags = Pattern.DOTALL | (ignoreCase ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0);
		return Pattern.compile(regex.toString(), flags).matcher(actual.toString()).matches();
	}

	private static boolean in(Object actual, Object expected) {
		Collection<?> values = expected instanceof Collection ? (Collection<?>) expected
				: expected instanceof Object[] ? Arrays.asList((Object[]) expected) : Arrays.asList(expected);
		return values.stream().anyMatch(value -> equal(actual, value));
	}

	private static BigDecimal number(Object value) {
		return new BigDecimal(value.toString());
	}
}
