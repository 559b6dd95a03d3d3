/*
 * Static converters from spreadsheet cell values (null, Double, String or Date) to the field types
 * the importers store. The numeric readers return 0 instead of null for blank, "-" or unparsable
 * input. readString returns null for blank input, and readDate returns null for anything it cannot
 * read. A non-String value that is not a Double makes readBoolean, readInteger and readDouble
 * throw ClassCastException.
 */
package com.valdador.plugin.zst.imports;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ImportUtils {

	private static final Logger log = Logger.getLogger(ImportUtils.class);

	/**
	 * Single shared parser for text dates in year-month-day form.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	public static boolean readBoolean(Object o) {

		String str = (String) o;
		if (StringUtils.isBlank(str))
			return false;

		if (str.equalsIgnoreCase("tak")) {
			return true;
		}

		return false;

	}

	/**
	 * A numeric cell is truncated to its whole part: 12.0 gives "12" and 3.7 gives "3".
	 */
	public static String readString(Object o) {
		String str = null;

		if (o == null) {
			return str;
		}

		if (o != null && (o instanceof Double)) {
			double a = (Double) o;
			str = String.valueOf((long) a);
			return str;
		}

		if (o != null && o instanceof Date) {
			log.debug("wartosc: " + o + " jest typu data");
		}

		str = o.toString();

		if (StringUtils.isBlank(str)) {
			return null;
		} else
			return str;

	}

	public static Date readDate(Object in) {
		if (in == null)
			return null;

		// Dates already typed by the reader pass through unchanged; text is parsed with sdf, and
		// anything else yields null.
		if (in instanceof Date) {
			return (Date) in;
		}

		if(in instanceof String) {
			String sDate = (String) in;
			try {
				return sdf.parse(sDate);
			} catch (ParseException e) {
				log.error(e, e);
				log.debug("Nieprawidłowa data: " + in);
				return null;
			}
		}else {
			log.debug("Nieprawidłowa data: " + in);
			return null;
		}

	}

	/**
	 * Example: -5.0 becomes "-5", then stripping non-digits leaves "5", so the result is 5. "12a3"
	 * gives 123. Input that overflows an int fails in Integer.valueOf and returns 0.
	 */
	public static Integer readInteger(Object o) {
		String str = null;

		if (o != null && o instanceof Double) {
			double a = (Double) o;
			str = String.valueOf((long) a);
		} else {
			str = (String) o;
		}

		if (StringUtils.isBlank(str)) {
			return 0;
		}

		if (str.equals("-"))
			return 0;

		str = str.replaceAll("[^0-9]", "");
		if (StringUtils.isBlank(str)) {
			return 0;
		}

		try {
			return Integer.valueOf(str);
		} catch (Exception e) {
			log.error("błąd dla wartości calokwitej: " + o, e);
			return 0;
		}

	}

	/**
	 * Example: "1,5 zł" becomes "1.5 zł" after the comma swap and "1.5" after stripping, giving
	 * 1.5. Input like "1.2.3" fails to parse and returns 0.
	 */
	public static Double readDouble(Object o) {
		String str = null;

		if (o != null && o instanceof Double) {
			Double a = (Double) o;
			return a;
		}

		str = (String) o;

		if (StringUtils.isBlank(str)) {
			return 0.00d;
		}

		if (str.equals("-"))
			return 0d;

		str = str.replaceAll(",", ".");
		str = str.replaceAll("[^0-9.]", "");
		try {
			Double dd = Double.valueOf(str);
			if (dd != null) {
				return dd;
			} else {
				return 0d;
			}

		} catch (Exception e) {
			log.error("błąd dla wartości zmiennoprzecinkowej: " + o, e);
			return 0d;
		}

	}

}
