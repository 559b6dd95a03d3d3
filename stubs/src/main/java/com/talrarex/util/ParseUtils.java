// Stands in for the server's conversion of a text value into the type of a process variable's current value.
package com.talrarex.util;

import java.math.BigDecimal;

public class ParseUtils {

	public static Object SetObjectValue(Object current, String value) {
		if (value == null) {
			return null;
		}
		if (current instanceof Long) {
			return Long.valueOf(value.trim());
		}
		if (current instanceof Integer) {
			return Integer.valueOf(value.trim());
		}
		if (current instanceof Double) {
			return Double.valueOf(value.trim().replace(',', '.'));
		}
		if (current instanceof BigDecimal) {
			return new BigDecimal(value.trim().replace(',', '.'));
		}
		if (current instanceof Boolean) {
			return Boolean.valueOf(value.trim());
		}
		return value;
	}
}
