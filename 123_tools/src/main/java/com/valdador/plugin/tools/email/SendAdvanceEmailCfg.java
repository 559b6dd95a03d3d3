/*
 * Sends one templated email through an SMTP server whose host, port, credentials and SSL/TLS flags
 * come from this application's own parameters. definition registers those parameters, and execute,
 * called with their values plus the activity context and user, works in a fixed order. It builds a
 * MailConfiguration, resolves the template, optionally attaches process documents, fills template
 * variables and expressions, builds the recipients and sends. The resulting SendReport then feeds
 * an optional process comment and the optional success and failure output variables. When
 * requested, it also saves the rendered HTML as a workflow document.
 */
package com.valdador.plugin.tools.email;

import static com.valdador.pwfl.core.type.Types.BOOLEAN;
import static com.valdador.pwfl.core.type.Types.STRING;
import static com.valdador.pwfl.core.type.Types.STRING_ARRAY;

import com.valdador.cuf.mail.Addresses;
import com.valdador.cuf.mail.MailConfiguration;
import com.valdador.cuf.mail.MailSender;
import com.valdador.cuf.mail.SendReport;
import com.valdador.cuf.mail.TemplateMailContent;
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
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.variable.Variable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Registered as a workflow application under the id set in definition; the deprecation marker
 * names "send-advance-email-app" as the replacement id.
 */
@Application
@com.valdador.pwfl.util.annotation.Deprecated(replacement = "send-advance-email-app")
public class SendAdvanceEmailCfg 
{
	
	private static final Logger log = LoggerFactory.getLogger(SendAdvanceEmailCfg.class);

	
	/**
	 * Does template lookup, attaching documents, expression replacement, report logging,
	 * commenting and rendering the saved HTML, so most of the work in execute is delegated here.
	 */
	@Autowired
    private EmailEngine emailEngine;
	
	/**
	 * Used only to read the running process's definition id, which scopes template-name lookups.
	 */
	@Autowired
	private ProcessService processService;
	
	/**
	 * Turns the direct, copy and hidden-copy arrays plus the send-as-one flag into the Addresses
	 * passed to the sender.
	 */
	@Autowired
	private EmailAddresses emailAddresses;
	
	/**
	 * Stores the rendered email HTML as a new workflow document when save-content is on.
	 */
	@Autowired
	private DocUtils docUtils;
	

    @Define
    public void definition(ApplicationDefinitionBuilder app)
    {
    	// Parameters come in groups: message and recipients, template variables, report outputs,
    	// attachments, SMTP connection, and saving the content. Name and description values are
    	// message keys, partly shared with the "send-advance-email-app" and "application.email"
    	// key families. "documets-class-id" serves as the key list for two paired maps, prefix and
    	// filename-regexp.
    	app
    		.id("send-advance-email-cfg-app")
    		.name("application.send-advance-email-cfg-app.name")
    		.description("application.send-advance-email-cfg-app.desc")
    		.category(Categories.TOOLS_EMAIL)
    		.icon(SilkIconPack.EMAIL)
    		
    		// Parameters
    		.parameter()
    			.id("subject")
    			.name("application.send-advance-email-app.param.subject.name")
    			.description("application.send-advance-email-app.param.subject.desc")
    			.type(STRING)
    			.create()
    		.parameter()
	    		.id("direct-addresses")
	    		.name("application.send-advance-email-app.param.direct-addresses.name")
	    		.description("application.send-advance-email-app.param.direct-addresses.desc")
	    		.type(STRING_ARRAY)
	    		.create()
    		.parameter()
	    		.id("copy-addresses")
	    		.name("application.send-advance-email-app.param.copy-addresses.name")
	    		.description("application.send-advance-email-app.param.copy-addresses.desc")
	    		.type(STRING_ARRAY)
	    		.optional()
    			.create()
    		.parameter()
	    		.id("hidden-copy-addresses")
	    		.name("application.send-advance-email-app.param.hidden-copy-addresses.name")
	    		.description("application.send-advance-email-app.param.hidden-copy-addresses.desc")
	    		.type(STRING_ARRAY)
	    		.optional()
	    		.create()
	    	.parameter()
	    		.id("send-as-one")
	    		.name("application.send-advance-email-app.param.send-as-one.name")
	    		.description("application.send-advance-email-app.param.send-as-one.desc")
	    		.type(BOOLEAN)
	    		.defaultValue(true)
	    		.create()
	    	.parameter()
	    		.id("is-tempalte-name")
	    		.name("application.send-advance-email-app.param.is-tempalte-name.name")
	    		.description("application.send-advance-email-app.param.is-tempalte-name.desc")
	    		.type(BOOLEAN)
	    		.defaultValue(false)
	    		.optional()
	    		.create()	    		
    		.parameter()
    			.id("template-path")
    			.name("application.send-advance-email-app.param.template-path.name")
    			.description("application.send-advance-email-app.param.template-path.desc")
    			.type(STRING)
    			.defaultValue("c:\\szablon.html")
    			.create()
    		.parameter()
    			.id("variables-key")
    			.name("application.send-advance-email-app.param.variables-key.name")
    			.description("application.send-advance-email-app.param.variables-key.desc")
    			.type(STRING_ARRAY)
    			.optional()
    			.create()
    		.parameter()
	    		.id("variables-value")
	    		.name("application.send-advance-email-app.param.variables-value.name")
	    		.description("application.send-advance-email-app.param.variables-value.desc")
	    		.type(STRING_ARRAY)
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
	    		.type(BOOLEAN)
	    		.defaultValue(true)
	    		.create()
	    	.parameter()
	    		.id("add-attachments")
				.name("application.email.param.add-attachments.name")
				.description("application.email.param.add-attachments.desc")
				.type(BOOLEAN)
				.defaultValue(false)
				.optional()
				.create()
			.parameter()
				.id("document-source")
				.name("application.email.param.document-source.name")
				.type(STRING)
				.defaultValue("documentClass")
				.create()
			.parameter()
				.id("file-id")
				.name("application.email.param.file-id.name")
				.description("application.email.param.file-id.desc")
				.type(STRING_ARRAY)
				.optional()
				.create()
			.parameter()
				.id("documets-class-id")
				.name("application.email.param.documets-class-id.name")
				.description("application.email.param.documets-class-id.desc")
				.type(STRING_ARRAY)
				.optional()
				.create()
			.parameter()
				.id("prefix")
				.name("application.email.param.prefix.name")
				.description("application.email.param.prefix.desc")
				.type(STRING_ARRAY)
				.optional()
				.create()
			.parameter()
				.id("filename-regexp")
				.name("application.email.param.filename-regexp.name")
				.description("application.email.param.filename-regexp.desc")
				.type(STRING_ARRAY)
				.optional()
				.create()
	    	
	    	
			.parameter()
				.id("host_server")
				.name("application.send-advance-email-cfg-app.param.host_server.name")
				.description("application.send-advance-email-cfg-app.param.host_server.desc")
				.type(STRING)
				.defaultValue("smtp.example")
				.create()
			.parameter()
				.id("smtp-port")
				.name("application.send-advance-email-cfg-app.param.smtp-port.name")
				.description("application.send-advance-email-cfg-app.param.smtp-port.desc")
				.type(STRING)
				.defaultValue("587")
				.create()
			.parameter()
				.id("smtp-auth-enable")
				.name("application.send-advance-email-cfg-app.param.smtp-auth-enable.name")
				.description("application.send-advance-email-cfg-app.param.smtp-auth-enable.desc")
				.type(BOOLEAN)
				.defaultValue(true)
				.create()
			.parameter()
				.id("source-mail")
				.name("application.send-advance-email-cfg-app.param.source-mail.name")
				.description("application.send-advance-email-cfg-app.param.source-mail.desc")
				.type(STRING)
				.defaultValue("sender@smtp.example")
				.create()
			.parameter()
				.id("email-user-login")
				.name("application.send-advance-email-cfg-app.param.email-user-login.name")
				.description("application.send-advance-email-cfg-app.param.email-user-login.desc")
				.type(STRING)
				.defaultValue("login_do_skrzynki")
				.create()
			.parameter()
				.id("email-user-password")
				.name("application.send-advance-email-cfg-app.param.email-user-password.name")
				.description("application.send-advance-email-cfg-app.param.email-user-password.desc")
				.type(STRING)
				.defaultValue("******")
				.create()
			.parameter()
	    		.id("ssl-enable")
	    		.name("application.send-advance-email-cfg-app.param.ssl-enable.name")
				.description("application.send-advance-email-cfg-app.param.ssl-enable.desc")
	    		.type(BOOLEAN)
	    		.defaultValue(false)
	    		.create()
	    	.parameter()
	    		.id("tls-enable")
	    		.name("application.send-advance-email-cfg-app.param.tls-enable.name")
				.description("application.send-advance-email-cfg-app.param.tls-enable.desc")
	    		.type(BOOLEAN)
	    		.defaultValue(false)
	    		.create()
			
			//Zapisywanie treści do pliku
			.parameter()
				.id("save-content")
				.name("application.email.param.save-content.name")
				.description("application.email.param.save-content.desc")
				.type(BOOLEAN)
				.defaultValue(Boolean.FALSE)
				.create()
			.parameter()
				.id("save-doc-class-name")
				.name("application.email.param.save-doc-class-name.name")
				.description("application.email.param.save-doc-class-name.desc")
				.type(STRING)
				.optional()
				.create()
			.parameter()
				.id("save-filename")
				.name("application.email.param.save-filename.name")
				.description("application.email.param.save-filename.desc")
				.type(STRING)
				.optional()
				.create()
			.parameter()
				.id("save-description")
				.name("application.email.param.save-description.name")
				.description("application.email.param.save-description.desc")
				.type(STRING)
				.optional()
				.create()
			.parameter()
				.id("save-atach-to-process")
				.name("application.email.param.save-atach-to-process.name")
				.description("application.email.param.save-atach-to-process.desc")
				.type(BOOLEAN)
				.defaultValue(Boolean.TRUE)
				.create()
			.parameter()
				.id("save-add-header")
				.name("application.email.param.save-add-header.name")
				.description("application.email.param.save-add-header.desc")
				.type(BOOLEAN)
				.defaultValue(Boolean.FALSE)
				.create()
			.parameter()
				.id("save-as-new-version")
				.name("application.email.param.save-as-new-version.name")
				.type(BOOLEAN)
				.defaultValue(Boolean.FALSE)
				.create()
			.parameter()
				.id("index-name")
				.name("application.email.param.index-name.name")
				.description("application.email.param.index-name.desc")
				.type(STRING_ARRAY)
				.optional()
				.create()
			.parameter()
				.id("index-value")
				.name("application.email.param.index-value.name")
				.description("application.email.param.index-value.desc")
				.type(STRING_ARRAY)
				.optional()
				.create()
			.parameter()
				.id("save-cust-header-template-path")
				.name("application.email.param.save-cust-header-template-path.name")
				.description("application.email.param.save-cust-header-template-path.desc")
				.type(STRING)
				.optional()
				.create();
			
    }

    /**
     * Runs once per activity execution. Only an unknown template name stops it, with
     * AcceptanceException before anything is sent. Anything thrown by the sender or the injected
     * services propagates unchanged. Save failures with IOException are only logged, after the
     * mail has gone out.
     */
    public void execute(@Param("subject") String subject,
    		@Param("is-tempalte-name") Boolean isTemplateName,
    		@Param("template-path") String templatePathOrName,
    		@Param("variables-key") String[] variablesKey,
    		@Param("variables-value") String[] variablesValue,
    		@Param("direct-addresses") String[] directAddresses,
    		@Param("copy-addresses") String[] copyAddresses,
    		@Param("hidden-copy-addresses") String[] hiddenCopyAddresses,
    		@Param("send-as-one") Boolean sendAsOne,
    		@Param("info-success-send") Variable successInfo, 
    		@Param("info-failure-send") Variable failureInfo,
    		@Param("comment-report") Boolean isCommentReportOn,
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
			@PairedParam(key = "index-name", value = "index-value") Map<String, String> saveNewIndexes,
    		ActivityContextMap activityContextMap, UserInfo userInfo) throws AcceptanceException
    {
    	
    	// Only subject, template and addressing parameters are logged; connection settings and the
    	// password are left out.
    	log.debug("Parametry:  ");
    	log.debug("subject:  " + subject);
    	log.debug("template-path:  " + templatePathOrName);
    	log.debug("directAddresses:  " + Arrays.toString(directAddresses));
    	log.debug("copyAddresses:  " + Arrays.toString(copyAddresses));
    	log.debug("hiddenCopyAddresses" + Arrays.toString(hiddenCopyAddresses) );
    	log.debug("sendAsOne" + sendAsOne);
    	
    	// Only "processDefinition" is requested from the process, just enough to obtain the
    	// definition id used in the template-name branch.
    	String processDefID = processService.getProcess(activityContextMap.getProcessId(), new String[] {"processDefinition"}).getProcessDefinition().getProcessDefinitionId();
    	
    	// The configuration is built per call from parameters, so each execution can target a
    	// different server without touching shared mail settings.
    	MailSender sender = CufComponentFactory.getMailSender();
		MailConfiguration cfg = new MailConfiguration();
		
		// Host, port, sender address and login are trimmed to tolerate pasted whitespace; the
		// password is passed as entered, so spaces in it are kept.
		cfg.setHost(hostServer.trim());
		cfg.setSmtpPort(smtpPort.trim());
		cfg.setSmtpAuthEnabled(smtpAuthEnable);
		cfg.setSourceMail(sourceMail.trim());
		cfg.setUser(emailUserLogin.trim());
		cfg.setPassword(emailUserPassword);
		cfg.setSslEnabled(sslEnable);
		cfg.setTlsEnabled(tlsEnable);		
		// The subject is stored raw here and only later passes through expression replacement,
		// once variables and attachments are in place.
		TemplateMailContent content = new TemplateMailContent();
		content.setSubject(subject);

		// A null flag counts as false. When true, the parameter is a template name resolved per
		// process definition. Otherwise it is used as a file path after trimming.
		if (isTemplateName != null && isTemplateName) {
			Optional<String> path = emailEngine.getTemplatePath(templatePathOrName, processDefID);
			if (path.isPresent()) {
				content.setTemplatePath(path.get().trim());
			} else {
				log.debug("Template name : " + templatePathOrName + " not found in processDefId:" + processDefID);
				// Aborts before any attachment or sending work, so a mistyped template name sends
				// nothing.
				throw new AcceptanceException("Template name : " + templatePathOrName + " not found in processDefId:" + processDefID);
			}
		} else {
			content.setTemplatePath(templatePathOrName.trim());
		}
		
		// "documentClass", compared ignoring case and also the default, selects documents by class
		// with per-class prefix and filename-regexp maps. Any other value attaches the explicit
		// file ids instead.
		if (addAttachments) { 
			if (documentSource.equalsIgnoreCase("documentClass")) {
				emailEngine.addDocumentFromProcess(content, activityContextMap,  docClassAndPrefix, docClassAndFileNameRegexp);
			} else {
				emailEngine.addDocumentFromProcessWithFileId(content, activityContextMap,  Arrays.asList(fileId));
			}
		}		
		// Keys and values are paired by index only when both arrays exist with equal length. Null
		// keys are skipped, null values become "", and a repeated key keeps its last value. For
		// example, keys [a, b, null] with values [1, null, 3] give {a=1, b=""}.
		Map<String, String> vars = new HashMap<>();
		if (variablesKey != null && variablesValue != null && variablesKey.length == variablesValue.length) {
			for (int index = 0; index < variablesKey.length; ++index) {

				if (variablesKey[index] != null) {
					vars.put(variablesKey[index], variablesValue[index] != null ? variablesValue[index] : "");
				}
			}

		} else {
			// On a length mismatch or a missing array the map stays empty and sending still
			// continues.
			log.debug("Lista nazw zmiennych i lista wartości są różnej długości lub nie zostały uzupełnione");
		}
		content.setVariables(vars);
		// Content and subject both go through the same expression replacement with the activity
		// context and user.
		content.setContent(emailEngine.replaceExpressions(content.getContent(), activityContextMap, userInfo));
		content.setSubject(emailEngine.replaceExpressions(content.getSubject(), activityContextMap, userInfo));
		
		// Recipients are resolved after the content is ready, using the activity context.
		Addresses addresses = emailAddresses.buildAddresses(directAddresses, copyAddresses, hiddenCopyAddresses, sendAsOne, activityContextMap);
        
		// Per-address success and failure come back in the report rather than as exceptions, which
		// is why the lists below drive the outcome.
		SendReport sendReport = sender.send(cfg, content, addresses);

		// The report is logged before any of its lists are consumed.
		emailEngine.logSendReport(sendReport);

		List<String> failedEmails = sendReport.getFailedEmails();
		List<String> successEmails = sendReport.getSuccessfulEmails();


		// Adds a process comment listing delivered and failed addresses when comment-report is on.
		if (isCommentReportOn) {
			emailEngine.commentResult(activityContextMap, successEmails, failedEmails);
		}
		
		// The builder is shared by both output blocks, and each block starts a fresh one, so the
		// success text never leaks into the failure text.
		StringBuilder sbOut = null;
		if (successInfo != null) {
			sbOut = new StringBuilder();
			// An array variable receives a single element with all addresses joined by ";". For
			// example, [a@x, b@y] gives ["a@x;b@y"], and no successes gives [""].
			if (successInfo.isArray()) {
				Boolean firstLoop = true;
				for (String string : successEmails) {
					if (!firstLoop) {
						sbOut.append(";");
					}
					sbOut.append(string);
					firstLoop = false;
				}
				String[] arrayString = new String[1];
				arrayString[0] = sbOut.toString();
				successInfo.setValue(arrayString);
			} else {
				for (String string : successEmails) {
					sbOut.append(string).append("\t \n");
				}
				successInfo.setValue(sbOut.toString());
			}
		}
		
		
		// Same formatting as the success output, applied to the failed addresses.
		if (failureInfo != null) {
			sbOut = new StringBuilder();
			if (failureInfo.isArray()) {
				Boolean firstLoop = true;
				for (String string : failedEmails) {
					if (!firstLoop) {
						sbOut.append(";");
					}
					sbOut.append(string);
					firstLoop = false;
				}
				String[] arrayString = new String[1];
				arrayString[0] = sbOut.toString();
				failureInfo.setValue(arrayString);
			} else {
				for (String string : failedEmails) {
					sbOut.append(string).append("\t \n");
				}
				failureInfo.setValue(sbOut.toString());
			}
		}
		
		// Rendering and storing happen after sending, so nothing here can affect delivery. The
		// HTML is built from the same configuration, content and addresses, optionally with a
		// standard or custom header.
		if (saveContent) {
			try {
				File file = emailEngine.getContentHtml(cfg, content, addresses, saveAddHeader, customHeaderTemplatePath);
				FileInputStream is = new FileInputStream(file);
				// The file name gets an "html" extension from the save-filename parameter. The
				// document is attached to the current process with the user's name, or null when
				// no user is given, plus the paired index values and the new-version flag.
				docUtils.addNewWfDocument(saveDocClassName, FileTools.setFileName(saveFileName, "html"), saveDescription,
						activityContextMap.getProcessId(), userInfo == null ? null : userInfo.getUserName(), is, saveNewIndexes, saveAsNewVersion);
				// The stream is closed before deletion, since an open file may not be deletable on
				// some platforms.
				is.close();
				// The rendered HTML is a temporary file, so it is removed once its bytes are
				// stored.
				FileUtils.forceDelete(file);
				log.debug("Deleted temp file");
			} catch (IOException e) {
				// A failed save is only logged at debug level, so the activity still completes
				// after the email has been sent.
				log.debug("", e);
			}
		}
		
    }

}
