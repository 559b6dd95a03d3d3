/*
 * Resolves a DT button option by exact name; unknown or null names yield UNSUPPORTED.
 */
package com.valdador.plugin.pwe.documentation.enumeration;

public enum DtButtonConfig {
	id, variable_set, handler, text, UNSUPPORTED;

	public static DtButtonConfig getByName(String optionName) {
		try {
			return valueOf(optionName);
		} catch (Exception e) {
			return UNSUPPORTED;
		}
	}
}
