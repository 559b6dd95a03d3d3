// Stands in for the workflow server's XPDL validation failure: what is wrong, and which element of the package it concerns.
package com.valdador.pwfl.xpdl.exception;

import java.util.Locale;

public class XpdlPackageValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String polishMessage;
	private String errorLevel = "ERROR";
	private String processDefId;
	private String roleId;
	private String variableId;
	private String tableId;
	private String activityDefId;
	private String transitionId;
	private String applicationName;

	/** @param message the English text; polishMessage the same in Polish */
	public XpdlPackageValidationException(String message, String polishMessage) {
		super(message);
		this.polishMessage = polishMessage;
	}

	/** The message in the locale's language (Polish or English). */
	public String getTranslatedMessage(Locale locale) {
		return locale != null && "pl".equals(locale.getLanguage()) ? polishMessage : getMessage();
	}

	public String getErrorLevel() {
		return errorLevel;
	}

	public XpdlPackageValidationException errorLevel(String errorLevel) {
		this.errorLevel = errorLevel;
		return this;
	}

	public String getProcessDefId() {
		return processDefId;
	}

	public XpdlPackageValidationException processDefId(String processDefId) {
		this.processDefId = processDefId;
		return this;
	}

	public String getRoleId() {
		return roleId;
	}

	public XpdlPackageValidationException roleId(String roleId) {
		this.roleId = roleId;
		return this;
	}

	public String getVariableId() {
		return variableId;
	}

	public XpdlPackageValidationException variableId(String variableId) {
		this.variableId = variableId;
		return this;
	}

	public String getTableId() {
		return tableId;
	}

	public String getActivityDefId() {
		return activityDefId;
	}

	public XpdlPackageValidationException activityDefId(String activityDefId) {
		this.activityDefId = activityDefId;
		return this;
	}

	public String getTransitionId() {
		return transitionId;
	}

	public XpdlPackageValidationException transitionId(String transitionId) {
		this.transitionId = transitionId;
		return this;
	}

	public String getApplicationName() {
		return applicationName;
	}
}
