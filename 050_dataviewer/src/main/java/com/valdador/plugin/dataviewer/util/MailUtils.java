package com.valdador.plugin.dataviewer.util;

import com.valdador.pwfl.administration.email.EmailAttachment;
import com.valdador.pwfl.administration.email.EmailMessage;
import com.valdador.pwfl.administration.email.EmailService;
import com.valdador.pwfl.util.ServiceFactory;

import jakarta.mail.MessagingException;
import jakarta.mail.internet.InternetAddress;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends e-mails through the server's mail configuration.
 */
public class MailUtils {

	/**
	 * Sends the HTML content with the file attached under the name.
	 *
	 * @param recipients addresses separated by commas
	 * @throws MessagingException when an address is not valid
	 */
	public static void send(String recipients, String subject, String attachmentName, String content, byte[] attachment)
			throws MessagingException, IOException {
		List<String> addresses = new ArrayList<>();
		for (InternetAddress address : InternetAddress.parse(recipients, true)) {
			addresses.add(address.getAddress());
		}
		File file = File.createTempFile("data-viewer-report", null);
		Files.write(file.toPath(), attachment);
		List<EmailAttachment> attachments = new ArrayList<>();
		attachments.add(EmailAttachment.builder().file(file).filename(attachmentName).temp(true).build());
		ServiceFactory.lookup(EmailService.class).send(EmailMessage.builder()
				.recipients(addresses)
				.subject(subject)
				.content(content)
				.isHtml(true)
				.attachments(attachments)
				.build());
	}
}
