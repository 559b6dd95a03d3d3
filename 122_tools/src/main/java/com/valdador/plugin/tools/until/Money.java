/*
 * Picks the currency word to follow a count. Both methods run the same rules with different words:
 * 1 takes the singular; a last two digits of 10–20 take the third form; a last digit of 2–4 takes
 * the second form; everything else takes the third. Each word ends in a space so callers can
 * concatenate directly.
 */
package com.valdador.plugin.tools.until;

public class Money {

	public static String  getGrosz(Long value) {
		String nameFor1 =  "grosz ";
		String nameFor2_3_4 = "grosze ";
		String nameForElse = "groszy ";
		// The sign is dropped first, so -3 gets the same word as 3; a null value would fail on
		// unboxing here.
		if (value < 0) {
			value = -value;
		} 
		if (value == 0) { 
			return nameForElse; 
		}
		if (value == 1) {
			return nameFor1;
		}
		Long value100 = value % 100;
		// Checked before the last digit so 12–14 don't match the 2–4 rule: 112 → 12 → "groszy",
		// but 22 → 2 → "grosze".
		if (value100 >= 10 && value100 <=20) { 
			return nameForElse; 
		}
		Long value10 = value100 % 10;
		if (value10 == 2 || value10 == 3 || value10 == 4) {
			return nameFor2_3_4;
		} 
		return nameForElse;
	}
	
	public static String getZloty(Long value) {
		String nameFor1 =  "złoty ";
		String nameFor2_3_4 = "złote ";
		String nameForElse = "złotych ";
		if (value < 0) {
			value = -value;
		} 
		if (value == 0) { 
			return nameForElse; 
		}
		if (value == 1) {
			return nameFor1;
		}
		Long value100 = value % 100;
		if (value100 >= 10 && value100 <=20) { 
			return nameForElse; 
		}
		Long value10 = value100 % 10;
		if (value10 == 2 || value10 == 3 || value10 == 4) {
			return nameFor2_3_4;
		} 
		return nameForElse;
	}
}
