// Stands in for the workflow server's NotificationsTable: a notification (reminder) kept for a user about an activity of a process.
package com.talrarex.database;

public class NotificationsTable {

	private final Long id;
	private final String processId;
	private final String activityId;
	private final String userName;

	public NotificationsTable(Long id, String processId, String activityId, String userName) {
		this.id = id;
		this.processId = processId;
		this.activityId = activityId;
		this.userName = userName;
	}

	public Long getId() {
		return id;
	}

	public String getProcessId() {
		return processId;
	}

	public String getActivityId() {
		return activityId;
	}

	public String getUserName() {
		return userName;
	}
}
