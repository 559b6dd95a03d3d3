/*
 * Static helpers that turn dates, times, amounts and postal codes into fixed text forms.
 */
package com.valdador.plugin.jpk.tools;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class FormatterJPK {

	public static String date(LocalDate date) {
		DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd");
		return dtf.print(date);
	}
	
	public static String dateTime(DateTime date) {
		DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

		// The space becomes 'T', giving an ISO-style "yyyy-MM-ddTHH:mm:ss".
		return dtf.print(date).replaceAll(" ", "T");
	}
	
	public static String doubleToString(Double value) {
		// %.2f follows the default locale, so a comma separator is turned into a dot: 3.456 gives
		// "3.46".
		return String.format("%.2f", value).replace(",", ".");
	}
	
	public static String postCode(String code) {
		String temp = code.replaceAll("\\D+","");
		// "12345" gives "12-345"; fewer than two digits throws.
		return temp.substring(0,2) + "-" + temp.substring(2);
	}
}
