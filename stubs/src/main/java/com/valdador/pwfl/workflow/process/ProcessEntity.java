// Stands in for the workflow server's stored process: its definition, state, times and variables.
package com.valdador.pwfl.workflow.process;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProcessEntity implements Process {

	private String processId;
	private String name;
	private String description;
	private ProcessDefinition processDefinition;
	private ProcessState state = ProcessState.NOT_STARTED;
	private String creator;
	private Date createdTime;
	private Date startedTime;
	private Date lastStateTime;
	private final Map<String, Object> variables = new LinkedHashMap<>();

	@Override
	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public ProcessDefinition getProcessDefinition() {
		return processDefinition;
	}

	public void setProcessDefinition(ProcessDefinition processDefinition) {
		this.processDefinition = processDefinition;
	}

	@Override
	public ProcessState getState() {
		return state;
	}

	public void setState(ProcessState state) {
		this.state = state;
		this.lastStateTime = new Date();
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	@Override
	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	@Override
	public Date getStartedTime() {
		return startedTime;
	}

	public void setStartedTime(Date startedTime) {
		this.startedTime = startedTime;
	}

	public Date getLastStateTime() {
		return lastStateTime;
	}

	/** The process variables (the live map; copy before handing it out). */
	public Map<String, Object> getVariables() {
		return variables;
	}
}
