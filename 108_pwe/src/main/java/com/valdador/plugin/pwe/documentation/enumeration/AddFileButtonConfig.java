/*
 * Resolves an add-file button option by exact name; unknown or null names yield UNSUPPORTED.
 */
package com.valdador.plugin.pwe.documentation.enumeration;

public enum AddFileButtonConfig {
	buttonName, ClassName, UNSUPPORTED;

	public static AddFileButtonConfig getByName(String optionName) {
		try {
			return valueOf(optionName);
		} catch (Exception e) {
			return UNSUPPORTED;
		}
	}
}
