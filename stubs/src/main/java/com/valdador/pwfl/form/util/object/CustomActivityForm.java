// Stands in for the workflow server's CustomActivityForm: the form of an activity of a process that a custom validator checks.
package com.valdador.pwfl.form.util.object;

public class CustomActivityForm {

	private final String processId;
	private final String activityId;

	public CustomActivityForm(String processId, String activityId) {
		this.processId = processId;
		this.activityId = activityId;
	}

	public String getProcessId() {
		return processId;
	}

	public String getActivityId() {
		return activityId;
	}
}
