/*
 * Describes one validation finding as plain strings. It has a level, a message and the identifiers
 * of the process, role, variable, table, activity, transition or application it concerns. Every
 * field starts as null and is set on its own, so a finding may carry only the identifiers that
 * apply.
 */
package com.valdador.plugin.pwe.web.support.dto.xpdl;

public class XpdlValidationErrorDto {

	/**
	 * Kept as free text. No set of allowed levels is enforced here, and any string or null is
	 * accepted.
	 */
	private String errorLevel;
	private String validationMessage;
	private String processDefId;
	private String roleId;
	private String variableId;
	private String tableId;
	private String activityDefId;
	private String transitionId;
	private String applicationName;

	public String getErrorLevel() {
		return errorLevel;
	}

	public void setErrorLevel(String errorLevel) {
		this.errorLevel = errorLevel;
	}

	public String getValidationMessage() {
		return validationMessage;
	}

	public void setValidationMessage(String validationMessage) {
		this.validationMessage = validationMessage;
	}

	public String getProcessDefId() {
		return processDefId;
	}

	public void setProcessDefId(String processDefId) {
		this.processDefId = processDefId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getVariableId() {
		return variableId;
	}

	public void setVariableId(String variableId) {
		this.variableId = variableId;
	}

	public String getTableId() {
		return tableId;
	}

	public void setTableId(String tableId) {
		this.tableId = tableId;
	}

	public String getActivityDefId() {
		return activityDefId;
	}

	public void setActivityDefId(String activityDefId) {
		this.activityDefId = activityDefId;
	}

	public String getTransitionId() {
		return transitionId;
	}

	public void setTransitionId(String transitionId) {
		this.transitionId = transitionId;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}
}
