// Stands in for the client library's helpers of the invoice process: rounding of amounts.
package com.valdador.timlibrary.util.P0023;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class P0023GetData {

	private P0023GetData() {
	}

	/** The value rounded half up to the given number of decimal places. */
	public static Double round(Double value, int places) {
		return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
	}
}
