/*
 * Classifies a deadline variable name. The three listed time names are STATIC, and every other
 * name, including null, is DYNAMIC.
 */
package com.valdador.plugin.pwe.documentation.enumeration;

import java.util.Arrays;
import java.util.List;

public enum DeadlineConditionVariableType {
	STATIC, DYNAMIC;

	private static final List<String> STATIC_NAMES = Arrays.asList("PROCESS_STARTED_TIME", "ACTIVITY_ACTIVATED_TIME",
			"ACTIVITY_ACCEPTED_TIME");

	public static DeadlineConditionVariableType getByName(String name) {
		if (STATIC_NAMES.contains(name)) {
			return STATIC;
		}
		return DYNAMIC;
	}
}
