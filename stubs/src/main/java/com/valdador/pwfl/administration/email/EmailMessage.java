// Stands in for the workflow server's EmailMessage: recipients, subject, content and attachments of an e-mail.
package com.valdador.pwfl.administration.email;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class EmailMessage {

	private Collection<String> recipients = new ArrayList<String>();
	private Collection<String> copyRecipients = new ArrayList<String>();
	private Collection<String> hiddenCopyRecipients = new ArrayList<String>();
	private String subject;
	private String content;
	private boolean html;
	private Map<String, String> params;
	private List<EmailAttachment> attachments = new ArrayList<EmailAttachment>();

	public static EmailMessageBuilder builder() {
		return new EmailMessageBuilder();
	}

	public Collection<String> getRecipients() {
		return recipients;
	}

	public void setRecipients(Collection<String> recipients) {
		this.recipients = recipients;
	}

	public Collection<String> getCopyRecipients() {
		return copyRecipients;
	}

	public Collection<String> getHiddenCopyRecipients() {
		return hiddenCopyRecipients;
	}

	public String getSubject() {
		return subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isHtml() {
		return html;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public List<EmailAttachment> getAttachments() {
		return attachments;
	}

	public static class EmailMessageBuilder {

		private final EmailMessage message = new EmailMessage();

		public EmailMessageBuilder recipients(Collection<String> recipients) {
			message.recipients = recipients;
			return this;
		}

		public EmailMessageBuilder copyRecipients(Collection<String> copyRecipients) {
			message.copyRecipients = copyRecipients;
			return this;
		}

		public EmailMessageBuilder hiddenCopyRecipients(Collection<String> hiddenCopyRecipients) {
			message.hiddenCopyRecipients = hiddenCopyRecipients;
			return this;
		}

		public EmailMessageBuilder subject(String subject) {
			message.subject = subject;
			return this;
		}

		public EmailMessageBuilder content(String content) {
			message.content = content;
			return this;
		}

		public EmailMessageBuilder isHtml(boolean html) {
			message.html = html;
			return this;
		}

		public EmailMessageBuilder params(Map<String, String> params) {
			message.params = params;
			return this;
		}

		public EmailMessageBuilder attachments(List<EmailAttachment> attachments) {
			message.attachments = attachments;
			return this;
		}

		public EmailMessage build() {
			return message;
		}
	}
}
