/*
 * Sends an audit report by mail. A template-based message with the given subject and template path
 * gets the spreadsheet at attachmentPath attached under a dated file name. It is sent to the
 * recipients through the platform mail sender using the system mail configuration. The resulting
 * success and failure lists are returned as text and also logged at debug level.
 */
package com.valdador.plugin.scheduldedtask.audit.email;

import com.valdador.cuf.mail.Addresses;
import com.valdador.cuf.mail.MailConfiguration;
import com.valdador.cuf.mail.MailContent;
import com.valdador.cuf.mail.MailSender;
import com.valdador.cuf.mail.SendReport;
import com.valdador.cuf.mail.SystemMailConfiguration;
import com.valdador.cuf.mail.TemplateMailContent;
import com.valdador.cuf.util.CufComponentFactory;

import java.util.List;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class EmailSenderService {

    private static final Logger log = LoggerFactory.getLogger(EmailSenderService.class);

    /**
     * sendAsOne is unboxed when it is passed to send, so a null value throws NullPointerException
     * before any mail is sent.
     */
    public String sendAuditReport(
            final List<String> recipients,
            final String emailSubject,
            final String emailTemplatePath,
            final String attachmentPath,
            final Boolean sendAsOne) {
        TemplateMailContent content = newTemplateMailContent(emailSubject, emailTemplatePath);
        content.addAttachment(buildAttachmentName(), attachmentPath);
        return buildSendReportLog(send(content, recipients, sendAsOne));
    }

    private SendReport send(MailContent content, List<String> directAddresses, boolean sendAsOne) {
        MailConfiguration cfg = SystemMailConfiguration.getInstance();
        MailSender mailSender = CufComponentFactory.getMailSender();
        Addresses addresses = new Addresses(directAddresses);
        addresses.setSendAsOne(sendAsOne);
        return mailSender.send(cfg, content, addresses);
    }

    private TemplateMailContent newTemplateMailContent(String subject, String templatePath) {
        TemplateMailContent mailContent = new TemplateMailContent();
        mailContent.setSubject(subject);
        mailContent.setTemplatePath(templatePath);
        return mailContent;
    }

    private String buildAttachmentName() {
        // The name uses the current date in the JVM default time zone: AuditReport-, then
        // year-month-day, then .xlsx. Reports sent on the same day therefore get the same
        // attachment name.
        String dateFile = DateTime.now().toString("yyyy-MM-dd");
        return "AuditReport-" + dateFile + ".xlsx";
    }

    private String buildSendReportLog(SendReport sendReport) {
        // The returned text is exactly what is logged, labelled successfulEmails and failedEmails,
        // with each value rendered through its toString.
        StringBuilder stringBuilder = new StringBuilder("\nSend Report:");
        stringBuilder.append("\nsuccessfulEmails:\t").append(sendReport.getSuccessfulEmails())
                .append("\nfailedEmails:\t").append(sendReport.getFailedEmails());
        log.debug(stringBuilder.toString());
        return stringBuilder.toString();
    }
}
