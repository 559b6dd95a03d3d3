/*
 * Declares the mail operations the scheduled-task code uses: building a subject and body from a
 * template with tag variables, then sending that content through an email configuration to a list
 * of direct addresses.
 */
package com.valdador.plugin.scheduldedtask.service;

import com.valdador.cuf.mail.MailContent;
import com.valdador.cuf.mail.SendReport;
import com.valdador.pwfl.administration.email.configuration.EmailConfiguration;

import java.util.List;
import java.util.Map;

public interface EmailService {

    SendReport send(EmailConfiguration emailConfiguration, MailContent content, List<String> directAddresses);

    MailContent newTemplateMailContent(String subject, String templatePath, Map<String, String> variables);

    public MailContent newTemplateMailContent(String subject, String templatePath, List<Map<String, String>> variables);
}
