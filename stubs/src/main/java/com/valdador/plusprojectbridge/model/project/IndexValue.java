// Stands in for the workflow server's model of the project-management bridge: the value of a project for one index of its type.
package com.valdador.plusprojectbridge.model.project;

public class IndexValue {

	private String symbol;
	private Object value;

	public IndexValue() {
	}

	public IndexValue(String symbol, Object value) {
		this.symbol = symbol;
		this.value = value;
	}

	public String getSymbol() {
		return symbol;
	}

	public Object getValue() {
		return value;
	}
}
