// Stands in for the workflow server's process map model: an activity of a drafted process.
package com.valdador.pwfl.api.workflow.process.map;

public class Activity {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
