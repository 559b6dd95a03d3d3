// Stands in for the workflow server's form of a process's history: the process and whether to show its tasks.
package com.talrarex.struts.form;

import org.apache.struts.action.ActionForm;

public class ProcessHistoryForm extends ActionForm {

	private String processId;
	private String tasks;

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getTasks() {
		return tasks;
	}

	public void setTasks(String tasks) {
		this.tasks = tasks;
	}
}
