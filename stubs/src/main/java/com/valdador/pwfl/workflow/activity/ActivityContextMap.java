// Stands in for the workflow server's activity context handed to variable setters: the activity's variables by id.
package com.valdador.pwfl.workflow.activity;

import com.valdador.pwfl.workflow.variable.Variable;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class ActivityContextMap {

	private final String processId;
	private final String activityId;
	private final Map<String, Variable> variables;
	/** The values the variables had when the map was made. */
	private final Map<String, Object> initialValues = new LinkedHashMap<>();

	public ActivityContextMap(String processId, String activityId, Map<String, Variable> variables) {
		this.processId = processId;
		this.activityId = activityId;
		this.variables = variables;
		variables.forEach((id, variable) -> initialValues.put(id, variable.getValue()));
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

	/**
	 * The current values of the variables set since the map was made, by id, as a new map to write back to the
	 * activity; the others are left out, so what was written to the activity meanwhile stays.
	 */
	public Map<String, Object> getValuesToSynchronize() {
		Map<String, Object> values = new LinkedHashMap<>();
		variables.forEach((id, variable) -> {
			if (!initialValues.containsKey(id) || !Objects.deepEquals(initialValues.get(id), variable.getValue())) {
				values.put(id, variable.getValue());
			}
		});
		return values;
	}
}
