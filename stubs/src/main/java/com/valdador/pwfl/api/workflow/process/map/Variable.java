// Stands in for the workflow server's process map model: a variable of a drafted process and its type (string, integer, ...).
package com.valdador.pwfl.api.workflow.process.map;

public class Variable {

	private String name;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
