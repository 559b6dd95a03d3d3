// Stands in for the workflow server's process setting: one value of a process type, task type and field.
package com.valdador.pwfl.workflow.process;

public class ProcessData {

	private final String processTypeName;
	private final String taskTypeName;
	private final String processFieldName;
	private final String processFieldValue;

	public ProcessData(String processTypeName, String taskTypeName, String processFieldName, String processFieldValue) {
		this.processTypeName = processTypeName;
		this.taskTypeName = taskTypeName;
		this.processFieldName = processFieldName;
		this.processFieldValue = processFieldValue;
	}

	public String getProcessTypeName() {
		return processTypeName;
	}

	public String getTaskTypeName() {
		return taskTypeName;
	}

	public String getProcessFieldName() {
		return processFieldName;
	}

	public String getProcessFieldValue() {
		return processFieldValue;
	}
}
