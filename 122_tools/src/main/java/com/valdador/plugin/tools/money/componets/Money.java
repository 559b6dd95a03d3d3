/*
 * Picks the Polish grammatical form of "złoty" or "grosz" for a whole count. Each word carries a
 * trailing space, so callers can append words directly. Both methods apply the same rules and
 * differ only in their three words.
 */
package com.valdador.plugin.tools.money.componets;

import org.springframework.stereotype.Component;

@Component
public class Money {

    /**
     * The sign is ignored, 0 takes the genitive plural, and only exactly 1 takes the singular.
     * Remainders 10–20 after mod 100 also take the genitive plural. For example, 112 → 12 →
     * "groszy ", 22 → 2 → "grosze ", and 21 → 1 → "groszy ".
     */
    public String getGrosz(Long value) {

	String nameFor1 = "grosz ";
	String nameFor2_3_4 = "grosze ";
	String nameForElse = "groszy ";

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
	if (value100 >= 10 && value100 <= 20) {
	    return nameForElse;
	}

	Long value10 = value100 % 10;
	if (value10 == 2 || value10 == 3 || value10 == 4) {
	    return nameFor2_3_4;
	}
	return nameForElse;
    }

    /**
     * Uses the same rules as getGrosz: 1 → "złoty ", 104 → "złote ", 115 → "złotych ", and 0 →
     * "złotych ".
     */
    public String getZloty(Long value) {

	String nameFor1 = "złoty ";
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
	if (value100 >= 10 && value100 <= 20) {
	    return nameForElse;
	}

	Long value10 = value100 % 10;
	if (value10 == 2 || value10 == 3 || value10 == 4) {
	    return nameFor2_3_4;
	}
	return nameForElse;
    }

}
