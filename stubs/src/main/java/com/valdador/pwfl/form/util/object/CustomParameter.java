// Stands in for the workflow server's CustomParameter: a parameter of a custom validator as set on the form, its id (the given text or the field id) and the field's value.
package com.valdador.pwfl.form.util.object;

public class CustomParameter {

	private final String id;
	private final String value;

	public CustomParameter(String id, String value) {
		this.id = id;
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public String getValue() {
		return value;
	}
}
