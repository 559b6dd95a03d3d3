// Stands in for the workflow server's decimal arithmetic helpers (exact decimal sums and half-up rounding of doubles).
package com.talrarex.CUF.util.extension;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class MathFunctions {

	private MathFunctions() {
	}

	/** The decimal sum of the two values, e.g. 0.1 + 0.2 gives 0.3. */
	public static double add(double first, double second) {
		return BigDecimal.valueOf(first).add(BigDecimal.valueOf(second)).doubleValue();
	}

	/** The value rounded half up to the given number of decimal places, e.g. 2.345 to 2 places gives 2.35. */
	public static double round(double value, int places) {
		return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
	}
}
