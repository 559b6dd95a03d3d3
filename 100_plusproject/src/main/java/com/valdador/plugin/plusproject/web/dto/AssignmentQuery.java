/*
 * Carries a task id and lists of team and user ids from the client; nothing here sets defaults, so
 * any of them may arrive as null.
 */
package com.valdador.plugin.plusproject.web.dto;

import java.util.List;

/**
 * Users and teams to assign to (or remove from) a task.
 */
public class AssignmentQuery {

	private Long taskId;
	private List<Long> teamIds;
	private List<Long> userIds;

	public Long getTaskId() {
		return taskId;
	}

	public void setTaskId(Long taskId) {
		this.taskId = taskId;
	}

	public List<Long> getTeamIds() {
		return teamIds;
	}

	public void setTeamIds(List<Long> teamIds) {
		this.teamIds = teamIds;
	}

	public List<Long> getUserIds() {
		return userIds;
	}

	public void setUserIds(List<Long> userIds) {
		this.userIds = userIds;
	}

}
