/*
 * Connects a workflow and archive engine to an e-delivery service in four ways: sending an
 * outgoing message, polling its evidences to close a workflow activity, downloading UPO evidence
 * files into the archive, and archiving incoming consignments. The SentMessageEntity that
 * sendNewMessage saves under a process id links these steps. checkMessageStatus and downloadUpo
 * look that record up by the activity's process id, reload its stored configuration and fetch
 * evidences created since the message. Incoming messages go the other way: each attachment is
 * downloaded, turned into a DocumentDefinition whose indexes come from message or configuration
 * keys, added to the archive, and the message is saved last. Workflow activities are always closed
 * through acceptActivity, which opens the activity before accepting it with a named action.
 */
package com.valdador.plugin.plusedoreczeniaasseco.service;

import com.google.common.io.ByteSource;
import com.talrarex.util.documents.DocumentEventTypes;
import com.valdador.plugin.plusedoreczeniaasseco.EdorKeys;
import com.valdador.plugin.plusedoreczeniaasseco.EdorKeysImpl;
import com.valdador.plugin.plusedoreczeniaasseco.PcmKeysImpl;
import com.valdador.plugin.plusedoreczeniaasseco.db.entity.SentMessageEntity;
import com.valdador.plugin.plusedoreczeniaasseco.db.service.MessageService;
import com.valdador.plugin.plusedoreczeniaasseco.db.service.SentMessageService;
import com.valdador.plugin.plusedoreczeniaasseco.dto.AttachmentVo;
import com.valdador.plugin.plusedoreczeniaasseco.dto.ConsignmentGetResVo;
import com.valdador.plugin.plusedoreczeniaasseco.dto.ConsignmentPostageGetResVo;
import com.valdador.plugin.plusedoreczeniaasseco.dto.ConsignmentRes;
import com.valdador.plugin.plusedoreczeniaasseco.dto.ConsignmentResSimple;
import com.valdador.plugin.plusedoreczeniaasseco.dto.EvidenceRes;
import com.valdador.plugin.plusedoreczeniaasseco.dto.EvidenceTypeEnum;
import com.valdador.plugin.plusedoreczeniaasseco.dto.LocationResVo;
import com.valdador.plugin.plusedoreczeniaasseco.dto.MediaDataModel;
import com.valdador.plugin.plusedoreczeniaasseco.dto.ModeEnum;
import com.valdador.plugin.plusedoreczeniaasseco.dto.OptionsEnum;
import com.valdador.plugin.plusedoreczeniaasseco.dto.Postage;
import com.valdador.plugin.plusedoreczeniaasseco.dto.ShippingServiceEnum;
import com.valdador.plugin.plusedoreczeniaasseco.dto.StateEnum;
import com.valdador.plugin.plusedoreczeniaasseco.pluginconfigurationmanager.dto.EdorConfig;
import com.valdador.plugin.plusedoreczeniaasseco.pluginconfigurationmanager.service.ConfigurationService;
import com.valdador.plugin.plusedoreczeniaasseco.scheduledtasks.DocumentsOrder;
import com.valdador.plugin.plusedoreczeniaasseco.scheduledtasks.SuccessCriteria;
import com.valdador.plugin.plusedoreczeniaasseco.scheduledtasks.UpoFormat;
import com.valdador.plugin.plusedoreczeniaasseco.scheduledtasks.UpoType;
import com.valdador.plugin.plusedoreczeniaasseco.scheduledtasks.dto.sending.SentMessageStatus;
import com.valdador.plugin.plusedoreczeniaasseco.scheduledtasks.dto.upo.UpoStatus;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassActionService;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassIndexFinder;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.IndexType;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.core.type.DateTimeType;
import com.valdador.pwfl.core.type.DateType;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.TempFile;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.exception.ActivityAlreadyCompletedException;
import com.valdador.pwfl.workflow.activity.exception.ActivityIsSuspendedException;
import com.valdador.pwfl.workflow.activity.exception.UserIsNotAssignedToActivityException;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;
import com.valdador.pwfl.workflow.variable.Variable;
import com.valdador.pwfl.workflow.variable.VariableFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ProcessingServiceImpl implements ProcessingService {

    private static final Logger log = LoggerFactory.getLogger(ProcessingServiceImpl.class);
    /**
     * Joins string-array key values into one index value, e.g. {"a","b"} becomes "a;b".
     */
    public static final String ARRAY_VALUES_SEPARATOR = ";";
    private static final String UPO_ALREADY_EXISTS = "The UPO document has already been downloaded.";
    private static final String UPO_NOT_GENERATED_YET = "The UPO document has not been generated yet.";
    /**
     * Recorded as the user on every archived document and used when a UPO document is attached to
     * a process.
     */
    private static final String ADMIN_USERNAME = "admin";

    @Autowired
    private MessageService messageService;
    @Autowired
    private ActivityService activityService;
    @Autowired
    private ConfigurationService configurationService;
    @Autowired
    private SentMessageService sentMessageService;
    /**
     * Every remote call to the e-delivery service goes through this bean: postage, sending,
     * evidences, attachments and consent.
     */
    @Autowired
    private EDeliveryService eDeliveryService;
    @Autowired
    private DocumentService documentService;
    @Autowired
    private DocumentClassService documentClassService;
    @Autowired
    private DocumentClassActionService documentClassActionService;
    @Autowired
    private DocumentClassIndexFinder documentClassIndexFinder;
    @Autowired
    private VariableFactory variableFactory;

    /**
     * Maps each success criterion to the evidence type whose presence counts as success. Map.of
     * gives an immutable map, so a criterion outside these three keys has no entry and get returns
     * null.
     */
    private static final Map<SuccessCriteria, EvidenceTypeEnum> successCriteriaEvidenceMap = Map.of(
            SuccessCriteria.ACCEPTANCE, EvidenceTypeEnum.SUBMISSION_ACCEPTANCE,
            SuccessCriteria.NOTICE, EvidenceTypeEnum.CONTENT_CONSIGNMENT,
            SuccessCriteria.RECEIPT, EvidenceTypeEnum.CONTENT_HANDOVER
    );

    /**
     * Evidence types that mark a sent message as failed. checkMessageStatus looks at them only
     * when the success evidence is absent.
     */
    private static final Set<EvidenceTypeEnum> errorEvidences = Set.of(
            EvidenceTypeEnum.SUBMISSION_REJECTION,
            EvidenceTypeEnum.CONTENT_HANDOVER_FAILURE,
            EvidenceTypeEnum.CONSIGNMENT_REJECTION
    );

    /**
     * Looks up postage for the single recipient and builds the media model from it. It then writes
     * the text body to a temporary file, sends the message and stores the first returned id with
     * the process id. Any exception, including a ProcessingException raised inside, is logged and
     * wrapped in a new ProcessingException.
     */
    @Override
    public void sendNewMessage(final EdorConfig edorConfig, final String recipient, String subject, final String threadId,
                               final String textBody, final List<WfFile> attachments, final String processId, final ModeEnum consignmentMode) throws ProcessingException {
        try {
            // Postage is requested only for this one recipient, matching the single recipient put
            // into the model below.
            final ConsignmentPostageGetResVo consignmentPostage = eDeliveryService.getConsignmentPostage(edorConfig, Set.of(recipient));
            // A missing postage list stops the call before anything is sent, so no record is
            // saved.
            if (consignmentPostage.getPostages() == null) {
                throw new ProcessingException("Could not find postage data. Aborting.");
            }

            // Only the recipient and postage fields of each response entry are carried into the
            // model.
            final Set<Postage> postages = consignmentPostage.getPostages().stream()
                    .map(postageRes -> new Postage(postageRes.getRecipient(), postageRes.getPostage()))
                    .collect(Collectors.toSet());

            // Options and shipping service are fixed, and the subject, thread and mode come from
            // the caller. The same model object is later stored by sentMessageService.save.
            final MediaDataModel mediaDataModel = MediaDataModel.builder()
                    .options(Set.of(OptionsEnum.ROUTINE))
                    .mode(consignmentMode)
                    .sender(edorConfig.getEDeliveryAddress())
                    .shippingService(ShippingServiceEnum.ELECTRONIC)
                    .recipients(Set.of(recipient))
                    .subject(subject)
                    .threadId(threadId)
                    .postages(postages)
                    .build();

            // try-with-resources closes the temporary file after the send, whether the send
            // succeeds or throws.
            try (final TempFile textBodyFile = new TempFile()) {
                // The body is sent as a file, so it is written out as UTF-8 first.
                Files.writeString(textBodyFile.getFile().toPath(), textBody, StandardCharsets.UTF_8);
                final LocationResVo sentMessageResponse = eDeliveryService.sendNewMessage(edorConfig, mediaDataModel, textBodyFile.getFile(), attachments);

                // A null or empty id list aborts before saving, so checkMessageStatus will find no
                // record for this process.
                if (CollectionUtils.isEmpty(sentMessageResponse.getIds())) {
                    throw new ProcessingException("Could not find message identifier. Aborting.");
                }

                // Only the first id is kept, which fits the single recipient given to the service.
                final String messageId = sentMessageResponse.getIds().get(0);
                // Storing the process id and configuration id lets checkMessageStatus and
                // downloadUpo find this message and reload the same configuration later.
                sentMessageService.save(mediaDataModel, textBody, messageId, processId, edorConfig.getConfigId());
            }
        } catch (final Exception e) {
            log.error(e.getMessage(), e);
            throw new ProcessingException(e.getMessage(), e);
        }
    }

    /**
     * Returns COMPLETED after accepting the activity with the success action, or ERROR after
     * accepting it with the error action. It returns PENDING and leaves the activity untouched
     * when neither case applies, so a scheduler can call again. Success is tested first, so a
     * message with both the success evidence and an error evidence counts as COMPLETED.
     */
    @Override
    public SentMessageStatus checkMessageStatus(final String successActionName, final String errorActionName,
                                                final String messageIdOutputVariable, final String statusOutputVariable,
                                                final SuccessCriteria criteria, final Activity activity, final org.apache.log4j.Logger taskLog) throws ProcessingException {
        try {
            taskLog.debug(MessageFormat.format("Analysing activity \"{0}\".", activity.getActivityId()));

            // The record saved by sendNewMessage for this process supplies the configuration id,
            // creation time and message id.
            final SentMessageEntity sentMessageEntity = sentMessageService.findByProcessId(activity.getProcessId());
            final EdorConfig edorConfig = configurationService.readConfigurationFromPCM(sentMessageEntity.getPcmConfigId());
            // Evidences are requested from the message's creation instant, converted to an offset
            // in the JVM's default zone.
            final List<EvidenceRes> evidences = eDeliveryService.getEvidences(edorConfig, OffsetDateTime.ofInstant(sentMessageEntity.getCreatedAt(), ZoneId.systemDefault()), sentMessageEntity.getMessageId());

            if (checkIfSuccessCriteriaMet(criteria, evidences)) {
                taskLog.debug("Success criteria have been met.");

                // The context map starts empty, so acceptance receives only the output variables
                // set below. setContextMapVariable skips any id that is blank or not a variable of
                // the activity.
                final Map<String, Object> contextMap = new HashMap<>();
                final Map<String, Variable> activityContextVariableMap = getActivityContextVariableMap(activity);

                // On success only the message id is written out; the status variable is left as it
                // was.
                setContextMapVariable(contextMap, activityContextVariableMap, messageIdOutputVariable, sentMessageEntity.getMessageId());

                acceptActivity(activity.getProcessId(), activity.getActivityId(), contextMap, successActionName);

                return SentMessageStatus.COMPLETED;
            } else if (hasErrorEvidence(evidences)) {
                // Builds text such as "Errors occurred: [r1, r2]" from the reasons of all error
                // evidences.
                String status = getErrorStatusMessage(evidences);

                final Map<String, Object> contextMap = new HashMap<>();
                final Map<String, Variable> activityContextVariableMap = getActivityContextVariableMap(activity);

                setContextMapVariable(contextMap, activityContextVariableMap, statusOutputVariable, status);
                setContextMapVariable(contextMap, activityContextVariableMap, messageIdOutputVariable, sentMessageEntity.getMessageId());

                // The activity is accepted before the error is logged, so a failed acceptance
                // throws and the error description is never written.
                acceptActivity(activity.getProcessId(), activity.getActivityId(), contextMap, errorActionName);

                String errorDescription = MessageFormat.format("Error occurred after the message \"{0}\" was created. Details: {1}", sentMessageEntity.getMessageId(), status);

                taskLog.error(errorDescription);
                log.error(errorDescription);

                return SentMessageStatus.ERROR;
            } else {
                // Neither outcome yet: nothing is written and the activity stays open for the next
                // poll.
                taskLog.debug(MessageFormat.format("Message \"{0}\" has not reached the required success/error criteria yet.", sentMessageEntity.getMessageId()));

                return SentMessageStatus.PENDING;
            }
        } catch (final Exception e) {
            // Failures are logged to both the application log and the task log before being
            // wrapped.
            log.error(e.getMessage(), e);
            taskLog.error(e.getMessage(), e);
            throw new ProcessingException(e);
        }
    }

    /**
     * Dispatches on the UPO type and format pairs. Submission UPOs use the POTWIERDZENIE_WYSLANIA
     * evidence and delivery UPOs use POTWIERDZENIE_OTRZYMANIA. Each pair has its own stored
     * evidence id, so a second download of the same pair returns ERROR. A missing evidence returns
     * PENDING, and success imports the file, stores both ids and accepts the activity. A null
     * upoType throws on equals and ends as ProcessingException.
     */
    @Override
    public UpoStatus downloadUpo(final Activity activity, final UpoType upoType, final UpoFormat upoFormat,
                                 final String actionId, final String documentClass, final String documentClassIndexForEvidenceType,
                                 final String documentClassIndexForMessageId, final Boolean executeDocumentClassActions,
                                 final org.apache.log4j.Logger taskLog) throws ProcessingException {
        try {
            taskLog.debug(MessageFormat.format("Analysing process \"{0}\" and activity \"{1}\".", activity.getProcessId(), activity.getActivityId()));

            final SentMessageEntity sentMessageEntity = sentMessageService.findByProcessId(activity.getProcessId());

            taskLog.debug(MessageFormat.format("Analysing message \"{0}\".", sentMessageEntity.getMessageId()));

            final EdorConfig edorConfig = configurationService.readConfigurationFromPCM(sentMessageEntity.getPcmConfigId());
            // Evidences are fetched before the already-downloaded check, so even an ERROR return
            // makes this remote call.
            final List<EvidenceRes> evidences = eDeliveryService.getEvidences(edorConfig, OffsetDateTime.ofInstant(sentMessageEntity.getCreatedAt(), ZoneId.systemDefault()), sentMessageEntity.getMessageId());

            if (upoType.equals(UpoType.SUBMISSION) && upoFormat.equals(UpoFormat.PDF)) {
                if (sentMessageEntity.getSubmissionUpoPdfId() != null) {
                    // document already downloaded
                    log.error(UPO_ALREADY_EXISTS);
                    taskLog.error(UPO_ALREADY_EXISTS);
                    return UpoStatus.ERROR;
                }

                // PDF and XML read the same evidence. The format only changes which rendering
                // getEvidence downloads and the file extension.
                final EvidenceTypeEnum evidenceTypeToDownload = EvidenceTypeEnum.POTWIERDZENIE_WYSLANIA;
                Optional<EvidenceRes> evidence = findEvidence(evidences, evidenceTypeToDownload);
                if (evidence.isEmpty()) {
                    // UPO doesn't exist yet
                    taskLog.debug(UPO_NOT_GENERATED_YET);
                    return UpoStatus.PENDING;
                }

                // The document is added and optionally processed by class actions before any id is
                // stored. If the import throws, the entity stays unchanged and a later call
                // retries.
                WfDocument addedDocument = importUpoDocument(activity, edorConfig, documentClassIndexForMessageId, executeDocumentClassActions, evidence.get(), upoFormat, documentClass, documentClassIndexForEvidenceType);

                // The evidence id blocks repeat downloads of this pair, and the file id records
                // which archive file holds it.
                sentMessageEntity.setSubmissionUpoPdfId(evidence.get().getEvidenceId());
                sentMessageEntity.setSubmissionUpoPdfFileId(addedDocument.getFile().getId());

                sentMessageService.update(sentMessageEntity);

                // The current context is passed back unchanged, so acceptance keeps the activity's
                // variables as they are.
                final Map<String, Object> activityContext = activityService.getActivityContext(activity.getProcessId(), activity.getActivityId());

                acceptActivity(activity.getProcessId(), activity.getActivityId(), activityContext, actionId);

                return UpoStatus.SUCCESS;
            } else if (upoType.equals(UpoType.SUBMISSION) && upoFormat.equals(UpoFormat.XML)) {
                // Same steps as the submission PDF branch, using the XML id columns.
                if (sentMessageEntity.getSubmissionUpoXmlId() != null) {
                    // document already downloaded
                    log.error(UPO_ALREADY_EXISTS);
                    taskLog.error(UPO_ALREADY_EXISTS);
                    return UpoStatus.ERROR;
                }

                final EvidenceTypeEnum evidenceTypeToDownload = EvidenceTypeEnum.POTWIERDZENIE_WYSLANIA;
                Optional<EvidenceRes> evidence = findEvidence(evidences, evidenceTypeToDownload);
                if (evidence.isEmpty()) {
                    // UPO doesn't exist yet
                    taskLog.debug(UPO_NOT_GENERATED_YET);
                    return UpoStatus.PENDING;
                }

                WfDocument addedDocument = importUpoDocument(activity, edorConfig, documentClassIndexForMessageId, executeDocumentClassActions, evidence.get(), upoFormat, documentClass, documentClassIndexForEvidenceType);

                sentMessageEntity.setSubmissionUpoXmlId(evidence.get().getEvidenceId());
                sentMessageEntity.setSubmissionUpoXmlFileId(addedDocument.getFile().getId());

                sentMessageService.update(sentMessageEntity);

                final Map<String, Object> activityContext = activityService.getActivityContext(activity.getProcessId(), activity.getActivityId());

                acceptActivity(activity.getProcessId(), activity.getActivityId(), activityContext, actionId);

                return UpoStatus.SUCCESS;
            } else if (upoType.equals(UpoType.DELIVERY) && upoFormat.equals(UpoFormat.PDF)) {
                // Delivery PDF follows the same steps with the received-confirmation evidence and
                // the delivery PDF columns.
                if (sentMessageEntity.getDeliveryUpoPdfId() != null) {
                    // document already downloaded
                    log.error(UPO_ALREADY_EXISTS);
                    taskLog.error(UPO_ALREADY_EXISTS);
                    return UpoStatus.ERROR;
                }

                final EvidenceTypeEnum evidenceTypeToDownload = EvidenceTypeEnum.POTWIERDZENIE_OTRZYMANIA;
                Optional<EvidenceRes> evidence = findEvidence(evidences, evidenceTypeToDownload);
                if (evidence.isEmpty()) {
                    // UPO doesn't exist yet
                    taskLog.debug(UPO_NOT_GENERATED_YET);
                    return UpoStatus.PENDING;
                }

                WfDocument addedDocument = importUpoDocument(activity, edorConfig, documentClassIndexForMessageId, executeDocumentClassActions, evidence.get(), upoFormat, documentClass, documentClassIndexForEvidenceType);

                sentMessageEntity.setDeliveryUpoPdfId(evidence.get().getEvidenceId());
                sentMessageEntity.setDeliveryUpoPdfFileId(addedDocument.getFile().getId());

                sentMessageService.update(sentMessageEntity);

                final Map<String, Object> activityContext = activityService.getActivityContext(activity.getProcessId(), activity.getActivityId());

                acceptActivity(activity.getProcessId(), activity.getActivityId(), activityContext, actionId);

                return UpoStatus.SUCCESS;
            } else if (upoType.equals(UpoType.DELIVERY) && upoFormat.equals(UpoFormat.XML)) {
                // Delivery XML uses the received-confirmation evidence and the delivery XML
                // columns.
                if (sentMessageEntity.getDeliveryUpoXmlId() != null) {
                    // document already downloaded
                    log.error(UPO_ALREADY_EXISTS);
                    taskLog.error(UPO_ALREADY_EXISTS);
                    return UpoStatus.ERROR;
                }

                final EvidenceTypeEnum evidenceTypeToDownload = EvidenceTypeEnum.POTWIERDZENIE_OTRZYMANIA;
                Optional<EvidenceRes> evidence = findEvidence(evidences, evidenceTypeToDownload);
                if (evidence.isEmpty()) {
                    // UPO doesn't exist yet
                    taskLog.debug(UPO_NOT_GENERATED_YET);
                    return UpoStatus.PENDING;
                }

                WfDocument addedDocument = importUpoDocument(activity, edorConfig, documentClassIndexForMessageId, executeDocumentClassActions, evidence.get(), upoFormat, documentClass, documentClassIndexForEvidenceType);

                sentMessageEntity.setDeliveryUpoXmlId(evidence.get().getEvidenceId());
                sentMessageEntity.setDeliveryUpoXmlFileId(addedDocument.getFile().getId());

                sentMessageService.update(sentMessageEntity);

                final Map<String, Object> activityContext = activityService.getActivityContext(activity.getProcessId(), activity.getActivityId());

                acceptActivity(activity.getProcessId(), activity.getActivityId(), activityContext, actionId);

                return UpoStatus.SUCCESS;
            } else {
                // Reached for any pair not handled above, for example a null format. No remote
                // download or acceptance happens.
                final String message = "Unknown type and format criteria.";

                log.error(message);
                taskLog.error(message);

                return UpoStatus.ERROR;
            }
        } catch (final Exception e) {
            log.error(e.getMessage(), e);
            taskLog.error(e.getMessage(), e);
            throw new ProcessingException(e);
        }
    }

    /**
     * Archives one incoming consignment. A consented message in ACCEPT state first gets consent
     * submitted and its attachment list refreshed. The attachment named "body" is archived in the
     * message document class and every other attachment in the attachment class, in the configured
     * order. The message record is saved only after all documents are added.
     */
    @Override
    public void processMessage(EdorConfig edorConfig, String attachmentsDocumentClass, Map<String, String> attachmentIndexesAndParams, String messageDocumentClass, Map<String, String> messageIndexesAndParams, DocumentsOrder orderOfAddingDocuments, ConsignmentRes message) throws ProcessingException {
        try {
            // Constant-first equals keeps a null mode or state from throwing; such a message skips
            // the consent step.
            if (ModeEnum.CONSENTED.equals(message.getMode()) && StateEnum.ACCEPT.equals(message.getState())) {
                submitConsentAndRedownloadAttachmentMetadata(edorConfig, message);
            }

            // Read after the consent step because that step may replace the message's attachment
            // list.
            final List<AttachmentVo> attachments = message.getAttachments();

            // Both document classes and their index lists are looked up once and reused for every
            // document below.
            DocumentClass attachmentDocClass = documentClassService.getDocumentClass(attachmentsDocumentClass);
            List<DocumentClassIndex> attachmentIndexes = documentClassIndexFinder.findByDocumentClass(attachmentDocClass.getId());
            DocumentClass messageDocClass = documentClassService.getDocumentClass(messageDocumentClass);
            List<DocumentClassIndex> messageDocClassIndexes = documentClassIndexFinder.findByDocumentClass(messageDocClass.getId());


            AttachmentVo bodyAttachment = null;
            List<AttachmentVo> otherAttachments = new ArrayList<>();
            // A null attachment list throws here, wrapped as ProcessingException. If several
            // attachments are named "body", the last one is used as the body.
            for (AttachmentVo attachment : Objects.requireNonNull(attachments)) {
                if (Objects.equals(attachment.getName(), "body")) {
                    bodyAttachment = attachment;
                } else {
                    otherAttachments.add(attachment);
                }
            }
            // Any order other than ATTACHMENTS_FIRST, including null, archives the body first.
            // Without a body attachment requireNonNull throws; in ATTACHMENTS_FIRST order the
            // other attachments are added before that check.
            if (orderOfAddingDocuments == DocumentsOrder.ATTACHMENTS_FIRST) {
                addAttachmentsToArchive(edorConfig, attachmentIndexesAndParams, message, otherAttachments, attachmentDocClass, attachmentIndexes);
                addTextMessageAsAttachmentToArchive(edorConfig, messageIndexesAndParams, message, Objects.requireNonNull(bodyAttachment), messageDocClass, messageDocClassIndexes);
            } else {
                addTextMessageAsAttachmentToArchive(edorConfig, messageIndexesAndParams, message, Objects.requireNonNull(bodyAttachment), messageDocClass, messageDocClassIndexes);
                addAttachmentsToArchive(edorConfig, attachmentIndexesAndParams, message, otherAttachments, attachmentDocClass, attachmentIndexes);
            }

            // Reached only when every document was added, so a failed archive step leaves the
            // message unsaved.
            messageService.save(message, edorConfig);
        } catch (final Exception e) {
            // The cause's message is kept so callers see the original failure text.
            ProcessingException processingException = new ProcessingException(e.getMessage(), e);
            log.error(e.getMessage(), e);
            throw processingException;
        }
    }

    /**
     * Downloads the body file, builds a definition with the message-class indexes, adds it and
     * runs the NEW_DOCUMENT_IN_ARCHIVE class actions. Unlike UPO import, the actions always run
     * and the document is not attached to a process.
     */
    private void addTextMessageAsAttachmentToArchive(EdorConfig edorConfig, Map<String, String> messageIndexesAndParams, ConsignmentRes newMessage, AttachmentVo body, DocumentClass messageDocClass, List<DocumentClassIndex> indexes) throws IOException, EDeliveryException {
        String filename = body.getFilename();
        byte[] bytes = eDeliveryService.downloadAttachment(edorConfig, body);
        // The whole file is held in memory and read through a stream over the byte array.
        InputStream inputStream = ByteSource.wrap(bytes).openStream();

        DocumentDefinition attachmentDocumentDefinition = createAttachmentDocumentDefinition(edorConfig, newMessage, filename, inputStream, messageIndexesAndParams, messageDocClass,indexes);

        WfDocument document = documentService.addDocument(attachmentDocumentDefinition);
        documentClassActionService.executeArchiveActions(document, DocumentEventTypes.NEW_DOCUMENT_IN_ARCHIVE);
    }


    /**
     * A null list adds nothing. Each attachment is downloaded, archived and processed by class
     * actions separately, so a failure partway leaves the earlier ones added.
     */
    private void addAttachmentsToArchive(EdorConfig edorConfig, Map<String, String> attachmentIndexesAndParams, ConsignmentRes newMessage, List<AttachmentVo> attachments, DocumentClass attachmentDocClass, List<DocumentClassIndex> indexes) throws IOException, EDeliveryException {
        if (attachments != null) {
            for (AttachmentVo attachment : attachments) {
                DocumentDefinition attachmentDocumentDefinition = createAttachmentDocumentDefinition(edorConfig, newMessage, attachment, attachmentIndexesAndParams, attachmentDocClass, indexes);

                // A blank description leaves the definition's own default in place.
                if (StringUtils.isNotBlank(attachment.getDescription())) {
                    attachmentDocumentDefinition.setDescription(attachment.getDescription());
                }

                WfDocument document = documentService.addDocument(attachmentDocumentDefinition);
                documentClassActionService.executeArchiveActions(document, DocumentEventTypes.NEW_DOCUMENT_IN_ARCHIVE);
            }
        }
    }

    /**
     * Downloads the attachment bytes, then delegates to the overload below with the attachment's
     * file name.
     */
    @NotNull
    private DocumentDefinition createAttachmentDocumentDefinition(EdorConfig edorConfig, ConsignmentRes newMessage, AttachmentVo attachment, Map<String, String> attachmentIndexesAndParams, DocumentClass documentClass, List<DocumentClassIndex> indexes) throws IOException, EDeliveryException {
        String filename = attachment.getFilename();
        byte[] bytes = eDeliveryService.downloadAttachment(edorConfig, attachment);
        InputStream inputStream = ByteSource.wrap(bytes).openStream();
        return createAttachmentDocumentDefinition(edorConfig, newMessage, filename, inputStream, attachmentIndexesAndParams, documentClass, indexes);
    }

    /**
     * Builds the index map for one document. Each entry maps an index name of the document class
     * to a key name. The key is resolved first among message keys, read from the consignment, and
     * then among configuration keys, read from the configuration. An unknown key or an index name
     * missing from the class throws IllegalArgumentException, which aborts the whole message.
     */
    @NotNull
    private DocumentDefinition createAttachmentDocumentDefinition(EdorConfig edorConfig, ConsignmentRes newMessage, String fileName, InputStream fileInputStream, Map<String, String> attachmentIndexesAndParams, DocumentClass documentClass, List<DocumentClassIndex> indexes) {
        // Keyed by index id, as DocumentDefinition expects.
        Map<Long, Object> idx = new HashMap<>();

        for (Map.Entry<String, String> entry : attachmentIndexesAndParams.entrySet()) {
            // Message keys win when the same key name exists in both key sets.
            EdorKeys<?> keyParam = EdorKeysImpl.getByKey(entry.getValue());
            Object value;

            if (keyParam != null) {
                @SuppressWarnings("unchecked") final EdorKeys<ConsignmentRes> messageKeys = (EdorKeys<ConsignmentRes>) keyParam;
                value = messageKeys.getValue(newMessage);
            } else {
                keyParam = PcmKeysImpl.getByKey(entry.getValue());

                if (keyParam != null) {
                    @SuppressWarnings("unchecked") final EdorKeys<EdorConfig> pcmConfigKeys = (EdorKeys<EdorConfig>) keyParam;
                    value = pcmConfigKeys.getValue(edorConfig);
                } else {
                    throw new IllegalArgumentException("Could not find index \"" + entry.getValue() + "\".");
                }
            }

            // The first index whose name equals the entry key is used; names are compared
            // case-sensitively.
            DocumentClassIndex documentClassIndex = indexes.stream().filter(index -> index.getName().equals(entry.getKey())).findFirst().orElseThrow(() -> new IllegalArgumentException(String.format("Could not find index \"%s\" in document class \"%s\"", entry.getKey(), documentClass.getName())));

            if (documentClassIndex != null) {
                // A DATETIME index gets Timestamp.toString of the instant, the "yyyy-mm-dd
                // hh:mm:ss.f" form in the JVM default zone, not the original offset.
                if (documentClassIndex.getType().equals(IndexType.DATETIME) && value instanceof OffsetDateTime) {
                    OffsetDateTime offsetDateTime = (OffsetDateTime) value;
                    String timestamp = Timestamp.from(offsetDateTime.toInstant()).toString();
                    idx.put(documentClassIndex.getId(), timestamp);
                } else if (keyParam.getType().equals(Types.STRING_ARRAY) && value instanceof String[]) {
                    idx.put(documentClassIndex.getId(), StringUtils.join((String[]) value, ARRAY_VALUES_SEPARATOR));
                } else {
                    // Any other value, null included, is stored as returned by the key.
                    idx.put(documentClassIndex.getId(), value);
                }
            }
        }

        DocumentDefinition definition = new DocumentDefinition();
        definition.setDocumentClassId(documentClass.getId());
        definition.setFileName(fileName);
        definition.setUserName(ADMIN_USERNAME);
        definition.setIndexes(idx);
        // The stream is handed over open and consumed when the caller passes the definition to
        // addDocument.
        definition.setInputStream(fileInputStream);
        return definition;
    }

    /**
     * Matches on the enum's value string and skips evidences with null or empty types. With
     * several matches, findAny may return any one of them.
     */
    private Optional<EvidenceRes> findEvidence(List<EvidenceRes> evidences, EvidenceTypeEnum evidenceTypeToDownload) {
        return evidences.stream()
                .filter(evidence -> StringUtils.isNotEmpty(evidence.getEvidenceType()))
                .filter(evidence -> evidence.getEvidenceType().equals(evidenceTypeToDownload.getValue()))
                .findAny();
    }

    private boolean checkIfSuccessCriteriaMet(final SuccessCriteria criteria, final List<EvidenceRes> evidences) {
        // For a criterion without a map entry, evidenceType is null. The match below then throws
        // as soon as an evidence with a type is present, and checkMessageStatus wraps that throw.
        final EvidenceTypeEnum evidenceType = successCriteriaEvidenceMap.get(criteria);

        return evidences.stream()
                .map(EvidenceRes::getEvidenceType)
                .filter(Objects::nonNull)
                .anyMatch(type -> type.equals(evidenceType.getValue()));
    }

    /**
     * True when any typed evidence maps through fromValue to one of the three error types.
     */
    private boolean hasErrorEvidence(final List<EvidenceRes> evidences) {
        return evidences.stream()
                .map(EvidenceRes::getEvidenceType)
                .filter(Objects::nonNull)
                .map(EvidenceTypeEnum::fromValue)
                .anyMatch(errorEvidences::contains);
    }

    /**
     * Uses the login from system property "Bufor.username" as executor. The activity is opened
     * before it is accepted because acceptance runs as that user. Validators stay active, so a
     * validation failure surfaces as an exception to the calling method.
     */
    private void acceptActivity(final String processId, final String activityId, Map<String, Object> activityContextMap, final String actionName) throws ActivityIsSuspendedException, UserIsNotAssignedToActivityException, ActivityAlreadyCompletedException {
        final String executorLogin = SystemProperties.getString("Bufor.username");
        activityService.openActivity(executorLogin, processId, activityId);

        final AcceptationDefinition acceptationDef = new AcceptationDefinition(processId, activityId, executorLogin, actionName);
        acceptationDef.setIgnoreValidators(false);
        acceptationDef.setContextMap(activityContextMap);

        activityService.acceptActivity(acceptationDef);
    }

    /**
     * Gives typed variables for the activity's current context; callers use them only to check ids
     * and convert values.
     */
    private Map<String, Variable> getActivityContextVariableMap(final Activity activity) {
        final Map<String, Object> activityContext = activityService.getActivityContext(activity.getProcessId(), activity.getActivityId());
        return variableFactory.createVariables(activity.getProcessId(), activity.getActivityId(), activityContext, true);
    }

    /**
     * Groups reasons by error type and removes duplicates. For example, two
     * CONTENT_HANDOVER_FAILURE evidences with reasons [r1] and [r2] each pull in both reasons,
     * giving r1,r2,r1,r2. distinct reduces that to "Errors occurred: [r1, r2]". With no reasons
     * the text is "Errors occurred: []".
     */
    private String getErrorStatusMessage(final List<EvidenceRes> evidences) {
        final List<String> reasons = evidences.stream()
                .map(EvidenceRes::getEvidenceType)
                .filter(Objects::nonNull)
                .map(EvidenceTypeEnum::fromValue)
                .filter(errorEvidences::contains)
                .flatMap(errorType -> evidences.stream()
                        .filter(e -> EvidenceTypeEnum.fromValue(e.getEvidenceType()) == errorType)
                        .flatMap(e -> e.getEventReasons() != null ? e.getEventReasons().stream() : Stream.empty())
                )
                .distinct()
                .toList();

        return "Errors occurred: " + reasons;
    }


    /**
     * Puts a value into contextMap converted to the variable's type. Nothing is put when the id is
     * blank, the value is null or the activity has no such variable. A Timestamp goes to a date
     * variable as its ISO local date and to a date-time variable unchanged. Every other value is
     * converted from its toString, which is the path taken for the message id and status strings
     * passed here.
     */
    private void setContextMapVariable(final Map<String, Object> contextMap,
                                       final Map<String, Variable> activityContextVariableMap,
                                       final String variableId, final Object value) {
        if (StringUtils.isNotBlank(variableId) && value != null) {
            final Variable variable = activityContextVariableMap.get(variableId);
            if (variable != null) {
                Object valueToSet;
                if (variable.getType() instanceof DateType && value instanceof Timestamp) {
                    valueToSet = variable.getType().convert(((Timestamp) value).toLocalDateTime().format(DateTimeFormatter.ISO_LOCAL_DATE)).toString();
                } else if (variable.getType() instanceof DateTimeType && value instanceof Timestamp) {
                    valueToSet = value;
                } else {
                    valueToSet = variable.getType().convert(value.toString());
                }
                contextMap.put(variableId, valueToSet);
            }
        }
    }

    /**
     * Adds one UPO file to the archive. The index named by documentClassIndexForEvidenceType
     * receives the evidence type, and the index named by documentClassIndexForMessageId receives
     * the evidence id. Either index is skipped when its name is blank, and an unknown name throws
     * IllegalArgumentException. The document is attached to the activity's process, and class
     * actions run only on request.
     */
    private WfDocument importUpoDocument(final Activity activity, final EdorConfig edorConfig, final String documentClassIndexForMessageId, final Boolean executeDocumentClassActions, final EvidenceRes evidence, final UpoFormat upoFormat, final String documentClass, final String documentClassIndexForEvidenceType) throws IOException, EDeliveryException {

        final DocumentClass docClass = documentClassService.getDocumentClass(documentClass);
        final List<DocumentClassIndex> documentClassIndexList = documentClassIndexFinder.findByDocumentClass(docClass.getId());

        final Map<Long, Object> indexes = new HashMap<>();

        if (StringUtils.isNotBlank(documentClassIndexForEvidenceType)) {
            DocumentClassIndex documentClassIndex = findDocumentClassIndex(documentClassIndexForEvidenceType, docClass, documentClassIndexList);
            // requireNonNull throws when the evidence has no type, though findEvidence only
            // returns evidences with a non-empty type.
            indexes.put(documentClassIndex.getId(), Objects.requireNonNull(evidence.getEvidenceType()));
        }

        if (StringUtils.isNotBlank(documentClassIndexForMessageId)) {
            DocumentClassIndex documentClassIndex = findDocumentClassIndex(documentClassIndexForMessageId, docClass, documentClassIndexList);
            indexes.put(documentClassIndex.getId(), evidence.getEvidenceId());
        }

        // Evidence id "abc" with a format printing as PDF gives "abc.pdf". The download below uses
        // the constant name instead.
        final String filename = MessageFormat.format("{0}.{1}", evidence.getEvidenceId(), upoFormat.toString().toLowerCase(Locale.ROOT));
        final byte[] fileContent = eDeliveryService.getEvidence(edorConfig, evidence.getEvidenceId(), upoFormat.name());

        // try-with-resources closes the in-memory stream after the document has been added.
        try (InputStream inputStream = ByteSource.wrap(fileContent).openStream()) {
            DocumentDefinition definition = new DocumentDefinition();
            definition.setDocumentClassId(docClass.getId());
            definition.setFileName(filename);
            definition.setUserName(ADMIN_USERNAME);
            definition.setIndexes(indexes);
            definition.setInputStream(inputStream);

            WfDocument addedDocument = documentService.addDocument(definition);

            // Links the archived UPO to the same process and activity that asked for it.
            documentService.attachDocumentToProcess(addedDocument, ADMIN_USERNAME, activity.getProcessId(), activity.getActivityId());

            // Boolean.TRUE.equals treats a null flag as false, so actions run only on an explicit
            // true.
            if (Boolean.TRUE.equals(executeDocumentClassActions)) {
                // executing document's actions
                documentClassActionService.executeArchiveActions(addedDocument, DocumentEventTypes.NEW_DOCUMENT_IN_ARCHIVE);
            }
            return addedDocument;
        }
    }

    /**
     * Finds a class index by exact name for any index parameter, not only the evidence type one; a
     * missing name throws IllegalArgumentException naming the class.
     */
    private DocumentClassIndex findDocumentClassIndex(String documentClassIndexForEvidenceType, DocumentClass docClass, List<DocumentClassIndex> documentClassIndexList) {
        return documentClassIndexList.stream()
                .filter(index -> index.getName().equals(documentClassIndexForEvidenceType))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException(MessageFormat.format("Could not find index \"{0}\" in document class \"{1}\".", documentClassIndexForEvidenceType, docClass.getName())));
    }

    /**
     * Submits consent for the message, then reloads the consignment by message id. The attachments
     * of the first returned entry with the same message id replace the message's list. With no
     * such entry the old list stays, and a null consignment list throws.
     */
    private void submitConsentAndRedownloadAttachmentMetadata(EdorConfig edorConfig, ConsignmentRes message) throws EDeliveryException {
        eDeliveryService.submitConsignmentConsent(edorConfig, message.getMessageId());
        ConsignmentGetResVo consignment = eDeliveryService.getConsignment(edorConfig, message.getMessageId(), null);
        for (ConsignmentResSimple consignmentResSimple : Objects.requireNonNull(consignment.getConsignments())) {
            if (Objects.equals(message.getMessageId(), consignmentResSimple.getMessageId())) {
                message.setAttachments(consignmentResSimple.getAttachments());
                return;
            }
        }
    }
}
