// Stands in for the workflow server's arithmetic helpers (half-up rounding of doubles).
package com.talrarex.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class MathFunctions {

	private MathFunctions() {
	}

	/** The value rounded half up to the given number of decimal places, e.g. 2.345 to 2 places gives 2.35. */
	public static double round(double value, int places) {
		return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
	}
}
