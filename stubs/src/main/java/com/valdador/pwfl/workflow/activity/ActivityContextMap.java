// Stands in for the workflow server's activity context handed to variable setters: the activity's variables by id.
package com.valdador.pwfl.workflow.activity;

import com.valdador.pwfl.workflow.variable.Variable;

import java.util.LinkedHashMap;
import java.util.Map;

public class ActivityContextMap {

	private final String processId;
	private final String activityId;
	private final Map<String, Variable> variables;

	public ActivityContextMap(String processId, String activityId, Map<String, Variable> variables) {
		this.processId = processId;
		this.activityId = activityId;
		this.variables = variables;
	}

	public String getProcessId() {
		return processId;
	}

	public String getActivityId() {
		return activityId;
	}

	public Map<String, Variable> getVariables() {
		return variables;
	}

	public Variable getVariable(String id) {
		return variables.get(id);
	}

	/** The current values of the variables by id, as a new map to write back to the activity. */
	public Map<String, Object> getValuesToSynchronize() {
		Map<String, Object> values = new LinkedHashMap<>();
		variables.forEach((id, variable) -> values.put(id, variable.getValue()));
		return values;
	}
}
