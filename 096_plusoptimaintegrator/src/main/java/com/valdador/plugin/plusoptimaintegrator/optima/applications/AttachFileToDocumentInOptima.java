/*
 * Attaches a file to an existing CDN Optima document as a workflow application. definition
 * registers the seven parameters the process designer fills in. execute validates them and builds
 * an AttachmentDto; in base64 mode it replaces the DTO's file path with the Base64 content of an
 * archived file read by id. It then reads the connection configuration and sends the DTO through
 * OptimaExecutor. Every PlusOptimaIntegratorException raised on this path is logged with the
 * process and activity ids and turned into an AcceptanceException whose message comes from the
 * exception's translation key.
 */
package com.valdador.plugin.plusoptimaintegrator.optima.applications;

import static com.valdador.plugin.plusoptimaintegrator.exceptions.messages.MessageTranslationKeys.PASSED_PARAMETER_VALUES_ERROR_COMMENT;
import static com.valdador.plugin.plusoptimaintegrator.exceptions.messages.MessageTranslationKeys.PLUGIN_CONFIGURATION_MANAGER_JSON_ERROR_COMMENT;

import com.valdador.plugin.plusoptimaintegrator.Categories;
import com.valdador.plugin.plusoptimaintegrator.exceptions.PlusOptimaIntegratorException;
import com.valdador.plugin.plusoptimaintegrator.optima.client.OptimaExecutor;
import com.valdador.plugin.plusoptimaintegrator.optima.dto.AttachmentDto;
import com.valdador.plugin.plusoptimaintegrator.pluginconfigurationmanager.dto.ConnectionConfigurationDto;
import com.valdador.plugin.plusoptimaintegrator.pluginconfigurationmanager.services.ConfigurationService;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

/**
 * This application attaches file to existing document in CDN Optima system.
 */
@Application
@ComponentsFormScript("dist/optima/applications/AttachFileToDocumentInOptima/pwe_dynamic_form.js")
public class AttachFileToDocumentInOptima {

    /**
     * Only the error path in execute writes to this logger.
     */
    private static final Logger log = LoggerFactory.getLogger(AttachFileToDocumentInOptima.class);

    /**
     * Supplies the connection configuration, which is read again before every send.
     */
    @Autowired
    private ConfigurationService configurationService;

    /**
     * Receives the connection configuration and a callback that performs the actual send on the
     * client it supplies.
     */
    @Autowired
    private OptimaExecutor optimaExecutor;

    /**
     * Provides the archived file content, used only when the mode is base64.
     */
    @Autowired
    private FileService fileService;

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        // The parameter ids are the same as the names of execute's @Param arguments.
        // postingIdentifier, attachmentMode and fileName are required. fileIdentifier and filePath
        // are optional here because which one is needed depends on the mode, and
        // validatePassedParameters enforces that.
        builder.id("plusoptimaintegrator.optima.application.AttachFileToDocumentInOptima")
                .name("plusoptimaintegrator.optima.application.AttachFileToDocumentInOptima.name")
                .description("plusoptimaintegrator.optima.application.AttachFileToDocumentInOptima.desc")
                .category(Categories.OPTIMA)
                .icon(DivanteIcon.ATTACHMENT)
                .parameter()
                    .id("postingIdentifier")
                    .name("plusoptimaintegrator.optima.application.AttachFileToDocumentInOptima.param.postingIdentifier.name")
                    .description("plusoptimaintegrator.optima.application.AttachFileToDocumentInOptima.param.postingIdentifier.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("attachmentMode")
                    .name("plusoptimaintegrator.optima.application.AttachFileToDocumentInOptima.param.attachmentMode.name")
                    .description("plusoptimaintegrator.optima.application.AttachFileToDocumentInOptima.param.attachmentMode.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("fileIdentifier")
                    .name("plusoptimaintegrator.optima.application.AttachFileToDocumentInOptima.param.fileIdentifier.name")
                    .description("plusoptimaintegrator.optima.application.AttachFileToDocumentInOptima.param.fileIdentifier.desc")
                    .type(Types.INTEGER)
                    .optional()
                    .create()
                .parameter()
                    .id("filePath")
                    .name("plusoptimaintegrator.optima.application.AttachFileToDocumentInOptima.param.filePath.name")
                    .description("plusoptimaintegrator.optima.application.AttachFileToDocumentInOptima.param.filePath.desc")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter()
                    .id("fileName")
                    .name("plusoptimaintegrator.optima.application.AttachFileToDocumentInOptima.param.fileName.name")
                    .description("plusoptimaintegrator.optima.application.AttachFileToDocumentInOptima.param.fileName.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("documentTitle")
                    .name("plusoptimaintegrator.optima.application.AttachFileToDocumentInOptima.param.documentTitle.name")
                    .description("plusoptimaintegrator.optima.application.AttachFileToDocumentInOptima.param.documentTitle.desc")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter()
                    .id("fileDescription")
                    .name("plusoptimaintegrator.optima.application.AttachFileToDocumentInOptima.param.fileDescription.name")
                    .description("plusoptimaintegrator.optima.application.AttachFileToDocumentInOptima.param.fileDescription.desc")
                    .type(Types.STRING)
                    .optional()
                    .create();
    }

    /**
     * The steps run in a fixed order: validation, DTO creation, optional base64 replacement, then
     * the send. Because validation comes first, the archive is read and the configuration loaded
     * only for parameters that passed. Only PlusOptimaIntegratorException is converted; other
     * runtime exceptions leave the method unchanged.
     */
    public void execute(ApplicationContext ctx, @Param String postingIdentifier, @Param String attachmentMode,
                        @Param Long fileIdentifier, @Param String filePath, @Param String fileName,
                        @Param String documentTitle, @Param String fileDescription, Translator translator)
            throws AcceptanceException {

        try {
            validatePassedParameters(postingIdentifier, attachmentMode, fileIdentifier, filePath, fileName);
            AttachmentDto attachment = createAttachment(postingIdentifier, attachmentMode, filePath,
                    fileName, documentTitle, fileDescription);
            // The mode comparison is exact and case sensitive, so "BASE64" skips this branch.
            // Validation has already guaranteed a non-null, non-zero fileIdentifier for this mode.
            if (StringUtils.equals(attachmentMode, "base64")) {
                // In base64 mode the file content from the archive is sent in place of the file path
                try (InputStream inputStream = fileService.getFileInputStream(fileIdentifier)) {
                    // The whole file is loaded into memory and encoded, with every 3 bytes
                    // becoming 4 characters, so a 3,000-byte file turns into a 4,000-character
                    // string. Try-with-resources closes the stream even if reading or encoding
                    // throws.
                    String base64EncodedFile = Base64.getEncoder().encodeToString(IOUtils.toByteArray(inputStream));
                    attachment.setFilePath(base64EncodedFile);
                } catch (IOException e) {
                    // A read failure is reported with the parameter-values translation key, so the
                    // user sees the same message as for invalid input.
                    String message = "An error occurred while reading file from PlusWorkflow archive";
                    PlusOptimaIntegratorException plusOptimaIntegratorException = new PlusOptimaIntegratorException(message, e);
                    plusOptimaIntegratorException.setTranslatorKey(PASSED_PARAMETER_VALUES_ERROR_COMMENT);
                    throw plusOptimaIntegratorException;
                }
            }
            sendAttachmentToOptima(attachment);
        } catch (PlusOptimaIntegratorException e) {
            // The log line carries only the ids; the underlying cause travels inside the
            // AcceptanceException.
            log.error("An error occurred within AttachFileToDocumentInOptima application in process id: "
                    + ctx.getProcessId() + ", activity id: " + ctx.getActivityId());
            // The key set when the exception was built selects the user-facing message, and e is
            // kept as the cause.
            throw new AcceptanceException(translator.getMessage(e.getTranslatorKey()), e);
        }
    }

    /**
     * The checks are Spring Assert calls, and the first one that fails throws
     * IllegalArgumentException. That exception is caught below and rewrapped, so callers see only
     * PlusOptimaIntegratorException.
     */
    private void validatePassedParameters(String postingIdentifier, String attachmentMode, Long fileIdentifier,
                                          String filePath, String fileName) throws PlusOptimaIntegratorException {
        try {
            Assert.isTrue(StringUtils.isNotBlank(postingIdentifier), "Posting identifier is null, empty or whitespace only");
            Assert.isTrue(StringUtils.isNotBlank(attachmentMode), "Attachment mode is null, empty or whitespace only");
            // filePath is required only for the "plik" and "link" modes; for any other mode value
            // it may be blank.
            if (StringUtils.equals(attachmentMode, "plik") || StringUtils.equals(attachmentMode, "link")) {
                Assert.isTrue(StringUtils.isNotBlank(filePath), "File path is null, empty or whitespace only");
            }
            if (StringUtils.equals(attachmentMode, "base64")) {
                // For example, mode "base64" with fileIdentifier null or 0 fails here. The null
                // test comes first, so a null Long is never unboxed.
                Assert.isTrue(fileIdentifier != null && fileIdentifier != 0, "File identifier cannot be 0");
            }
            // fileName is checked whatever the mode.
            Assert.isTrue(StringUtils.isNotBlank(fileName), "File name is null, empty or whitespace only");
        } catch (IllegalArgumentException e) {
            // The Assert message survives only in the cause; the user gets the translated generic
            // message.
            String message = "Incorrect passed parameter values";
            PlusOptimaIntegratorException plusOptimaIntegratorException = new PlusOptimaIntegratorException(message, e);
            plusOptimaIntegratorException.setTranslatorKey(PASSED_PARAMETER_VALUES_ERROR_COMMENT);
            throw plusOptimaIntegratorException;
        }
    }

    /**
     * Copies the parameters unchanged into the DTO. In base64 mode filePath may be null or blank
     * here, and execute overwrites it afterwards.
     */
    private AttachmentDto createAttachment(String postingIdentifier, String attachmentMode, String filePath,
                                           String fileName, String documentTitle, String fileDescription) {
        return AttachmentDto.builder()
                .postingIdentifier(postingIdentifier)
                .attachmentMode(attachmentMode)
                .filePath(filePath)
                .fileName(fileName)
                .documentTitle(documentTitle)
                .fileDescription(fileDescription)
                .build();
    }

    private void sendAttachmentToOptima(AttachmentDto attachment)
            throws PlusOptimaIntegratorException {
        try {
            // The configuration is read on every send rather than held in a field.
            ConnectionConfigurationDto connectionConfiguration = configurationService.readConfigurationFile();
            // The lambda defers the send, so the executor decides when the client call runs with
            // the configuration it was given.
            optimaExecutor.executeWithLogin(connectionConfiguration, (client) -> client.sendAttachmentToOptima(attachment));
        } catch (IOException e) {
            // An IOException from this block is reported as a configuration JSON error under its
            // own translation key.
            String message = "Incorrect JSON configuration of the connection to the CDN Optima system in the Plugin Configuration Manager panel";
            PlusOptimaIntegratorException plusOptimaIntegratorException = new PlusOptimaIntegratorException(message, e);
            plusOptimaIntegratorException.setTranslatorKey(PLUGIN_CONFIGURATION_MANAGER_JSON_ERROR_COMMENT);
            throw plusOptimaIntegratorException;
        }
    }
}
