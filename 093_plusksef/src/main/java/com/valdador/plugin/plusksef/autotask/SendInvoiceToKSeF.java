/*
 * Sends an invoice document to KSeF right away or queues it for a later batch submission, as a
 * workflow auto-task. execute reads the configuration and picks a route from the send method.
 * Interactive sends go through API v1, which opens a session and posts the bytes with its token,
 * or through API v2, which is handed the whole configuration. Both write the returned reference
 * into the process variable and record the export in the exported-document table. A failed table
 * write is only logged and added as an activity comment, while batch mode stores just a pending
 * row with the planned date and is refused for API v1.
 */
package com.valdador.plugin.plusksef.autotask;

import com.valdador.plugin.plusksef.Categories;
import com.valdador.plugin.plusksef.api.enums.InvoiceSendMethod;
import com.valdador.plugin.plusksef.api.enums.KsefApiVersion;
import com.valdador.plugin.plusksef.api.v1.model.invoice.SendInvoiceResponse;
import com.valdador.plugin.plusksef.api.v1.service.KSeFServiceApiV1;
import com.valdador.plugin.plusksef.api.v1.service.dto.SessionInfo;
import com.valdador.plugin.plusksef.api.v2.services.KSeFServiceApiV2;
import com.valdador.plugin.plusksef.api.v2.services.dto.SendInvoiceResponseV2;
import com.valdador.plugin.plusksef.configuration.dto.KsefImportConfig;
import com.valdador.plugin.plusksef.configuration.service.ConfigurationService;
import com.valdador.plugin.plusksef.db.service.ExportedDocumentTableService;
import com.valdador.plugin.plusksef.document.service.KsefDocumentService;
import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.CommentService;
import com.valdador.pwfl.workflow.variable.Variable;

import java.io.IOException;
import java.sql.Timestamp;
import java.time.Instant;
import java.util.Date;

import org.joda.time.LocalDateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Application
@ComponentsFormScript("dist/plusksef/autotask/SendInvoiceToKSeF/pwe_dynamic_form.js")
public class SendInvoiceToKSeF {

    private static final Logger log = LoggerFactory.getLogger(SendInvoiceToKSeF.class);
    /**
     * Prefix for the application id and for every message key built in definition.
     */
    private static final String ID = "plusksef.autotask.SendInvoiceToKSeF";
    /**
     * Status written to the table after a successful interactive send.
     */
    private static final String EXPORTED_STATUS = "Exported. Waiting for KSeF status.";
    /**
     * Status written for rows that are queued for batch sending rather than sent now.
     */
    public static final String PENDING_KSEF_BATCH_SUBMISSION_STATUS = "Pending KSeF Batch Submission.";
    /**
     * Comment author used when no user context is active.
     */
    private static final String ADMIN = "admin";

    /**
     * Spring-injected collaborators, so every execution shares these instances.
     */
    @Autowired
    private KSeFServiceApiV1 kSeFServiceApiV1;
    @Autowired
    private KSeFServiceApiV2 kSeFServiceApiV2;
    @Autowired
    private ConfigurationService configService;
    @Autowired
    private KsefDocumentService ksefDocumentService;
    @Autowired
    private ExportedDocumentTableService exportedDocumentTableService;
    @Autowired
    private CommentService commentService;

    /**
     * Declares five parameters. Only referenceNumber and plannedSendDate are optional, and
     * referenceNumber is a Variable, so the task writes its result into it.
     */
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder.id(ID)
                .name(ID + ".name")
                .description(ID + ".desc")
                .category(Categories.KSEF)
                .icon(DivanteIcon.UP)
                .parameter()
                    .id("configId")
                    .name(ID + ".param.configId.name")
                    .description(ID + ".param.configId.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("fileId")
                    .name(ID + ".param.fileId.name")
                    .description(ID + ".param.fileId.desc")
                    .type(Types.INTEGER)
                    .create()
                .parameter()
                    .id("referenceNumber")
                    .name(ID + ".param.referenceNumber.name")
                    .description(ID + ".param.referenceNumber.desc")
                    .type(Types.VARIABLE)
                    .optional()
                    .create()
                .parameter()
                    .id("invoiceSendMethod")
                    .name(ID + ".param.invoiceSendMethod.name")
                    .description(ID + ".param.invoiceSendMethod.desc")
                    .type(Types.STRING)
                    .defaultValue("interactiveSession")
                    .create()
                .parameter()
                    .id("plannedSendDate")
                    .name(ID + ".param.plannedSendDate.name")
                    .description(ID + ".param.plannedSendDate.desc")
                    .type(Types.DATETIME)
                    .optional()
                    .create();
    }

    public void execute(@Param String configId, @Param Integer fileId,
                        @Param("referenceNumber") Variable elementReferenceNumber,
                        @Param String invoiceSendMethod,
                        @Param("plannedSendDate") org.joda.time.LocalDateTime plannedSendDate,
                        ApplicationContext applicationContext) throws AcceptanceException, IOException {
        KsefImportConfig ksefImportConfig = configService.readConfigurationFromPCM(configId);
        // Only BATCH_SESSION takes the batch route; any other parsed value goes to the interactive
        // path.
        InvoiceSendMethod sendMethod = InvoiceSendMethod.fromString(invoiceSendMethod);

        if (InvoiceSendMethod.BATCH_SESSION == sendMethod) {
            // The Joda LocalDateTime is turned into a Date with toDate, which reads it in the JVM
            // default time zone; a missing date stays null.
            executeBatchSession(ksefImportConfig, fileId, plannedSendDate != null ? plannedSendDate.toDate() : null,
                    applicationContext, sendMethod);
        } else {
            executeInteractiveSession(ksefImportConfig, fileId, elementReferenceNumber, applicationContext, sendMethod);
        }
    }

    private void executeInteractiveSession(KsefImportConfig ksefImportConfig, Integer fileId,
                                           Variable elementReferenceNumber, ApplicationContext applicationContext,
                                           InvoiceSendMethod invoiceSendMethod) throws AcceptanceException {
        // Only V2 selects the v2 path, so every other version value falls through to v1.
        if (ksefImportConfig.getApiVersion() == KsefApiVersion.V2) {
            executeInteractiveSessionApiV2(ksefImportConfig, fileId, elementReferenceNumber, applicationContext, invoiceSendMethod);
        } else {
            executeInteractiveSessionApiV1(ksefImportConfig, fileId, elementReferenceNumber, applicationContext, invoiceSendMethod);
        }
    }

    /**
     * The session is fetched before the document is read, and its token is used both for the send
     * and for the table row.
     */
    private void executeInteractiveSessionApiV1(KsefImportConfig ksefImportConfig, Integer fileId,
                                                Variable elementReferenceNumber, ApplicationContext applicationContext,
                                                InvoiceSendMethod invoiceSendMethod) throws AcceptanceException {
        try {
            log.info("Send invoice to KSeF API v1 - Interactive Session");
            SessionInfo sessionInfo = kSeFServiceApiV1.getSession(ksefImportConfig);
            log.info("Document fileId: {}", fileId);

            // Inside the outer try, so a null fileId or a read failure surfaces as an
            // AcceptanceException.
            byte[] invoiceBytes = ksefDocumentService.getDocumentBytes(fileId.longValue());
            SendInvoiceResponse sendInvoiceResponse = kSeFServiceApiV1.sendInvoice(
                    ksefImportConfig.getKsefUrl(), sessionInfo.getSessionToken(), invoiceBytes);
            // The variable is set before the table write, so it keeps the reference even when that
            // write later fails.
            elementReferenceNumber.setValue(sendInvoiceResponse.getElementReferenceNumber());

            // This inner try keeps a bookkeeping failure from failing a send that KSeF has already
            // accepted.
            try {
                // Stores both reference numbers and the session token with the activity and
                // process ids; the final null means there is no planned send date.
                exportedDocumentTableService.addInfo(ksefImportConfig, fileId.longValue(),
                        sendInvoiceResponse.getReferenceNumber(),
                        sendInvoiceResponse.getElementReferenceNumber(),
                        applicationContext.getActivityId(), applicationContext.getProcessId(),
                        sessionInfo.getSessionToken(),
                        EXPORTED_STATUS,
                        Timestamp.from(Instant.now()),
                        invoiceSendMethod,
                        null);
            } catch (Exception e) {
                log.warn(e.getMessage(), e);
                addCommentToActivity(applicationContext.getActivityId(), applicationContext.getProcessId(),
                        "There was a problem saving data in ExportedDocumentTable. " + e.getMessage());
            }

            // The %S conversion prints the element reference number in upper case in this log
            // line.
            log.info(String.format(
                    "DOCUMENT EXPORTED. Invoice reference number: %s. KSeF element reference number: %S",
                    sendInvoiceResponse.getReferenceNumber(), sendInvoiceResponse.getElementReferenceNumber()));
        } catch (Exception e) {
            // Any failure in the send or the variable update is rethrown with the same message, so
            // the task reports it instead of completing.
            throw new AcceptanceException(e.getMessage(), e);
        }
    }

    /**
     * No session call here: the v2 service receives the whole configuration and returns its
     * session info together with the response.
     */
    private void executeInteractiveSessionApiV2(KsefImportConfig ksefImportConfig, Integer fileId,
                                                Variable elementReferenceNumber, ApplicationContext applicationContext,
                                                InvoiceSendMethod invoiceSendMethod) throws AcceptanceException {
        try {
            log.info("Send invoice to KSeF API v2 - Interactive Session");
            log.info("Document fileId: {}", fileId);

            byte[] invoiceBytes = ksefDocumentService.getDocumentBytes(fileId.longValue());
            SendInvoiceResponseV2 sendInvoiceResponse = kSeFServiceApiV2.sendInvoice(ksefImportConfig, invoiceBytes);
            // For v2 the export reference number is what goes into the process variable.
            elementReferenceNumber.setValue(sendInvoiceResponse.getExportReferenceNumber());

            try {
                // The session reference number and access token take the table positions that v1
                // fills with its element reference number and session token.
                exportedDocumentTableService.addInfo(ksefImportConfig, fileId.longValue(),
                        sendInvoiceResponse.getExportReferenceNumber(),
                        sendInvoiceResponse.getSessionInfo().getSessionReferenceNumber(),
                        applicationContext.getActivityId(), applicationContext.getProcessId(),
                        sendInvoiceResponse.getSessionInfo().getAccessToken(),
                        EXPORTED_STATUS,
                        Timestamp.from(Instant.now()),
                        invoiceSendMethod,
                        null);
            } catch (Exception e) {
                // As in v1, the problem is logged and commented on the activity, and the task goes
                // on.
                log.warn(e.getMessage(), e);
                addCommentToActivity(applicationContext.getActivityId(), applicationContext.getProcessId(),
                        "There was a problem saving data in ExportedDocumentTable. " + e.getMessage());
            }

            // The %S conversion prints the session reference number in upper case.
            log.info(String.format(
                    "DOCUMENT EXPORTED. Invoice reference number: %s. Session reference number: %S",
                    sendInvoiceResponse.getExportReferenceNumber(),
                    sendInvoiceResponse.getSessionInfo().getSessionReferenceNumber()));
        } catch (Exception e) {
            throw new AcceptanceException(e.getMessage(), e);
        }
    }

    private void executeBatchSession(KsefImportConfig ksefImportConfig, Integer fileId,
                                     Date plannedSendDate, ApplicationContext applicationContext,
                                     InvoiceSendMethod invoiceSendMethod) throws AcceptanceException {
        // The API v1 refusal is thrown before the try and before any row is written, so it is not
        // wrapped a second time.
        if (ksefImportConfig.getApiVersion() == KsefApiVersion.V1) {
            throw new AcceptanceException(
                    "Batch session is not supported for KSeF API v1. Please use API v2 or switch to interactive session.");
        }

        try {
            log.info("Batch session - preparing invoice for scheduled sending. fileId: {}, plannedSendDate: {}", fileId, plannedSendDate);
            // A null planned date is stored as a null timestamp, not replaced by the current time.
            Timestamp batchPlannedSendDateTimestamp = plannedSendDate != null
                    ? new Timestamp(plannedSendDate.getTime()) : null;
            // Nothing has been sent yet, so both reference numbers and the token are empty strings
            // and the send timestamp is null. The pending status and planned date mark the row for
            // batch sending.
            exportedDocumentTableService.addInfo(ksefImportConfig, fileId.longValue(),
                    "", "",
                    applicationContext.getActivityId(), applicationContext.getProcessId(),
                    "",
                    PENDING_KSEF_BATCH_SUBMISSION_STATUS,
                    null,
                    invoiceSendMethod,
                    batchPlannedSendDateTimestamp);
        } catch (Exception e) {
            // A failed insert fails the task, unlike the interactive paths, because here the row
            // is the only result.
            throw new AcceptanceException(e.getMessage(), e);
        }
    }

    /**
     * Attaches a comment to the given activity and process, signed by the current user or by
     * "admin", and stamped with the current time in epoch milliseconds.
     */
    private void addCommentToActivity(String activityId, String processId, String commentValue) {
        String username = UserContext.isActive() ? UserContext.current().getUser().getUserName() : ADMIN;
        Comment comment = new Comment();
        comment.setActivityId(activityId);
        comment.setProcessId(processId);
        comment.setUserId(username);
        comment.setTimestamp(new Date().getTime());
        comment.setComment(commentValue);
        commentService.createComment(comment);
    }
}
