/*
 * Converts a raw string into the Java object for a platform Type, matching the type by identity
 * against the Types constants. Blank input gives false, 0d or 0L for the scalar boolean and number
 * types, and null for every later type. Array types split the string on ';' and convert each
 * piece. Any other type throws IllegalArgumentException.
 */
package com.valdador.plugin.jpk.tools;

import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;

import org.apache.commons.lang.StringUtils;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;

public class DataConverter {

	/**
	 * Converts given String value to value of given type.
	 * 
	 * @throws IllegalArgumentException when the type is not supported
	 */
	public static Object stringToObject(String value, Type<?> type) throws IllegalArgumentException {
		if (type == Types.STRING) {
			return value;
		} else if (type == Types.BOOLEAN) {
			// "TRUE" or "1" gives true; any other text, such as "yes", gives false.
			return StringUtils.isBlank(value) ? false : value.toLowerCase().equals("true") || value.equals("1");
		} else if (type == Types.FLOAT) {
			return StringUtils.isBlank(value) ? 0d : Double.parseDouble(value);
		} else if (type == Types.INTEGER) {
			// Integers come back as Long, so callers must cast to Long, not Integer.
			return StringUtils.isBlank(value) ? 0l : Long.parseLong(value);
		} else if (StringUtils.isBlank(value)) {
			return null;
		} else if (type == Types.DATE) {
			return StringUtils.isBlank(value) ? null
					: LocalDate.parse(value, DateTimeFormat.forPattern("yyyy-MM-dd"));
		} else if (type == Types.DATETIME) {
			return StringUtils.isBlank(value) ? null
					: LocalDateTime.parse(value, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"));
		} else if (type == Types.FLOAT_ARRAY) {
			// "1.5;2" gives {1.5, 2.0}; a non-numeric piece throws NumberFormatException out of
			// this method.
			String[] stringValuesArray = getStringArray(value);
			Double[] valuesArray = new Double[stringValuesArray.length];
			for (int i = 0; i < stringValuesArray.length; i++) {
				valuesArray[i] = Double.parseDouble(stringValuesArray[i]);
			}
			return valuesArray;
		} else if (type == Types.INTEGER_ARRAY) {
			String[] stringValuesArray = getStringArray(value);
			Long[] valuesArray = new Long[stringValuesArray.length];
			for (int i = 0; i < stringValuesArray.length; i++) {
				valuesArray[i] = Long.parseLong(stringValuesArray[i]);
			}
			return valuesArray;
		} else if (type == Types.DATE_ARRAY) {
			String[] stringValuesArray = getStringArray(value);
			LocalDate[] valuesArray = new LocalDate[stringValuesArray.length];
			for (int i = 0; i < stringValuesArray.length; i++) {
				// Joda parses each piece as an ISO date string, e.g. "2020-01-31".
				valuesArray[i] = new LocalDate(stringValuesArray[i]);
			}
			return valuesArray;
		} else if (type == Types.STRING_ARRAY) {
			String[] stringValuesArray = getStringArray(value);
			return stringValuesArray;
		}
		throw new IllegalArgumentException("Unknown type to convert: " + type.name());
	}

	private static String[] getStringArray(String value) {
		// "a;b" gives {"a","b"}; String.split drops trailing empty pieces, so "a;" gives {"a"}.
		return value.equals("") ? new String[] {} : value.split(";");
	}

}
