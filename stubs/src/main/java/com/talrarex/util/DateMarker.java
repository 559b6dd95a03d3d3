// Stands in for the workflow server's DateMarker: a date written as a marker in a text, <CURRENT_DATE> or <CURRENT_DATETIME>, optionally shifted by days (<CURRENT_DATE-7>).
package com.talrarex.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateMarker {

	private static final Pattern MARKER = Pattern.compile("<CURRENT_(DATE|DATETIME)([+-]\\d+)?>");

	private final String originalValue;
	private final Date date;
	private final String pattern;

	private DateMarker(String originalValue, Date date, String pattern) {
		this.originalValue = originalValue;
		this.date = date;
		this.pattern = pattern;
	}

	/** The first marker in the value, or null when it holds none. */
	public static DateMarker getDateMarkers(String value) {
		if (value == null) {
			return null;
		}
		Matcher matcher = MARKER.matcher(value);
		if (!matcher.find()) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		if (matcher.group(2) != null) {
			calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(matcher.group(2)));
		}
		boolean withTime = "DATETIME".equals(matcher.group(1));
		return new DateMarker(matcher.group(), calendar.getTime(), withTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd");
	}

	/** The marker as written in the value. */
	public String getOriginalValue() {
		return originalValue;
	}

	public Date getDate() {
		return new Date(date.getTime());
	}

	/** The date as text: yyyy-MM-dd, or yyyy-MM-dd HH:mm for a date-time marker. */
	public String getFormatedValue() {
		return new SimpleDateFormat(pattern).format(date);
	}
}
