/*
 * Static helpers that turn values into export text. Dates become Clarion day numbers, strings and
 * decimals are cut to a fixed length or precision, and semicolon-separated text is split into
 * arrays. No method keeps state.
 */
package com.valdador.plugin.wapro.utils;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormatterUtils {
    
    private static final Logger log = LoggerFactory.getLogger(FormatterUtils.class);
    
    public static final String DATE_FORMAT = "dd-MM-YYYY";
    public static final String TIME_FORMAT = "HH:mm:ss";
    
    private static final Long CLARION_OFFSET = 61730L;
	
	// Clarion day number: days since the Unix epoch shifted by the Clarion offset
	public static String toClarionDate(LocalDate date) {
		if (date == null) {
			return "";
		}
		// Midnight of the date in the default time zone. Rounding the day count below absorbs the
		// zone offset: midnight at UTC+2 is two hours short of a whole day and still rounds up to
		// it. For 1970-01-02 in UTC, 86,400,000 ms gives 1 day, so the result is 61731.
		Long millis = date.toLocalDateTime(new LocalTime(0L)).toDateTime().getMillis();
		Long days = Math.round((millis/1000.0)/3600.0/24.0);
		Long calrionDate = days+CLARION_OFFSET;
		return calrionDate.toString();
	}
    
    public static String substring(String string, int maxLength) {
        // Blank input, including whitespace only, yields an empty string; "ABCDEF" with maxLength
        // 3 gives "ABC".
        if(StringUtils.isBlank(string)) {
        	return "";
        }
        if(string.length() <= maxLength)
            return string;
        return string.substring(0, maxLength);
    }

    // Truncates to the given precision and formats with a dot as decimal separator
    public static String dec(Double number, int digit, int precision) {

        String dec = "";
        if (number != null) {
            Double power = Math.pow(10, precision);
            // The cast truncates toward zero instead of rounding: 2.789 at precision 2 becomes
            // 278.9, then 278, then 2.78, and -2.789 becomes -2.78.
            Long longNumber = (long) (number * power);
            number = (longNumber / power);
            dec = String.format("%"+digit+"."+precision+"f", number);
        }
        // Replaces the comma some default locales use as the decimal separator. Null input yields
        // an empty string.
        return dec.replace(",", ".");
    }
    
    public static Double[] toDoubleArray(String string) {
    	if(StringUtils.isBlank(string)) {
    		return null;
    	}
    	// split drops trailing empty entries, so "1;;2" gives [1.0, null, 2.0] but "1;2;" gives
    	// only two elements. A non-numeric entry throws NumberFormatException.
    	String strings[] =  string.split(";");
    	Double[] array = new Double[strings.length];
    	for(int i=0; i<array.length; i++) {
    		if(StringUtils.isBlank(strings[i])) {
    			array[i] = null;
    		} else {
    			array[i] = Double.parseDouble(strings[i]);
    		}
    	}
    	return array;
    }

    public static String[] toStringArray(String string) {
    	if(StringUtils.isBlank(string)) {
    		return null;
    	}

    	return string.split(";");
    }
}
