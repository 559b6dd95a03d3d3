// Stands in for the server's mail sender; the outside mail server is replaced by an outbox kept in memory.
package com.valdador.cuf.mail;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import jakarta.mail.internet.AddressException;
import jakarta.mail.internet.InternetAddress;

public class MailSender {

	/** A mail as the mail server received it. */
	public static class SentMail {

		private final MailConfiguration configuration;
		private final String recipient;
		private final String subject;
		private final String body;
		private final List<String> attachments;

		SentMail(MailConfiguration configuration, String recipient, String subject, String body, List<String> attachments) {
			this.configuration = configuration;
			this.recipient = recipient;
			this.subject = subject;
			this.body = body;
			this.attachments = attachments;
		}

		public MailConfiguration getConfiguration() {
			return configuration;
		}

		public String getRecipient() {
			return recipient;
		}

		public String getSubject() {
			return subject;
		}

		public String getBody() {
			return body;
		}

		public List<String> getAttachments() {
			return attachments;
		}
	}

	private static final List<SentMail> OUTBOX = Collections.synchronizedList(new ArrayList<SentMail>());

	public SendReport send(MailConfiguration configuration, TemplateMailContent content, Addresses addresses) {
		return send(configuration, content, addresses.getAll());
	}

	/** Sends the content's text with its attached files to every recipient of the addresses. */
	public SendReport send(MailConfiguration configuration, MailContent content, Addresses addresses) {
		List<String> attachments = new ArrayList<String>();
		for (FileAttachment attachment : content.getAttachedFiles()) {
			if (attachment.getFile() == null || !attachment.getFile().isFile()) {
				throw new IllegalArgumentException("No attachment file " + attachment.getName());
			}
			attachments.add(attachment.getName());
		}
		SendReport report = new SendReport();
		for (String recipient : addresses.getAll()) {
			if (configuration == null || configuration.getHost() == null || configuration.getSourceMail() == null || !isAddress(recipient)) {
				report.getFailedEmails().add(recipient);
			} else {
				OUTBOX.add(new SentMail(configuration, recipient, content.getSubject(), content.getContent(), attachments));
				report.getSuccessfulEmails().add(recipient);
			}
		}
		return report;
	}

	/**
	 * Sends the content's text with its attached files through the server's mail account to every
	 * recipient of the addresses; without an account (or its sender address) every recipient fails.
	 */
	public SendReport send(com.valdador.pwfl.administration.email.configuration.EmailConfiguration account, MailContent content,
			Addresses addresses) {
		MailConfiguration configuration = null;
		if (account != null && account.getMailUser() != null) {
			configuration = new MailConfiguration();
			configuration.setHost(account.getName());
			configuration.setSourceMail(account.getMailUser());
		}
		return send(configuration, content, addresses);
	}

	/**
	 * Fills the template and the subject with the variables and sends the mail to each address; an address the
	 * server refuses (not an address, or no mail server configured) is reported as failed.
	 */
	public SendReport send(MailConfiguration configuration, TemplateMailContent content, List<String> recipients) {
		String body = content.getContent();
		String subject = fill(content.getSubject(), content.getVariables());
		for (String attachment : content.getAttachments()) {
			if (!Files.isRegularFile(Paths.get(attachment))) {
				throw new IllegalArgumentException("No attachment file " + attachment);
			}
		}
		List<String> attachments = new ArrayList<String>(content.getAttachments());
		for (FileAttachment attachment : content.getAttachedFiles()) {
			if (attachment.getFile() == null || !attachment.getFile().isFile()) {
				throw new IllegalArgumentException("No attachment file " + attachment.getName());
			}
			attachments.add(attachment.getName());
		}
		SendReport report = new SendReport();
		for (String recipient : recipients) {
			if (configuration == null || configuration.getHost() == null || configuration.getSourceMail() == null || !isAddress(recipient)) {
				report.getFailedEmails().add(recipient);
			} else {
				OUTBOX.add(new SentMail(configuration, recipient, subject, body, new ArrayList<String>(attachments)));
				report.getSuccessfulEmails().add(recipient);
			}
		}
		return report;
	}

	private static boolean isAddress(String address) {
		try {
			new InternetAddress(address, true);
			return address.contains("@");
		} catch (AddressException e) {
			return false;
		}
	}

	private static String fill(String text, Map<String, String> variables) {
		if (text == null || variables == null) {
			return text;
		}
		for (Map.Entry<String, String> variable : variables.entrySet()) {
			text = text.replace("@" + variable.getKey() + "@", variable.getValue() == null ? "" : variable.getValue());
		}
		return text;
	}

	/** Every mail sent so far, oldest first. */
	public static List<SentMail> getSentMails() {
		synchronized (OUTBOX) {
			return new ArrayList<SentMail>(OUTBOX);
		}
	}
}
