// Stands in for the workflow server's EmailService; the outside mail server is replaced by an outbox kept in memory.
package com.valdador.pwfl.administration.email;

import com.valdador.pwfl.administration.email.configuration.EmailConfiguration;
import com.valdador.pwfl.administration.email.configuration.EmailConfigurationService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EmailService {

	/** A message as the mail server received it, with the configuration it was sent through. */
	public static class SentEmail {

		private final EmailMessage message;
		private final EmailConfiguration configuration;
		private final String content;

		SentEmail(EmailMessage message, EmailConfiguration configuration) {
			this.message = message;
			this.configuration = configuration;
			this.content = filled(message);
		}

		/** The content as delivered: the message's @name@ markers filled with its params. */
		public String getContent() {
			return content;
		}

		private static String filled(EmailMessage message) {
			String text = message.getContent();
			if (text == null || message.getParams() == null) {
				return text;
			}
			for (java.util.Map.Entry<String, String> param : message.getParams().entrySet()) {
				text = text.replace("@" + param.getKey() + "@", param.getValue() == null ? "" : param.getValue());
			}
			return text;
		}

		public EmailMessage getMessage() {
			return message;
		}

		public EmailConfiguration getConfiguration() {
			return configuration;
		}
	}

	private static final List<SentEmail> OUTBOX = Collections.synchronizedList(new ArrayList<SentEmail>());

	private final EmailConfigurationService configurationService = new EmailConfigurationService();

	/** Sends through the server's default mail configuration. */
	public void send(EmailMessage message) {
		send(message, configurationService.getDefault());
	}

	/** Sends the message; it needs a configuration and at least one recipient. */
	public void send(EmailMessage message, EmailConfiguration configuration) {
		if (configuration == null) {
			throw new IllegalStateException("No e-mail configuration to send through");
		}
		if (message.getRecipients().isEmpty() && message.getCopyRecipients().isEmpty() && message.getHiddenCopyRecipients().isEmpty()) {
			throw new IllegalArgumentException("The e-mail has no recipients");
		}
		OUTBOX.add(new SentEmail(message, configuration));
	}

	/** Everything sent so far, oldest first. */
	public List<SentEmail> getSentEmails() {
		synchronized (OUTBOX) {
			return new ArrayList<SentEmail>(OUTBOX);
		}
	}
}
