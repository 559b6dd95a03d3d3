/*
 * Mutable bean whose values always sit in a list, even for a single value.
 */
package com.valdador.plugin.pwe.documentation.object;

import com.valdador.pwfl.workflow.component.declaration.ParameterValue;

import java.util.List;

/**
 * A parameter of an integration component and its values.
 */
public class IntegrationComponentParameter {

	private String name;
	private List<ParameterValue> value;
	/**
	 * Separate flag set by the caller. It starts false, and nothing ties it to how many values the
	 * list holds.
	 */
	private boolean array;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<ParameterValue> getValue() {
		return value;
	}

	public void setValue(List<ParameterValue> value) {
		this.value = value;
	}

	public boolean isArray() {
		return array;
	}

	public void setArray(boolean array) {
		this.array = array;
	}
}
