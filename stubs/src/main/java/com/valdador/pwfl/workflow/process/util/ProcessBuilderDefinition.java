// Stands in for the workflow server's description of a process to create.
package com.valdador.pwfl.workflow.process.util;

import java.util.HashMap;
import java.util.Map;

public class ProcessBuilderDefinition {

	private String processDefId;
	private String creator;
	private String creatorPassword;
	private String packageId;
	private Map<String, Object> variables = new HashMap<>();
	private boolean autoStart = true;

	public ProcessBuilderDefinition() {
	}

	public ProcessBuilderDefinition(String processDefId, String creator, String packageId) {
		this.processDefId = processDefId;
		this.creator = creator;
		this.packageId = packageId;
	}

	public ProcessBuilderDefinition(String processDefId, String creator, String creatorPassword, String packageId,
			Map<String, Object> variables) {
		this(processDefId, creator, packageId);
		this.creatorPassword = creatorPassword;
		setVariables(variables);
	}

	public String getProcessDefId() {
		return processDefId;
	}

	public void setProcessDefId(String processDefId) {
		this.processDefId = processDefId;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getCreatorPassword() {
		return creatorPassword;
	}

	public void setCreatorPassword(String creatorPassword) {
		this.creatorPassword = creatorPassword;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public Map<String, Object> getVariables() {
		return variables;
	}

	public void setVariables(Map<String, Object> variables) {
		this.variables = variables == null ? new HashMap<>() : variables;
	}

	public boolean isAutoStart() {
		return autoStart;
	}

	public void setAutoStart(boolean autoStart) {
		this.autoStart = autoStart;
	}
}
