/*
 * Mutable bean of four Strings, all null until set. The variableSetId is a plain id; nothing here
 * checks that it names an existing set.
 */
package com.valdador.plugin.pwe.documentation.object;

/**
 * A button of a variable set (data table).
 */
public class DtButton {

	private String id;
	private String name;
	private String handler;
	private String variableSetId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHandler() {
		return handler;
	}

	public void setHandler(String handler) {
		this.handler = handler;
	}

	public String getVariableSetId() {
		return variableSetId;
	}

	public void setVariableSetId(String variableSetId) {
		this.variableSetId = variableSetId;
	}
}
