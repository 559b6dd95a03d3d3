/*
 * Sends an email, optionally with attachments gathered from process documents, through either a
 * stored email configuration or the system one, then reports on and optionally archives the
 * result. definition declares the parameters. execute builds the message and the address lists and
 * calls send. It then logs the report, optionally comments on the process and fills feedback
 * variables, and throws an AcceptanceException if any address failed. Only after that does it
 * optionally save the message as an HTML document. send decides between one combined message and
 * one message per direct address. The work is delegated to four Spring-injected collaborators,
 * which execute and send share through fields.
 */
package com.valdador.plugin.tools.email;

import com.valdador.cuf.mail.SystemMailConfiguration;
import com.valdador.plugin.tools.categories.Categories;
import com.valdador.plugin.tools.email.dto.AddressesDto;
import com.valdador.plugin.tools.email.dto.SendReportDto;
import com.valdador.pwfl.administration.email.EmailAttachment;
import com.valdador.pwfl.administration.email.EmailMessage;
import com.valdador.pwfl.administration.email.configuration.EmailConfiguration;
import com.valdador.pwfl.administration.email.configuration.EmailConfigurationService;
import com.valdador.pwfl.administration.user.UserInfo;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.PairedParam;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Application
public class SendSampleEmail {

    /**
     * Static slf4j logger used for the debug dump of the incoming parameters.
     */
    private static final Logger log = LoggerFactory.getLogger(SendSampleEmail.class);

    @Autowired
    private EmailConfigurationService emailConfigurationService;

    /**
     * Handles everything after sending: logging the report, commenting on the process, setting
     * feedback variables and saving the message as a document.
     */
    @Autowired
    private EmailEngine emailEngine;

    /**
     * Turns the raw address arrays and the send-as-one flag into an AddressesDto whose valid
     * address lists send reads.
     */
    @Autowired
    private EmailAddresses emailAddresses;

    /**
     * Builds attachments from process documents and performs the actual sends, adding each outcome
     * to the shared report.
     */
    @Autowired
    private EmailHelper emailHelper;

    /**
     * Declares the parameters execute binds by id. Only subject, body and direct addresses are
     * required and have no defaults; the configuration id is optional and falls back to the system
     * configuration. The feedback-variable and comment-report entries reuse name keys of the
     * send-advance-email-app, and save-as-new-version has no description key. documets-class-id is
     * the key parameter paired with both prefix and filename-regexp.
     */
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder.id("send-sample-email-app").name("application.send-sample-email-app.name")
                .description("application.send-sample-email-app.desc").category(Categories.TOOLS_EMAIL)
                .icon(DivanteIcon.MAIL2)
                .parameter().id("email-config-id").name("application.send-sample-email-app.param.email-config-id.name")
                .description("application.send-sample-email-app.param.email-config-id.desc").type(Types.STRING).optional().create()
                .parameter().id("subject").name("application.send-sample-email-app.param.subject.name")
                .description("application.send-sample-email-app.param.subject.desc").type(Types.STRING).create()
                .parameter().id("email-content").name("application.send-sample-email-app.param.email-content.name")
                .description("application.send-sample-email-app.param.email-content.desc").type(Types.STRING).create()
                .parameter().id("direct-addresses").name("application.send-sample-email-app.param.direct-addresses.name")
                .description("application.send-sample-email-app.param.direct-addresses.desc").type(Types.STRING_ARRAY).create()
                .parameter().id("copy-addresses").name("application.send-sample-email-app.param.copy-addresses.name")
                .description("application.send-sample-email-app.param.copy-addresses.desc").type(Types.STRING_ARRAY).optional().create()
                .parameter().id("hidden-copy-addresses")
                .name("application.send-sample-email-app.param.hidden-copy-addresses.name")
                .description("application.send-sample-email-app.param.hidden-copy-addresses.desc").type(Types.STRING_ARRAY).optional().create()
                .parameter().id("send-as-one").name("application.send-sample-email-app.param.send-as-one.name")
                .description("application.send-sample-email-app.param.send-as-one.desc").type(Types.BOOLEAN).defaultValue(true).create()
                .parameter().id("info-success-send").name("application.send-advance-email-app.param.info-success-send.name")
                .description("application.send-advance-email-app.param.info-success-send.desc").type(Types.VARIABLE).optional().create()
                .parameter().id("info-failure-send").name("application.send-advance-email-app.param.info-failure-send.name")
                .description("application.send-advance-email-app.param.info-failure-send.desc").type(Types.VARIABLE).optional().create()
                .parameter().id("comment-report").name("application.send-advance-email-app.param.comment-report.name")
                .description("application.send-advance-email-app.param.comment-report.desc").type(Types.BOOLEAN)
                .defaultValue(Boolean.TRUE).create()
                .parameter().id("add-attachments").name("application.email.param.add-attachments.name")
                .description("application.email.param.add-attachments.desc").type(Types.BOOLEAN).defaultValue(false).optional().create()
                .parameter().id("document-source").name("application.email.param.document-source.name")
                .description("application.email.param.document-source.description").type(Types.STRING).defaultValue("documentClass").create()

                .parameter().id("file-id").name("application.email.param.file-id.name")
                .description("application.email.param.file-id.desc").type(Types.STRING_ARRAY)
                .optional().create()

                .parameter().id("documets-class-id").name("application.email.param.documets-class-id.name")
                .description("application.email.param.documets-class-id.desc").type(Types.STRING_ARRAY)
                .optional().create()
                .parameter().id("prefix").name("application.email.param.prefix.name")
                .description("application.email.param.prefix.desc").type(Types.STRING_ARRAY)
                .optional().create()
                .parameter().id("filename-regexp").name("application.email.param.filename-regexp.name")
                .description("application.email.param.filename-regexp.desc").type(Types.STRING_ARRAY)
                .optional().create()
                .parameter().id("save-content").name("application.email.param.save-content.name")
                .description("application.email.param.save-content.desc").type(Types.BOOLEAN).defaultValue(Boolean.FALSE).create()
                .parameter().id("save-doc-class-name").name("application.email.param.save-doc-class-name.name")
                .description("application.email.param.save-doc-class-name.desc").type(Types.STRING).optional().create()
                .parameter().id("save-filename").name("application.email.param.save-filename.name")
                .description("application.email.param.save-filename.desc").type(Types.STRING).optional().create()
                .parameter().id("save-description").name("application.email.param.save-description.name")
                .description("application.email.param.save-description.desc").type(Types.STRING).optional().create()
                .parameter().id("save-atach-to-process").name("application.email.param.save-atach-to-process.name")
                .description("application.email.param.save-atach-to-process.desc").type(Types.BOOLEAN)
                .defaultValue(Boolean.TRUE).create()
                .parameter().id("save-add-header").name("application.email.param.save-add-header.name")
                .description("application.email.param.save-add-header.desc").type(Types.BOOLEAN)
                .defaultValue(Boolean.FALSE).create()
                .parameter().id("save-as-new-version").name("application.email.param.save-as-new-version.name")
                .type(Types.BOOLEAN).defaultValue(Boolean.FALSE).create()
                .parameter().id("index-name").name("application.email.param.index-name.name")
                .description("application.email.param.index-name.desc").type(Types.STRING_ARRAY).optional().create()
                .parameter().id("index-value").name("application.email.param.index-value.name")
                .description("application.email.param.index-value.desc").type(Types.STRING_ARRAY).optional().create()
                .parameter().id("save-cust-header-template-path").name("application.email.param.save-cust-header-template-path.name")
                .description("application.email.param.save-cust-header-template-path.desc").type(Types.STRING).optional().create();
    }

    public void execute(
            Translator translator,
            @Param("email-config-id") String emailConfigId,
            @Param("subject") String subject,
            @Param("email-content") String emailContent,
            @Param("direct-addresses") String[] directAddresses,
            @Param("copy-addresses") String[] copyAddresses,
            @Param("hidden-copy-addresses") String[] hiddenCopyAddresses,
            @Param("send-as-one") Boolean sendAsOne,
            @Param("info-success-send") Variable successInfo,
            @Param("info-failure-send") Variable failureInfo,
            @Param("comment-report") Boolean isCommentReportOn,
            @Param("add-attachments") Boolean addAttachments,
            @Param("save-content") Boolean saveContent,
            @Param("save-doc-class-name") String saveDocClassName,
            @Param("save-filename") String saveFileName,
            @Param("save-description") String saveDescription,
            @Param("save-add-header") Boolean saveAddHeader,
            @Param("save-as-new-version") Boolean saveAsNewVersion,
            @Param("save-cust-header-template-path") String customHeaderTemplatePath,
            @Param("document-source") String documentSource,
            @Param("file-id") String[] fileIds,
            @PairedParam(key = "documets-class-id", value = "prefix") Map<String, String> docClassAndPrefix,
            @PairedParam(key = "documets-class-id", value = "filename-regexp") Map<String, String> docClassAndFileNameRegexp,
            @PairedParam(key = "index-name", value = "index-value") Map<String, String> saveNewIndexes,
            ActivityContextMap activityContextMap,
            UserInfo userInfo) throws AcceptanceException {
        // Debug entries include the full body and all address arrays; Arrays.toString prints null
        // for an absent optional array.
        log.debug("Email parameters");
        log.debug("Subject: " + subject);
        log.debug("Content: " + emailContent);
        log.debug("Direct addresses (TO): " + Arrays.toString(directAddresses));
        log.debug("Copy addresses (CC): " + Arrays.toString(copyAddresses));
        log.debug("Hidden copy addresses (BCC): " + Arrays.toString(hiddenCopyAddresses));
        log.debug("Sending as one: " + sendAsOne);

        // A non-empty id is parsed with Long.valueOf, so text that is not a number throws
        // NumberFormatException before anything is sent. A null or empty id selects the system
        // mail configuration instead.
        EmailConfiguration emailConfiguration = StringUtils.isNotEmpty(emailConfigId)
                ? emailConfigurationService.get(Long.valueOf(emailConfigId), "oauth2Connection")
                : SystemMailConfiguration.getInstance().getEmailConfiguration();

        EmailMessage.EmailMessageBuilder emailMessageBuilder = EmailMessage.builder()
                .subject(subject)
                .content(emailContent);
        // Boolean.TRUE.equals treats a null flag as false, so attachments are built only when
        // add-attachments is explicitly true; the same pattern guards the comment and save steps
        // below.
        if (Boolean.TRUE.equals(addAttachments)) {
            List<EmailAttachment> emailAttachments = emailHelper.createEmailAttachments(
                    documentSource,
                    activityContextMap,
                    docClassAndPrefix,
                    docClassAndFileNameRegexp,
                    fileIds);
            emailMessageBuilder.attachments(emailAttachments);
        }
        // The context map is passed along with the arrays; send later reads only the valid
        // addresses of each kind and the send-as-one flag from this result.
        AddressesDto addressesDto = emailAddresses.buildEmailAddresses(
                directAddresses,
                copyAddresses,
                hiddenCopyAddresses,
                sendAsOne,
                activityContextMap);
        // The message is built once, and the same instance is used for every send and for saving.
        EmailMessage emailMessage = emailMessageBuilder.build();
        // Attachment settings are passed again because per-recipient sending hands them to
        // emailHelper for each message, while the combined path does not.
        SendReportDto sendReportDto = send(
                emailConfiguration,
                emailMessage,
                addressesDto,
                addAttachments,
                documentSource,
                activityContextMap,
                docClassAndPrefix,
                docClassAndFileNameRegexp,
                fileIds);
        // Results are logged first; the optional process comment then receives both the report and
        // the address lists.
        emailEngine.logSendReport(sendReportDto);
        List<String> successfulEmails = sendReportDto.getSuccessfulEmails();
        List<String> failedEmails = sendReportDto.getFailedEmails();
        if (Boolean.TRUE.equals(isCommentReportOn)) {
            emailEngine.commentResult(
                    activityContextMap,
                    sendReportDto,
                    addressesDto);
        }

        // Feedback variables are optional; each one gets its list of addresses from the report,
        // successful for one and failed for the other.
        if (successInfo != null) {
            emailEngine.setFeedbackVariable(successInfo, successfulEmails);
        }
        if (failureInfo != null) {
            emailEngine.setFeedbackVariable(failureInfo, failedEmails);
        }
        // Any failed address aborts here, after logging, commenting and setting the feedback
        // variables, so the content is saved only when every address succeeded. The error message
        // lists the failed addresses.
        if (!failedEmails.isEmpty()) {
            throw new AcceptanceException(translator.getMessage("errors.failedToSendEmails", failedEmails.toString()));
        }
        // Saving receives the configuration, addresses and message actually used, together with
        // the header, version and index settings.
        if (Boolean.TRUE.equals(saveContent)) {
            emailEngine.addHTMLDocumentToProcess(
                    saveDocClassName,
                    saveFileName,
                    saveDescription,
                    saveAddHeader,
                    saveAsNewVersion,
                    customHeaderTemplatePath,
                    saveNewIndexes,
                    activityContextMap,
                    userInfo,
                    emailConfiguration,
                    addressesDto,
                    emailMessage);
        }
    }

    /**
     * Sends the message and collects the outcomes in one report that every emailHelper call adds
     * to. Only addresses reported as valid are used; the others never reach emailHelper.
     */
    private SendReportDto send(EmailConfiguration emailConfiguration,
                               EmailMessage emailMessage,
                               AddressesDto addresses,
                               Boolean addAttachments,
                               String documentSource,
                               ActivityContextMap activityContextMap,
                               Map<String, String> docClassAndPrefix,
                               Map<String, String> docClassAndFileNameRegexp,
                               String[] fileIds) {
        SendReportDto report = new SendReportDto();
        List<String> directAddresses = addresses.getDirectAddresses().getValidAddresses();
        List<String> copyAddresses = addresses.getCopyAddresses().getValidAddresses();
        List<String> hiddenCopyAddresses = addresses.getHiddenCopyAddresses().getValidAddresses();

        // Send-as-one makes a single call with all three lists, using the overload that takes no
        // document-source arguments.
        if (addresses.isSendAsOne()) {
            emailHelper.sendEmail(
                    emailConfiguration,
                    emailMessage,
                    directAddresses,
                    copyAddresses,
                    hiddenCopyAddresses,
                    report,
                    addAttachments);
        } else {
            // Otherwise each direct address gets its own message carrying the same copy and hidden
            // copy lists. With direct addresses a, b and c this makes three calls with [a], [b]
            // and [c], and isFirstEmail is true only for the first. An empty direct list makes no
            // call and returns the report untouched.
            boolean isFirstEmail = true;
            for (String directAddress : directAddresses) {
                emailHelper.sendEmail(
                        emailConfiguration,
                        emailMessage,
                        Collections.singletonList(directAddress),
                        copyAddresses,
                        hiddenCopyAddresses,
                        report,
                        addAttachments,
                        documentSource,
                        activityContextMap,
                        docClassAndPrefix,
                        docClassAndFileNameRegexp,
                        fileIds,
                        isFirstEmail);
                // Cleared after the first call, so every later message is sent with the flag
                // false.
                isFirstEmail = false;
            }
        }
        return report;
    }
}
