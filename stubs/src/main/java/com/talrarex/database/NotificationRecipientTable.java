// Stands in for the workflow server's record of a recipient of a notification definition.
package com.talrarex.database;

public class NotificationRecipientTable {

	private Long id;
	private String notificationDefId;
	private String recipient;
	private String recipientType;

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

	public String getRecipient() {
		return recipient;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public String getRecipientType() {
		return recipientType;
	}

	public void setRecipientType(String recipientType) {
		this.recipientType = recipientType;
	}

}
