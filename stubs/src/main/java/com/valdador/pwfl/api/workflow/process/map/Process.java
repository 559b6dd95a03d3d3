// Stands in for the workflow server's process map model (com.valdador.pwfl.api.workflow.process.map.Process): a process drafted for the process editor.
package com.valdador.pwfl.api.workflow.process.map;

import java.util.ArrayList;
import java.util.List;

public class Process {

	private String name;
	private List<Activity> activities = new ArrayList<>();
	private List<Variable> variables = new ArrayList<>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Activity> getActivities() {
		return activities;
	}

	public void setActivities(List<Activity> activities) {
		this.activities = activities;
	}

	public List<Variable> getVariables() {
		return variables;
	}

	public void setVariables(List<Variable> variables) {
		this.variables = variables;
	}
}
