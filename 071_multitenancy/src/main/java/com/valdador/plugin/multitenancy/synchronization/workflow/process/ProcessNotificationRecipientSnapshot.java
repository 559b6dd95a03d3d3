/*
 * Copies a notification recipient row into a plain object for synchronization. fromEntity reads
 * the recipient and its type from the table entity and sets them through the setters.
 */
package com.valdador.plugin.multitenancy.synchronization.workflow.process;

import com.talrarex.database.NotificationRecipientTable;

/**
 * A recipient of a process notification.
 */
public class ProcessNotificationRecipientSnapshot {

	private String recipient;
	private String recipientType;

	/**
	 * Both values are copied as they stand, null included, with no check or conversion.
	 */
	public static ProcessNotificationRecipientSnapshot fromEntity(NotificationRecipientTable recipient) {
		ProcessNotificationRecipientSnapshot snapshot = new ProcessNotificationRecipientSnapshot();
		snapshot.setRecipient(recipient.getRecipient());
		snapshot.setRecipientType(recipient.getRecipientType());
		return snapshot;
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
