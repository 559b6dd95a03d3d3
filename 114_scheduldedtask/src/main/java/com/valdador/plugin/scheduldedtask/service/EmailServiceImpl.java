/*
 * Builds template-based mail content and sends it. Each content builder runs the subject and body
 * through TemplateTagService with the caller's variables, keeps the template path, and stores the
 * variables on the content. send then hands that content, with the given configuration and
 * recipient list, to the mail sender from the component factory.
 */
package com.valdador.plugin.scheduldedtask.service;

import com.valdador.cuf.mail.Addresses;
import com.valdador.cuf.mail.MailContent;
import com.valdador.cuf.mail.MailSender;
import com.valdador.cuf.mail.SendReport;
import com.valdador.cuf.mail.TemplateMailContent;
import com.valdador.cuf.util.CufComponentFactory;
import com.valdador.pwfl.administration.email.configuration.EmailConfiguration;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EmailServiceImpl implements EmailService {

    @Autowired
    private TemplateTagService templateTagService;

    @Override
    public SendReport send(EmailConfiguration emailConfiguration, MailContent content, List<String> directAddresses) {
        // The sender is looked up from the factory on every call, instead of being injected like
        // the tag service.
        MailSender mailSender = CufComponentFactory.getMailSender();
        return mailSender.send(emailConfiguration, content, new Addresses(directAddresses));
    }

    @Override
    public MailContent newTemplateMailContent(String subject, String templatePath, Map<String, String> variables) {
        TemplateMailContent mailContent = new TemplateMailContent();
        mailContent.setSubject(templateTagService.formatContent(subject, variables));
        mailContent.setTemplatePath(templatePath);
        // Reads back whatever body the content holds once the template path is set, so the tag
        // formatting below works on it.
        String content = mailContent.getContent();
        mailContent.setContent(templateTagService.formatContent(content, variables));
        mailContent.setVariables(variables);
        return mailContent;
    }

    @Override
    public MailContent newTemplateMailContent(String subject, String templatePath, List<Map<String, String>> variables) {
        TemplateMailContent mailContent = new TemplateMailContent();
        // Subject and body are formatted against the whole list of maps, but only the first map is
        // stored below. An empty list fails at get(0) with IndexOutOfBoundsException.
        mailContent.setSubject(templateTagService.formatContent(subject, variables));
        mailContent.setTemplatePath(templatePath);
        String content = mailContent.getContent();
        mailContent.setContent(templateTagService.formatContent(content, variables));
        // Template variables are taken from the first entry only
        mailContent.setVariables(variables.get(0));
        return mailContent;
    }
}
