/*
 * Resolves an extended attribute name to a constant by exact, case-sensitive match. Unknown or
 * null names return UNSUPPORTED instead of throwing, so callers never see an exception.
 */
package com.valdador.plugin.pwe.documentation.enumeration;

public enum ActivityExtendedAttributeName {

	VariableToProcess_UPDATE, VariableToProcess_VIEW, VariableToProcess_HIDDEN, AUTO_UPDATE, VARIABLE_SET,
	VARIABLE_SET_VIEW, DT_BUTTON, HTTP_LINK, ACTIONBUTTON, ACTION_ACCEPT_BUTTON, GENERATE_PDF_BUTTON, ADD_FILE_BUTTON,
	BARCODE_PRINT, ACTIONS, UNSUPPORTED;

	public static ActivityExtendedAttributeName getByName(String attributeName) {
		try {
			return valueOf(attributeName);
		} catch (Exception e) {
			return UNSUPPORTED;
		}
	}

}
