/*
 * Resolves a DT configuration type by exact name; unknown or null names yield UNSUPPORTED.
 */
package com.valdador.plugin.pwe.documentation.enumeration;

public enum DtConfType {
	DT_HIDDEN, READONLY, UNSUPPORTED;

	public static DtConfType getDtConfType(String optionName) {
		try {
			return valueOf(optionName);
		} catch (Exception e) {
			return UNSUPPORTED;
		}
	}

}
