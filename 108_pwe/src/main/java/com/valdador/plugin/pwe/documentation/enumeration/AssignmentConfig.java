/*
 * Resolves an assignment option by exact, case-sensitive name; unknown or null names give
 * UNSUPPORTED.
 */
package com.valdador.plugin.pwe.documentation.enumeration;

public enum AssignmentConfig {
	newAssignment, superior, superior_role, UNSUPPORTED;

	public static AssignmentConfig getByName(String optionName) {
		try {
			return valueOf(optionName);
		} catch (Exception e) {
			return UNSUPPORTED;
		}
	}
}
