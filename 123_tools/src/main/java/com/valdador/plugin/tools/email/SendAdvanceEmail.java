/*
 * Sends an HTML email built from a template file and reports the outcome back into the workflow
 * process. The definition method declares the parameters, and execute receives them by the same
 * ids. execute resolves the mail configuration and template, optionally collects attachments,
 * replaces expressions in content and subject, and builds the recipient lists. send then mails
 * either one message to everyone or one message per direct address. Afterwards execute fills the
 * feedback variables, optionally comments the process, fails if any address failed, and otherwise
 * can save the sent content as an HTML document.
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
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.variable.Variable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The autowired fields below are injected by Spring, so an instance created with new would have
 * every collaborator null and execute would fail at its first service call.
 */
@Application
public class SendAdvanceEmail {

    private static final Logger log = LoggerFactory.getLogger(SendAdvanceEmail.class);

    /**
     * Used only when the email-config-id parameter is non-empty, to load that configuration by its
     * numeric id.
     */
    @Autowired
    private EmailConfigurationService emailConfigurationService;

    /**
     * Handles template lookup by name, expression replacement, send-report logging, feedback
     * variables, process comments and saving the content as a document.
     */
    @Autowired
    private EmailEngine emailEngine;

    /**
     * Used only to find the process definition id, which scopes the template-name lookup.
     */
    @Autowired
    private ProcessService processService;

    /**
     * Turns the raw TO, CC and BCC arrays plus the send-as-one flag into an AddressesDto whose
     * groups expose their valid addresses.
     */
    @Autowired
    private EmailAddresses emailAddresses;

    /**
     * Builds attachment lists and performs the actual sending for each call made from send.
     */
    @Autowired
    private EmailHelper emailHelper;

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder
                .id("send-advance-email-app")
                .name("application.send-advance-email-app.name")
                .description("application.send-advance-email-app.desc")
                .category(Categories.TOOLS_EMAIL)
                .icon(DivanteIcon.MAIL2)

                .parameter()
                    .id("email-config-id")
                    .name("application.send-advance-email-app.param.email-config-id.name")
                    .description("application.send-advance-email-app.param.email-config-id.desc")
                    .type(Types.STRING)
                    .optional()
                    .create()

                .parameter()
                    .id("subject")
                    .name("application.send-advance-email-app.param.subject.name")
                    .description("application.send-advance-email-app.param.subject.desc")
                    .type(Types.STRING)
                    .create()

                .parameter()
                    .id("direct-addresses")
                    .name("application.send-advance-email-app.param.direct-addresses.name")
                    .description("application.send-advance-email-app.param.direct-addresses.desc")
                    .type(Types.STRING_ARRAY)
                    .create()

                .parameter()
                    .id("copy-addresses")
                    .name("application.send-advance-email-app.param.copy-addresses.name")
                    .description("application.send-advance-email-app.param.copy-addresses.desc")
                    .type(Types.STRING_ARRAY)
                    .optional()
                    .create()

                .parameter()
                    .id("hidden-copy-addresses")
                    .name("application.send-advance-email-app.param.hidden-copy-addresses.name")
                    .description("application.send-advance-email-app.param.hidden-copy-addresses.desc")
                    .type(Types.STRING_ARRAY)
                    .optional()
                    .create()

                .parameter()
                    .id("send-as-one")
                    .name("application.send-advance-email-app.param.send-as-one.name")
                    .description("application.send-advance-email-app.param.send-as-one.desc")
                    .type(Types.BOOLEAN)
                    .defaultValue(Boolean.TRUE)
                    .create()

                //tu decyduje czy to template name czy template path
                .parameter()
                    .id("is-tempalte-name")
                    .name("application.send-advance-email-app.param.is-tempalte-name.name")
                    .description("application.send-advance-email-app.param.is-tempalte-name.desc")
                    .type(Types.BOOLEAN)
                    .defaultValue(Boolean.FALSE)
                    .optional()
                    .create()

                .parameter()
                    .id("template-path")
                    .name("application.send-advance-email-app.param.template-path.name")
                    .description("application.send-advance-email-app.param.template-path.desc")
                    .type(Types.STRING)
                    .defaultValue("c:\\szablon.html")
                    .create()

                .parameter()
                    .id("variables-key")
                    .name("application.send-advance-email-app.param.variables-key.name")
                    .description("application.send-advance-email-app.param.variables-key.desc")
                    .type(Types.STRING_ARRAY)
                    .optional()
                    .create()

                .parameter()
                    .id("variables-value")
                    .name("application.send-advance-email-app.param.variables-value.name")
                    .description("application.send-advance-email-app.param.variables-value.desc")
                    .type(Types.STRING_ARRAY)
                    .optional()
                    .create()

                .parameter()
                    .id("info-success-send")
                    .name("application.send-advance-email-app.param.info-success-send.name")
                    .description("application.send-advance-email-app.param.info-success-send.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()

                .parameter()
                    .id("info-failure-send")
                    .name("application.send-advance-email-app.param.info-failure-send.name")
                    .description("application.send-advance-email-app.param.info-failure-send.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()

                .parameter()
                    .id("comment-report")
                    .name("application.send-advance-email-app.param.comment-report.name")
                    .description("application.send-advance-email-app.param.comment-report.desc")
                    .type(Types.BOOLEAN)
                    .defaultValue(Boolean.TRUE)
                    .create()

                // Attachments
                .parameter()
                    .id("add-attachments")
                    .name("application.email.param.add-attachments.name")
                    .description("application.email.param.add-attachments.desc")
                    .type(Types.BOOLEAN)
                    .defaultValue(Boolean.FALSE)
                    .create()
                .parameter()
                    .id("document-source")
                    .name("application.email.param.document-source.name")
                    .description("application.email.param.document-source.description")
                    .type(Types.STRING)
                    .defaultValue("documentClass")
                    .create()
                .parameter()
                    .id("file-id")
                    .name("application.email.param.file-id.name")
                    .description("application.email.param.file-id.desc")
                    .type(Types.STRING_ARRAY)
                    .optional()
                    .create()
                .parameter()
                    .id("documets-class-id")
                    .name("application.email.param.documets-class-id.name")
                    .description("application.email.param.documets-class-id.desc")
                    .type(Types.STRING_ARRAY)
                    .optional()
                    .create()
                .parameter()
                    .id("prefix")
                    .name("application.email.param.prefix.name")
                    .description("application.email.param.prefix.desc")
                    .type(Types.STRING_ARRAY)
                    .optional()
                    .create()
                .parameter()
                    .id("filename-regexp")
                    .name("application.email.param.filename-regexp.name")
                    .description("application.email.param.filename-regexp.desc")
                    .type(Types.STRING_ARRAY)
                    .optional()
                    .create()
                // Attachments end

                // Save email content

                .parameter()
                    .id("save-content")
                    .name("application.email.param.save-content.name")
                    .description("application.email.param.save-content.desc")
                    .type(Types.BOOLEAN)
                    .defaultValue(Boolean.FALSE)
                    .create()
                .parameter()
                    .id("save-doc-class-name")
                    .name("application.email.param.save-doc-class-name.name")
                    .description("application.email.param.save-doc-class-name.desc")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter()
                    .id("save-filename")
                    .name("application.email.param.save-filename.name")
                    .description("application.email.param.save-filename.desc")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter()
                    .id("save-description")
                    .name("application.email.param.save-description.name")
                    .description("application.email.param.save-description.desc")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter()
                    .id("save-atach-to-process")
                    .name("application.email.param.save-atach-to-process.name")
                    .description("application.email.param.save-atach-to-process.desc")
                    .type(Types.BOOLEAN)
                    .defaultValue(Boolean.TRUE)
                    .create()
                .parameter()
                    .id("save-add-header")
                    .name("application.email.param.save-add-header.name")
                    .description("application.email.param.save-add-header.desc")
                    .type(Types.BOOLEAN)
                    .defaultValue(Boolean.FALSE)
                    .create()
                .parameter()
                    .id("save-as-new-version")
                    .name("application.email.param.save-as-new-version.name")
                    .type(Types.BOOLEAN)
                    .defaultValue(Boolean.FALSE)
                    .create()
                .parameter()
                    .id("index-name")
                    .name("application.email.param.index-name.name")
                    .description("application.email.param.index-name.desc")
                    .type(Types.STRING_ARRAY)
                    .optional()
                    .create()
                .parameter()
                    .id("index-value")
                    .name("application.email.param.index-value.name")
                    .description("application.email.param.index-value.desc")
                    .type(Types.STRING_ARRAY)
                    .optional()
                    .create()
                .parameter()
                    .id("save-cust-header-template-path")
                    .name("application.email.param.save-cust-header-template-path.name")
                    .description("application.email.param.save-cust-header-template-path.desc")
                    .type(Types.STRING)
                    .optional()
                    .create()
                // Save email content end
                .parameter()
                    .id("send-language")
                    .name("application.send-advance-email-app.param.send-language.name")
                    .description("application.send-advance-email-app.param.send-language.desc")
                    .type(Types.STRING)
                    .defaultValue("PL")
                    .optional()
                    .create();
    }

    /**
     * Parameters arrive already bound by id; the Boolean flags are compared with
     * Boolean.TRUE.equals, so a null flag counts as false. Anything thrown from address building
     * onwards is rethrown as an AcceptanceException. That includes the AcceptanceException raised
     * for failed recipients, which ends up wrapped in a second one. Earlier failures, such as a
     * missing template or a non-numeric configuration id, escape before that try block.
     */
    public void execute(
            @Param("email-config-id") String emailConfigId,
            @Param("subject") String subject, @Param("is-tempalte-name") Boolean isTemplateName, @Param("template-path") String templatePathOrName,
            @Param("variables-key") String[] variablesKey, @Param("variables-value") String[] variablesValue,
            @Param("direct-addresses") String[] directAddresses, @Param("copy-addresses") String[] copyAddresses, @Param("hidden-copy-addresses") String[] hiddenCopyAddresses, @Param("send-as-one") Boolean sendAsOne,
            @Param("info-success-send") Variable successInfo, @Param("info-failure-send") Variable failureInfo, @Param("comment-report") Boolean isCommentReportOn,
            @Param("add-attachments") Boolean addAttachments, @Param("save-content") Boolean saveContent, @Param("save-doc-class-name") String saveDocClassName,
            @Param("save-filename") String saveFileName, @Param("save-description") String saveDescription, @Param("save-add-header") Boolean saveAddHeader,
            @Param("save-as-new-version") Boolean saveAsNewVersion, @Param("save-cust-header-template-path") String customHeaderTemplatePath,
            @Param("document-source") String documentSource, @Param("file-id") String[] fileId, @Param("send-language") String sendLanguage,
            @PairedParam(key = "documets-class-id", value = "prefix") Map<String, String> docClassAndPrefix,
            @PairedParam(key = "documets-class-id", value = "filename-regexp") Map<String, String> docClassAndFileNameRegexp,
            @PairedParam(key = "index-name", value = "index-value") Map<String, String> saveNewIndexes,
            ActivityContextMap activityContextMap, UserInfo userInfo, Translator translator) throws AcceptanceException {

        // Arrays are logged with Arrays.toString, so a null optional array prints as null rather
        // than throwing.
        log.debug("Email parameters");
        log.debug("Subject: " + subject);
        log.debug("Template (path or name): " + templatePathOrName);
        log.debug("Direct addresses (TO): " + Arrays.toString(directAddresses));
        log.debug("Copy addresses (CC): " + Arrays.toString(copyAddresses));
        log.debug("Hidden copy addresses (BCC): " + Arrays.toString(hiddenCopyAddresses));
        log.debug("Sending as one: " + sendAsOne);
        log.debug("Send language: " + sendLanguage);

        // The process is loaded only to get its definition id, which is needed just for the
        // template-name lookup and its error message.
        String processDefID = processService.getProcess(activityContextMap.getProcessId(),
                "processDefinition").getProcessDefinition().getProcessDefinitionId();

        // An empty or null id falls back to the system-wide configuration; a non-numeric id makes
        // Long.valueOf throw NumberFormatException here, outside the try block.
        EmailConfiguration emailConfiguration = StringUtils.isNotEmpty(emailConfigId)
                ? emailConfigurationService.get(Long.valueOf(emailConfigId), "oauth2Connection")
                : SystemMailConfiguration.getInstance().getEmailConfiguration();

        // The builder collects attachments, params, subject and content in separate steps and is
        // built only after the recipients are known.
        EmailMessage.EmailMessageBuilder emailMessageBuilder = EmailMessage.builder();

        // With is-tempalte-name true, template-path holds a template name resolved per process
        // definition; otherwise it is used directly as a file path.
        File template;
        //if templatePathOrName is template name te get template path
        if(Boolean.TRUE.equals(isTemplateName)){
            // The lookup is scoped to this process definition, so the same name can map to
            // different files in different processes.
            Optional<String> path = emailEngine.getTemplatePath(templatePathOrName, processDefID);
            if(path.isPresent()){
                template = new File(path.get().trim());
            } else {
                // A name with no match stops execution before any attachment or address work is
                // done.
                throw new AcceptanceException("Template name : " + templatePathOrName + " not found in processDefId:" + processDefID);
            }
        } else {
            // Trimming removes surrounding whitespace a designer may have typed around the path; a
            // null path would throw NullPointerException here.
            template = new File(templatePathOrName.trim());
        }

        // Attachments are gathered before sending and attached to the shared message, so every
        // recipient in send-as-one mode gets the same files.
        if(Boolean.TRUE.equals(addAttachments)){
            List<EmailAttachment> emailAttachments = emailHelper.createEmailAttachments(documentSource, activityContextMap, docClassAndPrefix, docClassAndFileNameRegexp, fileId);
            emailMessageBuilder.attachments(emailAttachments);
        }

        // read template variables
        Map<String, String> vars = new HashMap<>();
        // Keys and values are paired only when both arrays exist and have equal length. For
        // example, keys [a, b] with values [1, null] give {a=1, b=""}, while keys [a, b] with
        // values [1] leave the map empty. For a repeated key, the later pair overwrites the
        // earlier one in the HashMap.
        if(variablesKey != null && variablesValue != null && variablesKey.length == variablesValue.length){
            for(int index = 0 ; index < variablesKey.length; index++){
                // A null key is skipped, but its index still advances, so the next pairs keep
                // their positions.
                if(variablesKey[index] != null) {
                    vars.put( variablesKey[index],  variablesValue[index] != null ? variablesValue[index] : "");
                }
            }
        } else {
            // The mismatch is only logged at debug level; sending continues with no template
            // variables.
            log.debug("Lista nazw zmiennych i lista wartości są różnej długości lub nie zostały uzupełnione");
        }

        String content;
        try {
            // The whole template is read into memory and decoded with the platform default
            // charset, because the String constructor is given no charset.
            content = new String(Files.readAllBytes(template.toPath()));
        } catch (IOException e) {
            // An unreadable file, for example a wrong path or a name resolved to a missing file,
            // becomes an AcceptanceException that keeps the IOException as its cause.
            throw new AcceptanceException(String.format("Could not read template from path %s.", template.toPath()), e);
        }
        // The variables are handed to the message as params, not substituted here; the @key@
        // replacement below only changes the copy that is saved.
        emailMessageBuilder.params(vars);

        // replace simple expressions
        content = emailEngine.replaceExpressions(content, activityContextMap, userInfo, sendLanguage);
        // The subject gets the same expression replacement and language as the body, so both can
        // reference process data.
        subject = emailEngine.replaceExpressions(subject, activityContextMap, userInfo, sendLanguage);

        emailMessageBuilder.subject(subject);
        emailMessageBuilder.content(content);

        try {

            // The send-as-one flag travels inside the returned AddressesDto, and send reads it
            // from there rather than from the parameter.
            AddressesDto addresses = emailAddresses.buildEmailAddresses(directAddresses, copyAddresses,
                    hiddenCopyAddresses, sendAsOne, activityContextMap);

            // The message is built once; in per-recipient mode this single message object is
            // reused for every address.
            EmailMessage emailMessage = emailMessageBuilder.build();

            // The attachment source parameters are passed along because per-recipient sending uses
            // a helper overload that takes them.
            SendReportDto sendReport = send(emailConfiguration, emailMessage, addresses,
                    addAttachments, documentSource, activityContextMap,
                    docClassAndPrefix, docClassAndFileNameRegexp, fileId);

            emailEngine.logSendReport(sendReport);

            // Both lists come from the same report that send filled, so an address appears in
            // whichever list the helper recorded it in.
            List<String> failedEmails = sendReport.getFailedEmails();
            List<String> successEmails = sendReport.getSuccessfulEmails();
            // Feedback variables are written before the failure check, so the process still learns
            // which addresses worked when some failed.
            if (successInfo != null) {
                emailEngine.setFeedbackVariable(successInfo, successEmails);
            }
            if (failureInfo != null) {
                emailEngine.setFeedbackVariable(failureInfo, failedEmails);
            }

            // The comment is also written before the failure check, so partial failures are
            // recorded on the process too.
            if (Boolean.TRUE.equals(isCommentReportOn)) {
                emailEngine.commentResult(activityContextMap, sendReport, addresses);
            }

            // Any failed address aborts the step, and saving the content below is then skipped.
            // For example, failures [a@x] produce the translated errors.failedToSendEmails message
            // with "[a@x]" as its argument.
            if (!failedEmails.isEmpty()) {
                throw new AcceptanceException(translator.getMessage("errors.failedToSendEmails",
                        new Object[]{failedEmails.toString()}));
            }

            // Saving happens only after every address succeeded.
            if (Boolean.TRUE.equals(saveContent)) {
                String emailContent = emailMessage.getContent();
                // Each @key@ placeholder in the stored content is replaced by its value; with
                // {name=Ann}, "Dear @name@" becomes "Dear Ann". With no variables, the content is
                // saved unchanged.
                if (emailContent != null && !vars.isEmpty()) {
                    for (Map.Entry<String, String> entry : vars.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue() != null ? entry.getValue() : "";
                        emailContent = emailContent.replace("@" + key + "@", value);
                    }
                    // This writes the substituted text back onto the already sent message object,
                    // which is then passed to the save call.
                    emailMessage.setContent(emailContent);
                }
                // The configuration and resolved addresses are passed along with the message, so
                // the save call has the sender and recipient details at hand.
                emailEngine.addHTMLDocumentToProcess(saveDocClassName, saveFileName, saveDescription, saveAddHeader, saveAsNewVersion,
                        customHeaderTemplatePath, saveNewIndexes, activityContextMap, userInfo, emailConfiguration, addresses, emailMessage);
            }

        } catch (Exception e) {
            // Wrapping keeps the original exception as the cause, while callers see only
            // AcceptanceException.
            throw new AcceptanceException(e);
        }
    }

    /**
     * The report is filled by every sendEmail call and returned to execute, which reads its
     * successful and failed lists.
     */
    private SendReportDto send(EmailConfiguration emailConfiguration, EmailMessage emailMessage,
        AddressesDto addresses, Boolean addAttachments, String documentSource, ActivityContextMap activityContextMap,
        Map<String, String> docClassAndPrefix, Map<String, String> docClassAndFileNameRegexp, String[] fileId){

        SendReportDto report = new SendReportDto();

        // Only addresses that AddressesDto marked valid are sent to; invalid ones never reach the
        // helper.
        List<String> directAddresses = addresses.getDirectAddresses().getValidAddresses();
        List<String> copyAddresses = addresses.getCopyAddresses().getValidAddresses();
        List<String> hiddenCopyAddresses = addresses.getHiddenCopyAddresses().getValidAddresses();

        // In this mode, a single call sends one message with all TO, CC and BCC addresses
        // together, using the shorter helper overload.
        if (addresses.isSendAsOne()) {
            emailHelper.sendEmail(emailConfiguration, emailMessage,
                    directAddresses, copyAddresses, hiddenCopyAddresses, report, addAttachments);
        } else {
            // Otherwise each direct address gets its own message, and every one of them carries
            // the full CC and BCC lists. An empty TO list means no message is sent and the report
            // stays empty.
            boolean isFirstEmail = true;
            // For example, TO [a, b] with CC [c] results in two sends, [a]+[c] and [b]+[c], both
            // recorded in the same report.
            for (String directAddress : directAddresses) {
                emailHelper.sendEmail(emailConfiguration, emailMessage, Collections.singletonList(directAddress),
                        copyAddresses, hiddenCopyAddresses, report, addAttachments, documentSource,
                        activityContextMap, docClassAndPrefix, docClassAndFileNameRegexp, fileId, isFirstEmail);
                // The flag is true only for the first address, so the helper can handle that first
                // send differently from the rest.
                isFirstEmail = false;
            }
        }
        // The same report instance collects results across all iterations.
        return report;
    }

}
