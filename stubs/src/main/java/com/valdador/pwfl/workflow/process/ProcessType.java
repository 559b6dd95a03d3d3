// Stands in for the workflow server's process type: the summary of a process definition offered to users.
package com.valdador.pwfl.workflow.process;

public class ProcessType {

	private final String processDefId;
	private final String packageId;
	private final String name;
	private final String description;

	public ProcessType(ProcessDefinition definition) {
		this.processDefId = definition.getProcessDefinitionId();
		this.packageId = definition.getPackageId();
		this.name = definition.getName();
		this.description = definition.getDescription();
	}

	public String getProcessDefId() {
		return processDefId;
	}

	public String getPackageId() {
		return packageId;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
