package com.valdador.plugin.dataviewer.configuration.format;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A date (or epoch milliseconds) shown in the pattern. A value that is no date is shown as it is.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class TimestampFormat extends Format {

	private String pattern = "yyyy-MM-dd HH:mm:ss";

	@Override
	public String format(Object value) {
		if (value == null) {
			return null;
		}
		Date date = null;
		if (value instanceof Date) {
			date = (Date) value;
		} else if (value instanceof Calendar) {
			date = ((Calendar) value).getTime();
		} else if (value instanceof Number) {
			date = new Date(((Number) value).longValue());
		}
		return date == null ? value.toString() : new SimpleDateFormat(pattern).format(date);
	}
}
