// Stands in for the workflow server's decimal arithmetic helpers (exact decimal products and half-up rounding of doubles).
package com.valdador.cuf.math;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class MathFunctions {

	private MathFunctions() {
	}

	/** The value rounded half up to the given number of decimal places, e.g. 2.345 to 2 places gives 2.35. */
	public static double round(double value, int places) {
		return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
	}

	/** The decimal product of the two values, e.g. 1.1 * 100 gives 110. */
	public static double multiply(double first, double second) {
		return BigDecimal.valueOf(first).multiply(BigDecimal.valueOf(second)).doubleValue();
	}
}
