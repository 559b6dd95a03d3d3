// Stands in for the workflow server's ValidationErrors of custom form validators: the global errors and the errors of variable set (table) fields a validation found.
package com.valdador.pwfl.form.util.object;

import java.util.ArrayList;
import java.util.List;

public class ValidationErrors {

	private final List<String> globalErrors = new ArrayList<>();
	/** Each error of a table field: table id, row number, column id and message. */
	private final List<String[]> variableSetFieldErrors = new ArrayList<>();

	public void addGlobalError(String message) {
		globalErrors.add(message);
	}

	public void addVariableSetFieldError(String tableId, int row, String columnId, String message) {
		variableSetFieldErrors.add(new String[] { tableId, String.valueOf(row), columnId, message });
	}

	public boolean hasErrors() {
		return !globalErrors.isEmpty() || !variableSetFieldErrors.isEmpty();
	}

	public List<String> getGlobalErrors() {
		return globalErrors;
	}

	public List<String[]> getVariableSetFieldErrors() {
		return variableSetFieldErrors;
	}
}
