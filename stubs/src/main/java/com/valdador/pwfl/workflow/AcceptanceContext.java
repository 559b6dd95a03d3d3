// Stands in for the workflow server's context of an activity being accepted, handed to variable setters and acceptance components.
package com.valdador.pwfl.workflow;

public class AcceptanceContext implements WorkflowContext {

	private final String processId;
	private final String activityId;
	private final String userName;
	private final String actionName;

	public AcceptanceContext(String processId, String activityId, String userName, String actionName) {
		this.processId = processId;
		this.activityId = activityId;
		this.userName = userName;
		this.actionName = actionName;
	}

	@Override
	public String getProcessId() {
		return processId;
	}

	@Override
	public String getActivityId() {
		return activityId;
	}

	/** The user accepting the activity. */
	public String getUserName() {
		return userName;
	}

	/** The action the activity is accepted with. */
	public String getActionName() {
		return actionName;
	}
}
