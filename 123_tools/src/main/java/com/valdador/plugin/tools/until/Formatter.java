/*
 * Turns a Double into its shortest plain decimal text.
 */
package com.valdador.plugin.tools.until;

import java.math.BigDecimal;

public class Formatter {
	
	/**
	 * Format liczby zmiennoprzecinkowej
	 * Jesli wartosc 3.14 - format 3.14
	 * Jesli wartosc 4.0 - format 4
	 */
	public static String doubleToString(Double number) {
		if(null == number) {
			return null;
		}
		if(number.isNaN() || number.isInfinite()) {
            return number.toString();
        } else {
            // Going through toString keeps the short decimal form, and toPlainString drops the
            // exponent, so 1.0E10 becomes 10000000000.
            BigDecimal db = new BigDecimal(number.toString());
            return db.stripTrailingZeros().toPlainString();
        }
	}
}
