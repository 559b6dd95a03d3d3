package com.valdador.plugin.dataviewer.configuration;

import java.time.temporal.Temporal;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.ReadablePartial;

/**
 * How an input takes its value.
 */
public enum InputType {

	TEXT,
	NUMBER,
	DATE,
	LIST;

	/**
	 * The input type for values of the class of the given name (as a data supplier names the types
	 * of its columns). A class that is no text, number or date has no input type.
	 */
	public static InputType forValue(String className) {
		Class<?> type;
		try {
			type = Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("Unknown type " + className, e);
		}
		if (CharSequence.class.isAssignableFrom(type)) {
			return TEXT;
		}
		if (Number.class.isAssignableFrom(type)) {
			return NUMBER;
		}
		if (Date.class.isAssignableFrom(type) || Calendar.class.isAssignableFrom(type) || Temporal.class.isAssignableFrom(type)
				|| ReadablePartial.class.isAssignableFrom(type)) {
			return DATE;
		}
		throw new IllegalArgumentException("No input type for " + className);
	}
}
