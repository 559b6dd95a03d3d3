// Stands in for the workflow server's general helpers of its custom extensions.
package com.talrarex.CUF.util.extension;

public final class CUFTools {

	private CUFTools() {
	}

	/** A duration in milliseconds as hours:minutes:seconds.milliseconds, e.g. 3723004 gives "1:02:03.004". */
	public static String plannedTaskDuration(long millis) {
		long seconds = millis / 1000;
		return String.format("%d:%02d:%02d.%03d", seconds / 3600, seconds / 60 % 60, seconds % 60, millis % 1000);
	}

	/** The value rounded half up to the number of decimal places, e.g. 2.345 to 2 places gives 2.35. */
	public static double Round(double value, int places) {
		return java.math.BigDecimal.valueOf(value).setScale(places, java.math.RoundingMode.HALF_UP).doubleValue();
	}
}
