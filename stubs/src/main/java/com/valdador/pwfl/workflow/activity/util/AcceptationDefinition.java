// Stands in for the workflow server's request to accept (complete) an activity with an action.
package com.valdador.pwfl.workflow.activity.util;

import java.util.Map;

public class AcceptationDefinition {

	private String processId;
	private String activityId;
	private String userName;
	private String actionName;
	private Map<String, Object> contextMap;
	private boolean ignoreOwnerShip;
	private boolean ignoreValidators;

	public AcceptationDefinition(String processId, String activityId, String userName, String actionName) {
		this.processId = processId;
		this.activityId = activityId;
		this.userName = userName;
		this.actionName = actionName;
	}

	/** The activity is accepted with the given variable values. */
	public AcceptationDefinition(String processId, String activityId, String userName, String actionName,
			Map<String, Object> contextMap) {
		this(processId, activityId, userName, actionName);
		this.contextMap = contextMap;
	}

	public AcceptationDefinition(String processId, String activityId, String userName, String actionName,
			Map<String, Object> contextMap, boolean ignoreOwnerShip) {
		this(processId, activityId, userName, actionName);
		this.contextMap = contextMap;
		this.ignoreOwnerShip = ignoreOwnerShip;
	}

	public String getProcessId() {
		return processId;
	}

	public String getActivityId() {
		return activityId;
	}

	public String getUserName() {
		return userName;
	}

	public String getActionName() {
		return actionName;
	}

	public Map<String, Object> getContextMap() {
		return contextMap;
	}

	public void setContextMap(Map<String, Object> contextMap) {
		this.contextMap = contextMap;
	}

	public boolean isIgnoreOwnerShip() {
		return ignoreOwnerShip;
	}

	public void setIgnoreOwnerShip(boolean ignoreOwnerShip) {
		this.ignoreOwnerShip = ignoreOwnerShip;
	}

	public boolean isIgnoreValidators() {
		return ignoreValidators;
	}

	public void setIgnoreValidators(boolean ignoreValidators) {
		this.ignoreValidators = ignoreValidators;
	}
}
