/*
 * Defines a workflow tool application that sends one mail with SMTP settings supplied entirely
 * through its parameters, and can store the sent message as an HTML document in the process.
 * definition registers the id, labels, category, icon and parameter list with the builder. execute
 * receives those parameters by id and builds a MailConfiguration and a SimpleMailContent. It can
 * attach process documents through EmailEngine, then resolves recipients through EmailAddresses
 * and sends with the mail sender from CufComponentFactory. After sending it logs the report and,
 * when asked, renders the message to a temporary HTML file that DocUtils stores as a new workflow
 * document before the file is deleted. The three injected helpers are the only shared state, and
 * only execute uses them.
 */
package com.valdador.plugin.tools.email;

import com.valdador.cuf.mail.Addresses;
import com.valdador.cuf.mail.MailConfiguration;
import com.valdador.cuf.mail.MailSender;
import com.valdador.cuf.mail.SendReport;
import com.valdador.cuf.mail.SimpleMailContent;
import com.valdador.cuf.util.CufComponentFactory;
import com.valdador.plugin.tools.categories.Categories;
import com.valdador.plugin.tools.docutils.DocUtils;
import com.valdador.plugin.tools.until.FileTools;
import com.valdador.pwfl.administration.user.UserInfo;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.PairedParam;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@com.valdador.pwfl.util.annotation.Deprecated(replacement = "send-sample-email-app")
@Application
public class SendSampleEmailConfig {

    /**
     * Every log call in this class is at debug level: the parameter dump, the temp file cleanup
     * and swallowed IO errors.
     */
    private static final Logger log = LoggerFactory.getLogger(SendSampleEmailConfig.class);

    /**
     * Used three times in execute: to attach process documents to the content, to log the send
     * report, and to render the sent message to an HTML file.
     */
    @Autowired
    private EmailEngine emailEngine;
    /**
     * Turns the three raw address arrays and the send-as-one flag, together with the activity
     * context map, into the Addresses object handed to the sender.
     */
    @Autowired
    private EmailAddresses emailAddresses;

    /**
     * Stores the rendered HTML as a workflow document bound to the current process id.
     */
    @Autowired
    private DocUtils docUtils;

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        // documets-class-id, prefix and filename-regexp are string arrays that execute combines
        // into maps through @PairedParam, as it does for index-name and index-value, so the id
        // spelling must stay identical in both places.
        builder.id("send-sample-email-cfg-app")
                .name("application.send-sample-email-cfg-app.name")
                .description("application.send-sample-email-cfg-app.desc")
                .category(Categories.TOOLS_EMAIL)
                .icon(SilkIconPack.EMAIL)
                .parameter().id("subject").name("application.send-sample-email-cfg-app.param.subject.name")
                .description("application.send-sample-email-cfg-app.param.subject.desc")
                .type(Types.STRING).defaultValue("Temat wiadomości").create()
                .parameter().id("email-content").name("application.send-sample-email-cfg-app.param.email-content.name")
                .description("application.send-sample-email-cfg-app.param.email-content.desc")
                .type(Types.STRING).defaultValue("<h1>Hello E-Mail</h1>").create()
                .parameter().id("direct-addresses").name("application.send-sample-email-cfg-app.param.direct-addresses.name")
                .description("application.send-sample-email-cfg-app.param.direct-addresses.desc")
                .type(Types.STRING_ARRAY).create()
                .parameter().id("copy-addresses").name("application.send-sample-email-cfg-app.param.copy-addresses.name")
                .description("application.send-sample-email-cfg-app.param.copy-addresses.desc")
                .type(Types.STRING_ARRAY).optional().create()
                .parameter().id("hidden-copy-addresses").name("application.send-sample-email-cfg-app.param.hidden-copy-addresses.name")
                .description("application.send-sample-email-cfg-app.param.hidden-copy-addresses.desc")
                .type(Types.STRING_ARRAY).optional().create()
                .parameter().id("send-as-one").name("application.send-sample-email-cfg-app.param.send-as-one.name")
                .description("application.send-sample-email-cfg-app.param.send-as-one.desc")
                .type(Types.BOOLEAN).defaultValue(true).create()
                .parameter().id("add-attachments").name("application.email.param.add-attachments.name")
                .description("application.email.param.add-attachments.desc")
                .type(Types.BOOLEAN).defaultValue(false).optional().create()
                .parameter().id("document-source").name("application.email.param.document-source.name")
                .type(Types.STRING).defaultValue("documentClass").create()
                .parameter().id("file-id").name("application.email.param.file-id.name")
                .description("application.email.param.file-id.desc")
                .type(Types.STRING_ARRAY).optional().create()
                .parameter().id("documets-class-id").name("application.email.param.documets-class-id.name")
                .description("application.email.param.documets-class-id.desc")
                .type(Types.STRING_ARRAY).optional().create()
                .parameter().id("prefix").name("application.email.param.prefix.name")
                .description("application.email.param.prefix.desc")
                .type(Types.STRING_ARRAY).optional().create()
                .parameter().id("filename-regexp").name("application.email.param.filename-regexp.name")
                .description("application.email.param.filename-regexp.desc")
                .type(Types.STRING_ARRAY).optional().create()
                .parameter().id("host_server").name("application.send-sample-email-cfg-app.param.host_server.name")
                .description("application.send-sample-email-cfg-app.param.host_server.desc")
                .type(Types.STRING).defaultValue("mail.company.example").create()
                .parameter().id("smtp-port").name("application.send-sample-email-cfg-app.param.smtp-port.name")
                .description("application.send-sample-email-cfg-app.param.smtp-port.desc")
                .type(Types.STRING).defaultValue("587").create()
                .parameter().id("smtp-auth-enable").name("application.send-sample-email-cfg-app.param.smtp-auth-enable.name")
                .description("application.send-sample-email-cfg-app.param.smtp-auth-enable.desc")
                .type(Types.BOOLEAN).defaultValue(true).create()
                .parameter().id("source-mail").name("application.send-sample-email-cfg-app.param.source-mail.name")
                .description("application.send-sample-email-cfg-app.param.source-mail.desc")
                .type(Types.STRING).defaultValue("sender@company.example").create()
                .parameter().id("email-user-login").name("application.send-sample-email-cfg-app.param.email-user-login.name")
                .description("application.send-sample-email-cfg-app.param.email-user-login.desc")
                .type(Types.STRING).defaultValue("login_do_skrzynki").create()
                .parameter().id("email-user-password").name("application.send-sample-email-cfg-app.param.email-user-password.name")
                .description("application.send-sample-email-cfg-app.param.email-user-password.desc")
                .type(Types.STRING).defaultValue("******").create()
                .parameter().id("ssl-enable").name("application.send-sample-email-cfg-app.param.ssl-enable.name")
                .description("application.send-sample-email-cfg-app.param.ssl-enable.desc")
                .type(Types.BOOLEAN).defaultValue(false).create()
                .parameter().id("tls-enable").name("application.send-sample-email-cfg-app.param.tls-enable.name")
                .description("application.send-sample-email-cfg-app.param.tls-enable.desc")
                .type(Types.BOOLEAN).defaultValue(false).create()
                .parameter().id("save-content").name("application.email.param.save-content.name")
                .description("application.email.param.save-content.desc")
                .type(Types.BOOLEAN).defaultValue(false).create()
                .parameter().id("save-doc-class-name").name("application.email.param.save-doc-class-name.name")
                .description("application.email.param.save-doc-class-name.desc")
                .type(Types.STRING).optional().create()
                .parameter().id("save-filename").name("application.email.param.save-filename.name")
                .description("application.email.param.save-filename.desc")
                .type(Types.STRING).optional().create()
                .parameter().id("save-description").name("application.email.param.save-description.name")
                .description("application.email.param.save-description.desc")
                .type(Types.STRING).optional().create()
                .parameter().id("save-atach-to-process").name("application.email.param.save-atach-to-process.name")
                .description("application.email.param.save-atach-to-process.desc")
                .type(Types.BOOLEAN).defaultValue(Boolean.TRUE).create()
                .parameter().id("save-add-header").name("application.email.param.save-add-header.name")
                .description("application.email.param.save-add-header.desc")
                .type(Types.BOOLEAN).defaultValue(Boolean.FALSE).create()
                .parameter().id("save-as-new-version").name("application.email.param.save-as-new-version.name")
                .type(Types.BOOLEAN).defaultValue(Boolean.FALSE).create()
                .parameter().id("index-name").name("application.email.param.index-name.name")
                .description("application.email.param.index-name.desc")
                .type(Types.STRING_ARRAY).optional().create()
                .parameter().id("index-value").name("application.email.param.index-value.name")
                .description("application.email.param.index-value.desc")
                .type(Types.STRING_ARRAY).optional().create()
                .parameter().id("save-cust-header-template-path").name("application.email.param.save-cust-header-template-path.name")
                .description("application.email.param.save-cust-header-template-path.desc")
                .type(Types.STRING).optional().create()
        ;
    }

    /**
     * Configuration and content are built first, and attachments are added before sending. Saving
     * happens only after sender.send returns, using the same cfg, content and addresses, so the
     * stored HTML reflects what was sent. Both document maps use documets-class-id as key, so one
     * class id maps once to its prefix and once to its filename regexp, and saveNewIndexes maps
     * each index-name to its paired index-value.
     */
    public void execute(
            @Param("subject") String subject,
            @Param("email-content") String emailContent,
            @Param("direct-addresses") String[] directAddresses,
            @Param("copy-addresses") String[] copyAddresses,
            @Param("hidden-copy-addresses") String[] hiddenCopyAddresses,
            @Param("send-as-one") Boolean sendAsOne,
            @Param("host_server") String hostServer,
            @Param("smtp-port") String smtpPort,
            @Param("smtp-auth-enable") Boolean smtpAuthEnable,
            @Param("source-mail") String sourceMail,
            @Param("email-user-login") String emailUserLogin,
            @Param("email-user-password") String emailUserPassword,
            @Param("ssl-enable") Boolean sslEnable,
            @Param("tls-enable") Boolean tlsEnable,
            @Param("add-attachments") Boolean addAttachments,
            @Param("save-content") Boolean saveContent,
            @Param("save-doc-class-name") String saveDocClassName,
            @Param("save-filename") String saveFileName,
            @Param("save-description") String saveDescription,
            @Param("save-add-header") Boolean saveAddHeader,
            @Param("save-as-new-version") Boolean saveAsNewVersion,
            @Param("save-cust-header-template-path") String customHeaderTemplatePath,
            @Param("document-source") String documentSource,
            @Param("file-id") String[] fileId,
            @PairedParam(key = "documets-class-id", value = "prefix") Map<String, String> docClassAndPrefix,
            @PairedParam(key = "documets-class-id", value = "filename-regexp") Map<String, String> docClassAndFileNameRegexp,
            @PairedParam(key = "index-name", value="index-value") Map<String, String> saveNewIndexes,
            ActivityContextMap activityContextMap,
            UserInfo userInfo
    ) {
        // Only the subject, body, address arrays and send-as-one flag are logged; the SMTP login
        // and password are never written out.
        log.debug("Parametry:  ");
        log.debug("subject:  " + subject);
        log.debug("emailContent:  " + emailContent);
        log.debug("directAddresses:  " + Arrays.toString(directAddresses));
        log.debug("copyAddresses:  " + Arrays.toString(copyAddresses));
        log.debug("hiddenCopyAddresses" + Arrays.toString(hiddenCopyAddresses));
        log.debug("sendAsOne" + sendAsOne);
        // The sender comes from the static factory rather than from injection and is used once,
        // after any attachments are on the content.
        MailSender sender = CufComponentFactory.getMailSender();

        //konfiguracja poczty
        MailConfiguration cfg = new MailConfiguration();
        // Each setter receives its parameter unchanged, so the port stays the string given (for
        // example the default "587"), and SSL and TLS are separate flags that are both false by
        // default.
        cfg.setHost(hostServer);
        cfg.setSmtpPort(smtpPort);
        cfg.setSmtpAuthEnabled(smtpAuthEnable);
        cfg.setSourceMail(sourceMail);
        cfg.setUser(emailUserLogin);
        cfg.setPassword(emailUserPassword);
        cfg.setSslEnabled(sslEnable);
        cfg.setTlsEnabled(tlsEnable);

        //treść maila
        SimpleMailContent content = new SimpleMailContent();
        content.setSubject(subject);           //temat
        // The body is passed as given, and the default value is an HTML fragment.
        content.setContent(emailContent);

        // Attachments are considered only when add-attachments is true, and its declared default
        // is false.
        if (addAttachments) {
            // The comparison ignores case, so "documentClass" or "DOCUMENTCLASS" selects lookup by
            // document class with the paired prefix and filename-regexp maps. Any other source
            // value uses the explicit file-id list instead.
            if (documentSource.equalsIgnoreCase("documentClass")) {
                emailEngine.addDocumentFromProcess(content, activityContextMap, docClassAndPrefix, docClassAndFileNameRegexp);
            } else {
                // The file-id array is wrapped as a fixed-size list backed by the array, so the
                // engine sees the ids in the order they were given.
                emailEngine.addDocumentFromProcessWithFileId(content, activityContextMap, Arrays.asList(fileId));
            }
        }

        //adresy maila
        Addresses addresses = emailAddresses.buildAddresses(directAddresses, copyAddresses, hiddenCopyAddresses, sendAsOne, activityContextMap);

        //wysłanie maila
        SendReport sendReport = sender.send(cfg, content, addresses);

        //sprawdzenie otrzymanego raportu
        emailEngine.logSendReport(sendReport);

        // Saving runs after the report is logged, so a save failure cannot stop or undo the send.
        if (saveContent) {

            try {
                // The engine renders the already sent message to a file; saveAddHeader and the
                // optional custom template path are passed through as the header options, and the
                // file is treated as temporary.
                File file = emailEngine.getContentHtml(cfg, content, addresses, saveAddHeader, customHeaderTemplatePath);
                // The stream is opened here and closed below once addNewWfDocument returns.
                FileInputStream is = new FileInputStream(file);

                // The document is filed under saveDocClassName in the current process, with a file
                // name built from saveFileName and "html". A null userInfo passes a null user
                // name, and saveAsNewVersion and the index map are forwarded unchanged.
                docUtils.addNewWfDocument(saveDocClassName, FileTools.setFileName(saveFileName, "html"), saveDescription,
                        activityContextMap.getProcessId(), (userInfo == null) ? null : userInfo.getUserName(),
                        is, saveNewIndexes, saveAsNewVersion);
                // Closing before forceDelete releases the file handle so the delete can proceed.
                is.close();
                // forceDelete throws IOException if the file cannot be removed, which reaches the
                // catch below after the document has already been stored.
                FileUtils.forceDelete(file);
                log.debug("Deleted temp file");
            } catch (IOException e) {
                // Any IOException from the steps above is logged at debug level and not rethrown,
                // so execute completes normally and the mail stays sent.
                log.debug("", e);
            }

        }
    }
}
