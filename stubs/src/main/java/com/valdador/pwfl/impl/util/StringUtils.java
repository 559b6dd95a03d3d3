// Stands in for the workflow server's string helpers.
package com.valdador.pwfl.impl.util;

public final class StringUtils {

	private StringUtils() {
	}

	public static boolean isNotBlank(String value) {
		return value != null && !value.isBlank();
	}
}
