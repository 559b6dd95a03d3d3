package com.valdador.plugin.scheduldedtask.schemas;

import java.util.HashMap;
import java.util.Map;

public class CreateProcessInfoDto {
	
	/**
	 * This is a boxed Boolean, so setSuccess(null) is accepted, and unboxing getSuccess would then
	 * throw.
	 */
	private Boolean success;
	private String processDefId;
	private String packageId;
	private String errorMessage;
	private String processId;
	private Map<String, Object> context;
	
	/**
	 * success starts as false rather than null, and context starts as an empty HashMap, so entries
	 * can be put before any setter runs.
	 */
	public CreateProcessInfoDto(String processDefId, String packageId) {
		this.processDefId = processDefId;
		this.packageId = packageId;
		this.success = false;
		this.context = new HashMap<String, Object>();
	}
	
	/**
	 * @return the success
	 */
	public Boolean getSuccess() {
		return success;
	}
	/**
	 * @return the processDefId
	 */
	public String getProcessDefId() {
		return processDefId;
	}
	/**
	 * @return the packageId
	 */
	public String getPackageId() {
		return packageId;
	}
	/**
	 * @return the errorMessage
	 */
	public String getErrorMessage() {
		return errorMessage;
	}
	/**
	 * @return the processId
	 */
	public String getProcessId() {
		return processId;
	}
	/**
	 * @return the context
	 */
	public Map<String, Object> getContext() {
		return context;
	}
	/**
	 * @param success the success to set
	 */
	public void setSuccess(Boolean success) {
		this.success = success;
	}
	/**
	 * @param processDefId the processDefId to set
	 */
	public void setProcessDefId(String processDefId) {
		this.processDefId = processDefId;
	}
	/**
	 * @param packageId the packageId to set
	 */
	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}
	/**
	 * @param errorMessage the errorMessage to set
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	/**
	 * @param processId the processId to set
	 */
	public void setProcessId(String processId) {
		this.processId = processId;
	}
	/**
	 * @param context the context to set
	 */
	public void setContext(Map<String, Object> context) {
		// This replaces the map rather than merging into it. A null argument makes getContext
		// return null.
		this.context = context;
	}
}
