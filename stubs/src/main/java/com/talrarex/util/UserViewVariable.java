// Stands in for the workflow server's field of a saved process search view: its value and whether its column is shown ("on").
package com.talrarex.util;

public class UserViewVariable {

	private String sVariableValue;
	private String sVariableShow;

	public UserViewVariable(String value, String show) {
		this.sVariableValue = value;
		this.sVariableShow = show;
	}

	public String getSVariableValue() {
		return sVariableValue;
	}

	public String getSVariableShow() {
		return sVariableShow;
	}
}
