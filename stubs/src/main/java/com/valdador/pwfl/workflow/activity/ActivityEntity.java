// Stands in for the workflow server's stored activity: its definition, process, state, holder, times and assignments.
package com.valdador.pwfl.workflow.activity;

import com.valdador.pwfl.workflow.process.ProcessEntity;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

public class ActivityEntity implements Activity {

	private Long objectId;
	private String activityId;
	private String activityDefinitionId;
	private String name;
	private String description;
	private ProcessEntity process;
	private ActivityState state = ActivityState.NOT_STARTED;
	private String resourceId;
	private String actionName;
	private Date createdTime;
	private Date startedTime;
	private Date lastStateTime;
	private final Set<ActivityAssignment> assignments = new LinkedHashSet<>();

	@Override
	public Long getObjectId() {
		return objectId;
	}

	public void setObjectId(Long objectId) {
		this.objectId = objectId;
	}

	@Override
	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	@Override
	public String getActivityDefinitionId() {
		return activityDefinitionId;
	}

	public void setActivityDefinitionId(String activityDefinitionId) {
		this.activityDefinitionId = activityDefinitionId;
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
	public ProcessEntity getProcess() {
		return process;
	}

	public void setProcess(ProcessEntity process) {
		this.process = process;
	}

	@Override
	public String getProcessId() {
		return process == null ? null : process.getProcessId();
	}

	@Override
	public ActivityState getState() {
		return state;
	}

	/** The state under the name the engine's queries use ("activityState.name"). */
	public ActivityState getActivityState() {
		return state;
	}

	public void setState(ActivityState state) {
		this.state = state;
		this.lastStateTime = new Date();
	}

	@Override
	public boolean isOpen() {
		return ActivityState.isOpen(state);
	}

	@Override
	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	/** The action the activity was accepted with; null while open. */
	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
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

	@Override
	public Date getLastStateTime() {
		return lastStateTime;
	}

	public Set<ActivityAssignment> getAssignments() {
		return assignments;
	}

	public boolean isAssignedTo(String userName) {
		return assignments.stream().anyMatch(assignment -> assignment.getUserName().equals(userName));
	}
}
