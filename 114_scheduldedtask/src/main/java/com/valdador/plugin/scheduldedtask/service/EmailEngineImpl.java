/*
 * Builds and sends HTML email messages by handing tag substitution to TemplateTagService and
 * delivery to EmailService, both injected by Spring; it keeps no state of its own. A caller first
 * builds a message with one of the newEmailMessage overloads, then passes it with a configuration
 * to send.
 */
package com.valdador.plugin.scheduldedtask.service;

import com.valdador.pwfl.administration.email.EmailMessage;
import com.valdador.pwfl.administration.email.EmailService;
import com.valdador.pwfl.administration.email.configuration.EmailConfiguration;

import java.util.List;
import java.util.Map;

import javax.mail.MessagingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EmailEngineImpl implements EmailEngine {
	private static final Logger log = LoggerFactory.getLogger(EmailEngineImpl.class);
	
	@Autowired 
	private TemplateTagService templateTagService;
	
	@Autowired
	private EmailService emailService;

	@Override
	public void send(EmailConfiguration emailConfiguration, EmailMessage emailMessage) throws MessagingException {
		emailService.send(emailMessage, emailConfiguration);
	}

	@Override
	public EmailMessage newEmailMessage(String subject, String content, Map<String, String> formatTags) {
		// Subject and content are formatted with the same map, and that map is also stored as the
		// message params.
		EmailMessage emailMessage = EmailMessage.builder().subject(templateTagService.formatContent(subject, formatTags))
				.content(templateTagService.formatContent(content, formatTags)).params(formatTags).isHtml(true)
				.build();
		return emailMessage;
	}

	@Override
	public EmailMessage newEmailMessage(String subject, String content, List<Map<String, String>> formatTags) {
		// Only the first map is kept as params, so an empty list throws IndexOutOfBoundsException.
		EmailMessage emailMessage = EmailMessage.builder().subject(templateTagService.formatContent(subject, formatTags))
				.content(templateTagService.formatContent(content, formatTags)).params(formatTags.get(0)).isHtml(true)
				.build();
		return emailMessage;
	}

}
