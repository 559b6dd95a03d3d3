/*
 * Mutable bean of three parts, all null until set. The value stays a String whatever type the
 * variable has.
 */
package com.valdador.plugin.pwe.documentation.object;

import com.valdador.plugin.pwe.documentation.enumeration.Operator;

/**
 * A transition condition read as variable, operator and value.
 */
public class TransitionCondition {

	private String variableId;
	/**
	 * Uses the documentation Operator enum, so only its constants can be stored here.
	 */
	private Operator operator;
	private String value;

	public String getVariableId() {
		return variableId;
	}

	public void setVariableId(String variableId) {
		this.variableId = variableId;
	}

	public Operator getOperator() {
		return operator;
	}

	public void setOperator(Operator operator) {
		this.operator = operator;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
