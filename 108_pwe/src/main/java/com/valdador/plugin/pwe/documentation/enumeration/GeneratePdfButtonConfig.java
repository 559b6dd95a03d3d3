/*
 * Resolves a PDF-generation button option by exact, case-sensitive name; unknown or null names
 * give UNSUPPORTED.
 */
package com.valdador.plugin.pwe.documentation.enumeration;

public enum GeneratePdfButtonConfig {
	buttonName, checkForm, DocClass, UNSUPPORTED;

	public static GeneratePdfButtonConfig getByName(String optionName) {
		try {
			return valueOf(optionName);
		} catch (Exception e) {
			return UNSUPPORTED;
		}
	}
}
