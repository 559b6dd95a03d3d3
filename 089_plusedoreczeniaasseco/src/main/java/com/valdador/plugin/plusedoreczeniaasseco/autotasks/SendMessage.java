/*
 * Defines an automatic workflow task that sends a new e-delivery message. The definition declares
 * seven parameters, of which only threadId is optional and consignmentMode defaults to BASIC. At
 * run time execute loads the named plugin configuration, resolves attachment file ids into archive
 * files and passes everything, with the current process id, to ProcessingService.sendNewMessage.
 * Any exception along the way is rethrown as an AcceptanceException that keeps the original
 * message and cause.
 */
package com.valdador.plugin.plusedoreczeniaasseco.autotasks;

import com.valdador.plugin.plusedoreczeniaasseco.Categories;
import com.valdador.plugin.plusedoreczeniaasseco.dto.ModeEnum;
import com.valdador.plugin.plusedoreczeniaasseco.pluginconfigurationmanager.dto.EdorConfig;
import com.valdador.plugin.plusedoreczeniaasseco.pluginconfigurationmanager.service.ConfigurationService;
import com.valdador.plugin.plusedoreczeniaasseco.service.ProcessingService;
import com.valdador.pwfl.archive.FileFinder;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.WorkflowContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Application
@ComponentsFormScript("dist/plusedoreczeniaasseco/autotasks/SendMessage/pwe_dynamic_form.js")
public class SendMessage {

    private static final Logger log = LoggerFactory.getLogger(SendMessage.class);

    /**
     * The three services are injected by Spring and are used only by execute.
     */
    @Autowired
    private ConfigurationService configService;
    @Autowired
    private ProcessingService processingService;
    @Autowired
    private FileFinder fileFinder;

    /**
     * The default for consignmentMode is the constant name "BASIC", which execute later turns back
     * into a ModeEnum through fromValue.
     */
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder
            .id("plusedoreczeniaasseco.autotasks.SendMessage")
            .name("plusedoreczeniaasseco.autotasks.SendMessage.name")
            .description("plusedoreczeniaasseco.autotasks.SendMessage.desc")
            .category(Categories.PLUS_E_DORECZENIA_ASSECO)

            .icon(DivanteIcon.MAIL2)

            .parameter()
                .id("pcmConfigId")
                .name("plusedoreczeniaasseco.autotasks.SendMessage.param.pcmConfigId.name")
                .description("plusedoreczeniaasseco.autotasks.SendMessage.param.pcmConfigId.desc")
                .type(Types.STRING)
            .create()

            .parameter()
                .id("consignmentMode")
                .name("plusedoreczeniaasseco.autotasks.SendMessage.param.consignmentMode.name")
                .description("plusedoreczeniaasseco.autotasks.SendMessage.param.consignmentMode.desc")
                .type(Types.STRING)
                .defaultValue(ModeEnum.BASIC.name())
            .create()

            .parameter()
                .id("recipient")
                .name("plusedoreczeniaasseco.autotasks.SendMessage.param.recipient.name")
                .description("plusedoreczeniaasseco.autotasks.SendMessage.param.recipient.desc")
                .type(Types.STRING)
            .create()

            .parameter()
                .id("threadId")
                .name("plusedoreczeniaasseco.autotasks.SendMessage.param.threadId.name")
                .description("plusedoreczeniaasseco.autotasks.SendMessage.param.threadId.desc")
                .type(Types.STRING)
                .optional()
            .create()

            .parameter()
                .id("subject")
                .name("plusedoreczeniaasseco.autotasks.SendMessage.param.subject.name")
                .description("plusedoreczeniaasseco.autotasks.SendMessage.param.subject.desc")
                .type(Types.STRING)
            .create()

            .parameter()
                .id("textBody")
                .name("plusedoreczeniaasseco.autotasks.SendMessage.param.textBody.name")
                .description("plusedoreczeniaasseco.autotasks.SendMessage.param.textBody.desc")
                .type(Types.STRING)
            .create()

            .parameter()
                .id("attachmentFileIds")
                .name("plusedoreczeniaasseco.autotasks.SendMessage.param.attachmentFileIds.name")
                .description("plusedoreczeniaasseco.autotasks.SendMessage.param.attachmentFileIds.desc")
                .type(Types.INTEGER_ARRAY)
            .create();
    }

    public void execute(
            @Param String pcmConfigId,
            @Param String consignmentMode,
            @Param String recipient,
            @Param String threadId,
            @Param String subject,
            @Param String textBody,
            @Param Integer[] attachmentFileIds,
            WorkflowContext context
    ) throws AcceptanceException {
        try {
            // Loads the configuration named by pcmConfigId first, so a bad id stops the task
            // before any attachment file is loaded.
            EdorConfig edorConfig = configService.readConfigurationFromPCM(pcmConfigId);
            // Null entries in the id array are dropped and each remaining Integer is widened to
            // long and cast to WfFile, so an id of 42 becomes fileFinder.get(42L); a null array
            // itself throws here and is reported through the catch below.
            List<WfFile> attachments = Arrays.stream(attachmentFileIds)
                    .filter(Objects::nonNull)
                    .map(fileId -> (WfFile) fileFinder.get((long) fileId.intValue()))
                    .toList();
            // Subject is passed before threadId here, unlike their order in execute's own
            // parameters, and the mode text is converted to a ModeEnum right at the call.
            processingService.sendNewMessage(
                    edorConfig,
                    recipient,
                    subject,
                    threadId,
                    textBody,
                    attachments,
                    context.getProcessId(),
                    ModeEnum.fromValue(consignmentMode));
        } catch (Exception e) {
            // Every failure, whether in configuration lookup, file loading, mode conversion or
            // sending, reaches the workflow as one AcceptanceException with the cause attached.
            throw new AcceptanceException(e.getMessage(), e);
        }
    }
}
