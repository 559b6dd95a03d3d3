// Stands in for the workflow server's stored variable value (table pm_variableset).
package com.talrarex.database.variableSet;

public class VariableSetTable {

	private VariableSetPrimaryKey primaryKey;
	private String sVariableValue;

	public VariableSetPrimaryKey getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(VariableSetPrimaryKey primaryKey) {
		this.primaryKey = primaryKey;
	}

	public String getSVariableValue() {
		return sVariableValue;
	}

	public void setSVariableValue(String sVariableValue) {
		this.sVariableValue = sVariableValue;
	}
}
