/*
 * Names email fields such as from, subject, recipients and attachments. Each constant carries the
 * lowerCamelCase key returned by getName.
 */
package com.valdador.plugin.efaktura.util.emailtopdf;

public enum EmailProperty {

	ATTACHMENTS("attachments"), ATTACHMENTS_LIST("attachmentsList"), BCC("bcc"), CC("cc"), SIMPLE_CONTENTS(
			"simpleContents"), CONTENTS("contents"), FROM("from"), RECEIVED_DATE("receivedDate"), RECIPIENTS(
			"recipients"), SENT_DATE("sentDate"), SUBJECT("subject"), TO("to");

	private String name;

	private EmailProperty(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
