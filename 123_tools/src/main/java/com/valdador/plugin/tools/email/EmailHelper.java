/*
 * Rebuilds an EmailMessage around the given recipient lists and hands it to EmailEngine for
 * sending. It decides whether attachments are reused from the original message or rebuilt from
 * process documents for a later email.
 */
package com.valdador.plugin.tools.email;

import com.valdador.plugin.tools.email.dto.SendReportDto;
import com.valdador.pwfl.administration.email.EmailAttachment;
import com.valdador.pwfl.administration.email.EmailMessage;
import com.valdador.pwfl.administration.email.configuration.EmailConfiguration;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EmailHelper {

    @Autowired
    private EmailEngine emailEngine;


    /**
     * documentSource must be non-null. "documentClass", in any letter case, selects the
     * document-class maps; any other value selects the file id list, which must then be non-null
     * for Arrays.asList.
     */
    public List<EmailAttachment> createEmailAttachments(final String documentSource, final ActivityContextMap activityContextMap, final Map<String, String> docClassAndPrefix, final Map<String, String> docClassAndFileNameRegexp, final String[] fileIds) {
        if (documentSource.equalsIgnoreCase("documentClass")) {
            return emailEngine.addDocumentFromProcess(activityContextMap, docClassAndPrefix, docClassAndFileNameRegexp);
        } else {
            return emailEngine.addDocumentFromProcessWithFileId(activityContextMap, Arrays.asList(fileIds));
        }
    }

    public void sendEmail(final EmailConfiguration emailConfiguration, final EmailMessage message, final List<String> recipients, final List<String> copyRecipients, final List<String> hiddenCopyRecipients, final SendReportDto report, final Boolean addAttachments, final String documentSource
            , final ActivityContextMap activityContextMap, final Map<String, String> docClassAndPrefix, final Map<String, String> docClassAndFileNameRegexp, final String[] fileIds, final Boolean isFirstEmail) {

        // Only subject, content, params and attachments are taken from message. The recipients
        // come from the arguments, and the new message is always marked as HTML.
        final EmailMessage.EmailMessageBuilder builder = EmailMessage.builder().recipients(recipients).copyRecipients(copyRecipients)
                .hiddenCopyRecipients(hiddenCopyRecipients).subject(message.getSubject()).content(message.getContent()).isHtml(true);
        if (message.getParams() != null) {
            builder.params(message.getParams());
        }
        // Attachments are added only when addAttachments is TRUE, with null counted as false. A
        // null or true isFirstEmail reuses the message's attachments, while false builds a fresh
        // list from the process for this email.
        if (Boolean.TRUE.equals(addAttachments)) {
            if (isFirstEmail == null || isFirstEmail) {
                builder.attachments(message.getAttachments());
            } else {
                final List<EmailAttachment> emailAttachments = this.createEmailAttachments(documentSource, activityContextMap, docClassAndPrefix, docClassAndFileNameRegexp, fileIds);
                builder.attachments(emailAttachments);
            }
        }
        final EmailMessage emailMessage = builder.build();
        // Only the direct recipients are passed as the engine's recipient list, although the built
        // message also carries the copy and hidden copy lists.
        emailEngine.sendMail(emailConfiguration, emailMessage, recipients, report);
    }

    /**
     * Passes null for every document-source argument and for isFirstEmail. A null isFirstEmail
     * selects the message's own attachments, so the null document arguments are never read.
     */
    public void sendEmail(final EmailConfiguration emailConfiguration, final EmailMessage message, final List<String> recipients, final List<String> copyRecipients, final List<String> hiddenCopyRecipients, final SendReportDto report, final Boolean addAttachments) {
        this.sendEmail(emailConfiguration, message, recipients, copyRecipients, hiddenCopyRecipients, report, addAttachments, null, null, null, null, null, null);
    }

}
