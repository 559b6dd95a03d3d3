// Stands in for the workflow server's general helpers (text checks, and form texts read in the container's default ISO-8859-1 read again as UTF-8).
package com.talrarex.util;

import java.nio.charset.StandardCharsets;

public final class Tools {

	private Tools() {
	}

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.isEmpty();
	}

	/** The text whose UTF-8 bytes were read as ISO-8859-1 characters, read again as UTF-8. */
	public static String decodeUTF8String(String value) {
		return new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	/** The user's first and last name (as CoreTools gives it). */
	public static String GetRealUserName(String userId) {
		return CoreTools.GetRealUserName(userId);
	}
}
