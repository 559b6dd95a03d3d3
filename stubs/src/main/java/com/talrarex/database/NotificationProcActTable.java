// Stands in for the workflow server's record joining a notification definition to a process and an activity.
package com.talrarex.database;

public class NotificationProcActTable {

	private Long id;
	private String notificationDefId;
	private String processDefId;
	private String activityDefId;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNotificationDefId() {
		return notificationDefId;
	}

	public void setNotificationDefId(String notificationDefId) {
		this.notificationDefId = notificationDefId;
	}

	public String getProcessDefId() {
		return processDefId;
	}

	public void setProcessDefId(String processDefId) {
		this.processDefId = processDefId;
	}

	public String getActivityDefId() {
		return activityDefId;
	}

	public void setActivityDefId(String activityDefId) {
		this.activityDefId = activityDefId;
	}

}
