// Stands in for the workflow server's document index types, each reading its values from text.
package com.valdador.pwfl.archive;

import com.valdador.pwfl.archive.exception.InvalidIndexValueException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public enum IndexType {
	STRING, LONG, DOUBLE, DATE, DATETIME, BOOLEAN, LIST;

	/** The text as a value of this type: Long, Double, Date (yyyy-MM-dd, or yyyy-MM-dd HH:mm:ss), Boolean or String; blank gives null. */
	public Object parse(String text) {
		if (text == null || (this != STRING && this != LIST && text.trim().isEmpty())) {
			return this == STRING || this == LIST ? text : null;
		}
		String value = text.trim();
		try {
			switch (this) {
			case LONG:
				return Long.valueOf(value);
			case DOUBLE:
				return Double.valueOf(value.replace(',', '.'));
			case DATE:
				return new SimpleDateFormat("yyyy-MM-dd").parse(value);
			case DATETIME:
				return new SimpleDateFormat(value.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm").parse(value);
			case BOOLEAN:
				return Boolean.valueOf(value);
			default:
				return text;
			}
		} catch (NumberFormatException | ParseException e) {
			throw new InvalidIndexValueException("Value '" + text + "' is not of index type " + name(), text, null);
		}
	}

	/** Converts a stored value of any representation to this type (text is parsed). */
	public Object convert(Object value) {
		if (value == null || value instanceof String) {
			return parse((String) value);
		}
		switch (this) {
		case LONG:
			return value instanceof Number ? ((Number) value).longValue() : parse(value.toString());
		case DOUBLE:
			return value instanceof Number ? ((Number) value).doubleValue() : parse(value.toString());
		case DATE:
		case DATETIME:
			return value instanceof Date ? value : parse(value.toString());
		case BOOLEAN:
			return value instanceof Boolean ? value : parse(value.toString());
		default:
			return value.toString();
		}
	}
}
