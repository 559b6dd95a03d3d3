// Stands in for the workflow server's process comment.
package com.valdador.pwfl.workflow.process;

import java.util.Date;

public class Comment {

	private Long id;
	private String processId;
	private String activityId;
	private String userId;
	private String comment;
	private Long timestamp;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	/** The time of the comment, from its timestamp. */
	public Date getCommentDate() {
		return timestamp == null ? null : new Date(timestamp);
	}
}
