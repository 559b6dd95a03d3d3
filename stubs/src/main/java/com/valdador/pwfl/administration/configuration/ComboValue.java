// Stands in for the workflow server's ComboValue: one choice of a combobox system parameter.
package com.valdador.pwfl.administration.configuration;

public class ComboValue {

	private final SystemParameter parameter;
	private final String value;

	public ComboValue(SystemParameter parameter, String value) {
		this.parameter = parameter;
		this.value = value;
	}

	/** Not in JSON: the parameter holds its values. */
	@com.fasterxml.jackson.annotation.JsonIgnore
	public SystemParameter getParameter() {
		return parameter;
	}

	public String getValue() {
		return value;
	}
}
