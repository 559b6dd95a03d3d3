/*
 * Derives identifier-like and translation-key-like strings from display names.
 */
package com.valdador.plugin.pwe.documentation.util;

import org.apache.commons.lang3.StringUtils;

public class TextUtils {

	/**
	 * Lowercases first so only lowercase forms need mapping, turns spaces into underscores, maps
	 * Polish letters to ASCII, then drops every non-word character: "Sales Order #2" becomes
	 * "sales_order_2", and other accented letters such as "é" are removed.
	 */
	public static String generateId(String name) {
		String result = StringUtils.lowerCase(name);
		result = result.replaceAll(" ", "_");
		result = result.replaceAll("ę", "e");
		result = result.replaceAll("ó", "o");
		result = result.replaceAll("ł", "l");
		result = result.replaceAll("ś", "s");
		result = result.replaceAll("ą", "a");
		result = result.replaceAll("ż", "z");
		result = result.replaceAll("ź", "z");
		result = result.replaceAll("ć", "c");
		result = result.replaceAll("ń", "n");
		result = result.replaceAll("[^\\w_]", "");
		return result;
	}

	/**
	 * Lowercases and removes underscores, so "AZ_ASC" gives "azasc".
	 */
	public static String generateTranslationText(String name) {
		String result = StringUtils.lowerCase(name);
		result = StringUtils.replace(result, "_", "");
		return result;
	}

}
