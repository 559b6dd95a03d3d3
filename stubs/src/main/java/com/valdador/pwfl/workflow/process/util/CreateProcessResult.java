// Stands in for the workflow server's result of creating a process: the process and its first activity.
package com.valdador.pwfl.workflow.process.util;

public class CreateProcessResult {

	private final String processId;
	private final String activityId;

	public CreateProcessResult(String processId, String activityId) {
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
