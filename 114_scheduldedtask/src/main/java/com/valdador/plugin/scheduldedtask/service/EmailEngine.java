/*
 * Declares the mail operations used by this package: building an HTML message whose subject and
 * body have template tags filled from one map or a list of maps, and sending that message with a
 * configuration.
 */
package com.valdador.plugin.scheduldedtask.service;

import com.valdador.pwfl.administration.email.EmailMessage;
import com.valdador.pwfl.administration.email.configuration.EmailConfiguration;

import java.util.List;
import java.util.Map;

import javax.mail.MessagingException;

public interface EmailEngine {
	public void send(EmailConfiguration emailConfiguration, EmailMessage emailMessage) throws MessagingException;
	
	public EmailMessage newEmailMessage(String subject, String content, Map<String, String> formatTags);
	
	public EmailMessage newEmailMessage(String subject, String content, List<Map<String, String>> formatTags);

}
