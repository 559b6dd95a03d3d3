/*
 * Declares the mail operations that EmailHelper delegates to: producing EmailAttachment lists from
 * an activity context, sending an EmailMessage with an EmailConfiguration, and methods for send
 * reports, result comments, HTML content, templates, expression replacement and feedback
 * variables. The deprecated overloads take the older cuf mail types (SimpleMailContent,
 * MailConfiguration, MailContent, Addresses, SendReport) where the current ones take
 * EmailConfiguration, EmailMessage and the DTO types.
 */
package com.valdador.plugin.tools.email;

import com.valdador.cuf.mail.Addresses;
import com.valdador.cuf.mail.MailConfiguration;
import com.valdador.cuf.mail.MailContent;
import com.valdador.cuf.mail.SendReport;
import com.valdador.cuf.mail.SimpleMailContent;
import com.valdador.plugin.tools.email.dto.AddressesDto;
import com.valdador.plugin.tools.email.dto.SendReportDto;
import com.valdador.pwfl.administration.email.EmailAttachment;
import com.valdador.pwfl.administration.email.EmailMessage;
import com.valdador.pwfl.administration.email.configuration.EmailConfiguration;
import com.valdador.pwfl.administration.user.UserInfo;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.variable.Variable;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public interface EmailEngine {

    /**
     * EmailHelper passes its docClassAndPrefix map as documentClassFileNameMap when the document
     * source is "documentClass".
     */
    List<EmailAttachment> addDocumentFromProcess(ActivityContextMap context, Map<String, String> documentClassFileNameMap, Map<String, String> docClassAndFileNameRegexp);

    /**
     * EmailHelper uses this for every other document source, after converting its file id array to
     * a list.
     */
    List<EmailAttachment> addDocumentFromProcessWithFileId(ActivityContextMap context, List<String> fileIds);

    void logSendReport(SendReportDto report);

    void commentResult(ActivityContextMap activityContextMap, SendReportDto sendReportDto, AddressesDto addresses);

    File getContentHtml(EmailConfiguration config, EmailMessage message,
                        AddressesDto addresses, Boolean enabledTemplate, String templateName);

    Optional<String> getTemplatePath(String htmlFileName, String templateName);

    String replaceExpressions(String content, ActivityContextMap activityContextMap, UserInfo userInfo);
    String replaceExpressions(String content, ActivityContextMap activityContextMap, UserInfo userInfo, String character);

    void setFeedbackVariable(Variable variable, List<String> valueList);

    /**
     * The recipient list is passed separately from the message, which carries its own recipient
     * fields.
     */
    void sendMail(EmailConfiguration emailConfiguration, EmailMessage message, List<String> allRecipientList, SendReportDto sendReportDto);

    @Deprecated
    void addDocumentFromProcess(SimpleMailContent smc, ActivityContextMap activityContextMap, Map<String, String> docClassAndPrefix,
                                Map<String, String> docClassAndFileNameRegexp);

    @Deprecated
    void addDocumentFromProcessWithFileId(SimpleMailContent smc, ActivityContextMap activityContextMap, List<String> fileIds);

    @Deprecated
    void commentResult(ActivityContextMap activityContextMap, List<String> arrayList, List<String> list);

    @Deprecated
    File getContentHtml(MailConfiguration mailConfig, MailContent mailContent,
                        Addresses addresses, Boolean przetwarzaneHtml, String templateName);

    @Deprecated
    File getContentHtml(EmailConfiguration mailConfig, MailContent mailContent,
                        Addresses addresses, Boolean przetwarzaneHtml, String templateName);

    @Deprecated
    void logSendReport(SendReport sendReport);

    void addHTMLDocumentToProcess(String documentClassId, String documentClassName, String contentToConvert, Boolean enabledAttachmentContentHtml, Boolean enabledAttachmentContentHtmlInPDF, String templateName, Map<String, String> params, ActivityContextMap activityContext, UserInfo userInfo, EmailConfiguration config, AddressesDto addresses, EmailMessage message);
}
