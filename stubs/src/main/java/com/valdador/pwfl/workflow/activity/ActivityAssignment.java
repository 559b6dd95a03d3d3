// Stands in for the workflow server's assignment of an activity to a user.
package com.valdador.pwfl.workflow.activity;

import java.util.Objects;

public class ActivityAssignment {

	private final String activityId;
	private final String userName;

	public ActivityAssignment(String activityId, String userName) {
		this.activityId = activityId;
		this.userName = userName;
	}

	public String getActivityId() {
		return activityId;
	}

	public String getUserName() {
		return userName;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ActivityAssignment && Objects.equals(activityId, ((ActivityAssignment) o).activityId)
				&& Objects.equals(userName, ((ActivityAssignment) o).userName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(activityId, userName);
	}
}
