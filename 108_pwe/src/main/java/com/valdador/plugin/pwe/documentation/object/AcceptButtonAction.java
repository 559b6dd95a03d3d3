package com.valdador.plugin.pwe.documentation.object;

/**
 * An action an accept button runs: the action's id and the value it sets.
 */
public class AcceptButtonAction {

	private String id;
	private String value;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
