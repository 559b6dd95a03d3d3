// Stands in for the workflow server's key of a stored variable value: activity, process and variable.
package com.talrarex.database.variableSet;

import java.io.Serializable;

public class VariableSetPrimaryKey implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sActivityId;
	private String sProcessId;
	private String sVariableId;

	public String getSActivityId() {
		return sActivityId;
	}

	public void setSActivityId(String sActivityId) {
		this.sActivityId = sActivityId;
	}

	public String getSProcessId() {
		return sProcessId;
	}

	public void setSProcessId(String sProcessId) {
		this.sProcessId = sProcessId;
	}

	public String getSVariableId() {
		return sVariableId;
	}

	public void setSVariableId(String sVariableId) {
		this.sVariableId = sVariableId;
	}
}
