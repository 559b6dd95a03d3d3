// Stands in for the workflow server's XPDL table column: the id of the variable that holds the column's values.
package com.valdador.pwfl.xpdl.table;

public class Column {

	private final String varId;

	public Column(String varId) {
		this.varId = varId;
	}

	public String getVarId() {
		return varId;
	}
}
