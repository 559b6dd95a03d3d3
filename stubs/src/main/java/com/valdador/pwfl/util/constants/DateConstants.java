// Stands in for the workflow server's date format constants.
package com.valdador.pwfl.util.constants;

public final class DateConstants {

	public static final String DATE_FORMAT = "yyyy-MM-dd";
	public static final String DATE_TIME_SHORT_FORMAT = "yyyy-MM-dd HH:mm";
	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private DateConstants() {
	}
}
