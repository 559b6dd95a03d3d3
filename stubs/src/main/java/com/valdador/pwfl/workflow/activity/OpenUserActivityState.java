// Stands in for the workflow server's states of a user's open activity as stored in its tables.
package com.valdador.pwfl.workflow.activity;

public enum OpenUserActivityState {
	OPEN("open"), CLOSED("closed");

	private final String value;

	OpenUserActivityState(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
