/*
 * Bridges a remote e-Delivery mailbox and the workflow engine: it archives received messages and
 * their attachments as documents, starts processes for message headers, sends outgoing messages,
 * and polls sent and received messages for task status, evidences and receipt dates. Most public
 * entry points take an EdorConfig (passed in, or loaded by the PCM config id stored on a
 * SentMessageEntity or MessageEntity), get an access token from EDeliveryService, call the remote
 * API, and then write results to the archive, the local message tables and the current activity's
 * context. Polling methods return PENDING while the remote side is not ready, so a scheduler can
 * call them again, and may otherwise move the activity on by accepting it with a named success or
 * error action. Index and variable values are resolved from configured key names through
 * EdorKeysImpl and PcmKeysImpl. Most public methods wrap any failure in ProcessingException.
 */
package com.valdador.plugin.plusedoreczenia.service;

import com.google.common.collect.Iterables;
import com.google.common.io.ByteSource;
import com.talrarex.util.XpdlPackageManager;
import com.talrarex.util.documents.DocumentEventTypes;
import com.valdador.plugin.plusedoreczenia.EdorKeys;
import com.valdador.plugin.plusedoreczenia.EdorKeysImpl;
import com.valdador.plugin.plusedoreczenia.PcmKeysImpl;
import com.valdador.plugin.plusedoreczenia.db.entity.MessageEntity;
import com.valdador.plugin.plusedoreczenia.db.entity.SentMessageEntity;
import com.valdador.plugin.plusedoreczenia.db.service.MessageHeaderService;
import com.valdador.plugin.plusedoreczenia.db.service.MessageService;
import com.valdador.plugin.plusedoreczenia.db.service.SentMessageService;
import com.valdador.plugin.plusedoreczenia.dto.Attachment;
import com.valdador.plugin.plusedoreczenia.dto.Evidence;
import com.valdador.plugin.plusedoreczenia.dto.EvidenceTypeEnum;
import com.valdador.plugin.plusedoreczenia.dto.EvidenceWrapper;
import com.valdador.plugin.plusedoreczenia.dto.FileMetadata;
import com.valdador.plugin.plusedoreczenia.dto.MassageOperationResponseWrapperStatus;
import com.valdador.plugin.plusedoreczenia.dto.Message;
import com.valdador.plugin.plusedoreczenia.dto.MessageAddressData;
import com.valdador.plugin.plusedoreczenia.dto.MessageControlData;
import com.valdador.plugin.plusedoreczenia.dto.MessageInfo;
import com.valdador.plugin.plusedoreczenia.dto.MessageMetadata;
import com.valdador.plugin.plusedoreczenia.dto.MessageTaskStatusEnum;
import com.valdador.plugin.plusedoreczenia.dto.MessageTypeEnum;
import com.valdador.plugin.plusedoreczenia.dto.MessagesWrapper;
import com.valdador.plugin.plusedoreczenia.dto.ShippingServiceEnum;
import com.valdador.plugin.plusedoreczenia.pluginconfigurationmanager.dto.EdorConfig;
import com.valdador.plugin.plusedoreczenia.pluginconfigurationmanager.service.ConfigurationService;
import com.valdador.plugin.plusedoreczenia.scheduledtasks.DocumentsOrder;
import com.valdador.plugin.plusedoreczenia.scheduledtasks.UpoFormat;
import com.valdador.plugin.plusedoreczenia.scheduledtasks.UpoType;
import com.valdador.plugin.plusedoreczenia.scheduledtasks.dto.DownloadedMessagesDto;
import com.valdador.plugin.plusedoreczenia.scheduledtasks.dto.MessageReceiptDateUpdateResult;
import com.valdador.plugin.plusedoreczenia.scheduledtasks.dto.sending.SentMessageStatus;
import com.valdador.plugin.plusedoreczenia.scheduledtasks.dto.sending.SuccessCriteria;
import com.valdador.plugin.plusedoreczenia.scheduledtasks.dto.upo.UpoStatus;
import com.valdador.plugin.plusedoreczenia.utils.MessageParserUtils;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassActionService;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassIndexFinder;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.IndexInfo;
import com.valdador.pwfl.archive.IndexType;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.core.type.DateTimeType;
import com.valdador.pwfl.core.type.DateType;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;
import com.valdador.pwfl.workflow.variable.Variable;
import com.valdador.pwfl.workflow.variable.VariableFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
@Transactional
public class ProcessingServiceImpl implements ProcessingService {

  private static final Logger log = LoggerFactory.getLogger(ProcessingServiceImpl.class);

  /**
   * Joins multi-valued key values into one index string, for example {"a","b"} becomes "a;b";
   * sanitizeKeyValue replaces it with '|' in subject and body text so free text never contains it.
   */
  public static final String ARRAY_VALUES_SEPARATOR = ";";
  /**
   * Day.month.year pattern used only for the dates quoted in the context block that
   * addMessageContext appends to a reply.
   */
  private static final DateTimeFormatter CONTEXT_DATE_FORMATTER = DateTimeFormatter.ofPattern("dd.MM.yyyy");
  /**
   * Log texts for downloadUpo: the first is logged when the evidence id for the requested
   * type/format pair is already stored (ERROR), the second when the needed evidence type is not
   * listed yet (PENDING).
   */
  private static final String UPO_ALREADY_EXISTS = "The UPO document has already been downloaded.";
  private static final String UPO_NOT_GENERATED_YET = "The UPO document has not been generated yet.";
  /**
   * Fixed user name recorded as creator of archived documents and started processes, and used when
   * attaching UPO documents to a process.
   */
  private static final String ADMIN_USERNAME = "admin";

  /**
   * Persists fully received messages; downloadSelectedMessages asks it which ids to skip, and
   * updateMessageReceiptDate reads and saves receipt dates through it.
   */
  @Autowired
  private MessageService messageService;

  /**
   * Persists message headers linked to started processes; filterAlreadyProcessedMessages asks it
   * which unopened messages already have a header.
   */
  @Autowired
  private MessageHeaderService messageHeaderService;

  @Autowired
  private ActivityService activityService;

  @Autowired
  private ConfigurationService configurationService;

  /**
   * Holds one record per sent message, found by process id, carrying the message task id, PCM
   * config id, shipping data and the ids of downloaded UPO evidences.
   */
  @Autowired
  private SentMessageService sentMessageService;

  /**
   * Remote client; each remote call here uses an access token obtained from it first with the same
   * EdorConfig.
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
  private DocumentFinder documentFinder;

  @Autowired
  private VariableFactory variableFactory;

  @Autowired
  private ProcessService processService;

  /**
   * Archives a received message: attachments go to the attachment document class, and unless
   * generateFileWithMessage is FALSE the text body is also archived as a .txt document in
   * messageDocumentClass, in the order set by orderOfAddingDocuments. The message is saved only
   * after all documents are added, so a failure while archiving leaves it unsaved. Any failure is
   * rethrown as ProcessingException.
   */
  @Override
  public void processMessage(EdorConfig edorConfig,
      String attachmentsDocumentClass,
      Map<String, String> attachmentIndexesAndParams,
      Boolean generateFileWithMessage,
      String messageDocumentClass,
      Map<String, String> messageIndexesAndParams,
      DocumentsOrder orderOfAddingDocuments,
      Message message)
      throws ProcessingException {

    try {
      List<Attachment> attachments = message.getAttachments();
      DocumentClass attachmentDocClass = documentClassService.getDocumentClass(attachmentsDocumentClass);
      // The attachment class is looked up even when the message has no attachments, so an unknown
      // class name fails the whole call.
      List<DocumentClassIndex> attachmentIndexes = documentClassIndexFinder
          .findByDocumentClass(attachmentDocClass.getId());

      // Only an explicit FALSE skips the text document; a null flag falls into the else branch and
      // the body is archived too.
      if (Boolean.FALSE.equals(generateFileWithMessage)) {
        addAttachmentsToArchive(edorConfig, attachmentIndexesAndParams, message, attachments, attachmentDocClass,
            attachmentIndexes);
      } else {
        DocumentClass messageDocClass = documentClassService.getDocumentClass(messageDocumentClass);
        List<DocumentClassIndex> messageDocClassIndexes = documentClassIndexFinder
            .findByDocumentClass(messageDocClass.getId());

        // Any order other than ATTACHMENTS_FIRST, including null, archives the text body first.
        if (orderOfAddingDocuments == DocumentsOrder.ATTACHMENTS_FIRST) {
          addAttachmentsToArchive(edorConfig, attachmentIndexesAndParams, message, attachments, attachmentDocClass,
              attachmentIndexes);
          addTextMessageAsAttachmentToArchive(edorConfig, messageIndexesAndParams, message, messageDocClass,
              messageDocClassIndexes);
        } else {
          addTextMessageAsAttachmentToArchive(edorConfig, messageIndexesAndParams, message, messageDocClass,
              messageDocClassIndexes);
          addAttachmentsToArchive(edorConfig, attachmentIndexesAndParams, message, attachments, attachmentDocClass,
              attachmentIndexes);
        }
      }

      messageService.save(edorConfig, message);
    } catch (Exception e) {
      // The wrapper carries the deepest non-empty message of the cause chain rather than the
      // top-level one, while the original is logged with its stack trace.
      ProcessingException processingException = new ProcessingException(getExceptionMessage(e), e);
      log.error(e.getMessage(), e);
      throw processingException;
    }
  }

  /**
   * Sends an outgoing message and records it against the calling process. With
   * attachMessageContext TRUE, the earlier message messageIdForContext is fetched and quoted below
   * the new text body before sending. An empty attachment list uses the plain send call, otherwise
   * the attachment variant; the returned message task id is what updateSentMessageStatus later
   * polls. A null attachment list fails inside the try and surfaces as ProcessingException.
   */
  @Override
  public void sendNewMessage(EdorConfig edorConfig,
      Message message,
      Boolean attachMessageContext,
      String messageIdForContext,
      String processId,
      List<WfFile> attachments)
      throws ProcessingException {

    try {
      // The same token serves both the context fetch and the send call.
      String accessToken = eDeliveryService.getAccessToken(edorConfig);

      if (Boolean.TRUE.equals(attachMessageContext)) {
        addMessageContext(edorConfig, message, messageIdForContext, accessToken);
      }

      MessageInfo messageInfo;
      if (attachments.isEmpty()) {
        messageInfo = eDeliveryService.sendNewMessage(edorConfig, accessToken, message);
      } else {
        messageInfo = eDeliveryService.sendNewMessageWithAttachments(edorConfig, accessToken, message, attachments);
      }

      sentMessageService.save(message, messageInfo.getMessageTaskId(), processId, edorConfig.getConfigId());
    } catch (Exception e) {
      ProcessingException processingException = new ProcessingException(getExceptionMessage(e), e);
      log.error(e.getMessage(), e);
      throw processingException;
    }
  }

  /**
   * Appends a quoted block of an earlier message to message's text body: a header line, the
   * sender's and first recipient's delivery addresses, the send and receipt dates when present,
   * and the earlier body. A failed fetch or an empty result list becomes a ProcessingException
   * naming the id; missing metadata prints "null" for both addresses instead of failing.
   */
  private void addMessageContext(EdorConfig edorConfig,
      Message message,
      String messageIdForContext,
      String accessToken)
      throws ProcessingException {

    Message messageContext;
    try {
      messageContext = eDeliveryService
          .getMessage(edorConfig, accessToken, messageIdForContext)
          .get(0);
    } catch (Exception e) {
      throw new ProcessingException(
          MessageFormat.format("Could not access context for messageId=\"{0}\".", messageIdForContext),
          e);
    }

    MessageAddressData messageContextFrom = messageContext.getMessageMetadata() != null
        ? messageContext.getMessageMetadata().getFrom()
        : null;
    // Takes only the first recipient; Iterables.get returns null for an empty list, while a null
    // list throws NullPointerException outside this method's try, which the calling sendNewMessage
    // wraps.
    MessageAddressData messageContextTo = messageContext.getMessageMetadata() != null
        ? Iterables
            .get(Objects.requireNonNull(messageContext.getMessageMetadata().getTo()), 0, null)
        : null;

    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("\n \n \n -------- Odpowiedź na wiadomość -------- \n");
    stringBuilder.append(MessageFormat.format("Od: {0}\n",
        messageContextFrom != null ? messageContextFrom.getEDeliveryAddress() : null));
    stringBuilder.append(MessageFormat.format("Do: {0}\n",
        messageContextTo != null ? messageContextTo.getEDeliveryAddress() : null));
    if (messageContext.getMessageMetadata() != null) {
      if (messageContext.getMessageMetadata().getTimestamp() != null) {
        stringBuilder.append(
            MessageFormat.format("Data wysłania: {0}\n",
                messageContext
                    .getMessageMetadata()
                    .getTimestamp()
                    .format(CONTEXT_DATE_FORMATTER)));
      }
      if (messageContext.getMessageMetadata().getReceiptDate() != null) {
        stringBuilder.append(
            MessageFormat.format("Data doręczenia: {0}\n",
                messageContext
                    .getMessageMetadata()
                    .getReceiptDate()
                    .format(CONTEXT_DATE_FORMATTER)));
      }
    }
    if (messageContext.getTextBody() != null) {
      stringBuilder.append(messageContext.getTextBody());
    }
    stringBuilder.append("\n------------------------");
    String context = stringBuilder.toString();

    // The block goes after the existing text, so the reply text stays first.
    message.setTextBody(message.getTextBody() + context);
  }

  /**
   * Gets a fresh token and returns the per-message results of a message task;
   * updateSentMessageStatus reads only the first entry.
   */
  @Override
  public List<MassageOperationResponseWrapperStatus> getStatusOfSentMessages(EdorConfig edorConfig,
      String messageTaskId)
      throws ProcessingException {

    try {
      String accessToken = eDeliveryService.getAccessToken(edorConfig);
      return eDeliveryService.checkMessageTaskDetails(edorConfig, accessToken, messageTaskId);
    } catch (Exception e) {
      ProcessingException processingException = new ProcessingException(getExceptionMessage(e), e);
      log.error(e.getMessage(), e);
      throw processingException;
    }
  }

  /**
   * Polls the sent message of activity's process and decides its outcome. Until the message task
   * is FINISHED it returns PENDING. Then the task result carries either an error (error action,
   * ERROR) or a message id; the message is fetched, its shipping service resolved and criteria
   * checked. Met criteria store dates, thread id and status, fill the output variables and run the
   * success action (COMPLETED); error evidences run the error action (ERROR); anything else stays
   * PENDING for the next poll.
   */
  @Override
  public SentMessageStatus updateSentMessageStatus(String successActionName,
      String errorActionName,
      String statusOutputVariable,
      String messageIdOutputVariable,
      String submissionDateOutputVariable,
      String receiptDateOutputVariable,
      String threadIdOutputVariable,
      SuccessCriteria criteria,
      Activity activity,
      org.apache.log4j.Logger taskLog)
      throws ProcessingException {

    try {
      taskLog.debug(MessageFormat.format("Analysing activity \"{0}\".", activity.getActivityId()));
      // The process id links the activity to the record written by sendNewMessage, whose PCM
      // config id selects the configuration to poll with.
      SentMessageEntity sentMessageEntity = sentMessageService.findByProcessId(activity.getProcessId());
      EdorConfig edorConfig = configurationService.readConfigurationFromPCM(sentMessageEntity.getPcmConfigId());

      String accessToken = eDeliveryService.getAccessToken(edorConfig);

      // Only the task status is read here; the task details are fetched once the task is FINISHED.
      MessageTaskStatusEnum messageTaskStatus = eDeliveryService
          .checkMessageTaskStatus(edorConfig, accessToken, sentMessageEntity.getMessageTaskId())
          .getMessageTaskStatus();

      if (messageTaskStatus.equals(MessageTaskStatusEnum.FINISHED)) {
        taskLog.debug(MessageFormat.format("Message task \"{0}\" has been processed.",
            sentMessageEntity.getMessageTaskId()));

        MassageOperationResponseWrapperStatus messageStatus =
            getStatusOfSentMessages(edorConfig, sentMessageEntity.getMessageTaskId()).get(0);
        String messageId = messageStatus.getMessageId();
        // The message id is written once: only when the record has none and the task result
        // supplies one, so later polls never overwrite it.
        if (StringUtils.isBlank(sentMessageEntity.getMessageId()) && StringUtils.isNotBlank(messageId)) {
          sentMessageEntity.setMessageId(messageId);
          sentMessageService.update(sentMessageEntity);
        }

        // A task-level error is reported as "error: description" in the status variable; the
        // message id output is not set in this branch.
        if (StringUtils.isNotBlank(messageStatus.getError())) {
          String status = MessageFormat.format("{0}: {1}", messageStatus.getError(),
              messageStatus.getErrorDescription());
          Map<String, Object> contextMap = new HashMap<>();
          Map<String, Variable> activityContextVariablesMap = getActivityContextVariableMap(activity);
          setContextMapVariable(contextMap, activityContextVariablesMap, statusOutputVariable, status);

          taskLog.error(MessageFormat.format(
              "Error occurred during processing task \"{0}\". Message could not be sent! Reason: {1}",
              sentMessageEntity.getMessageTaskId(), status));
          acceptActivity(activity.getProcessId(), activity.getActivityId(), contextMap, errorActionName);
          return SentMessageStatus.ERROR;
        }

        // Uses the id from the task result, not the stored one; an empty result list throws and
        // becomes ProcessingException.
        Message message = eDeliveryService.getMessage(edorConfig, accessToken, messageId).get(0);

        // The shipping service stored on the record wins and the downloaded metadata is the
        // fallback; when both are absent it stays null, which every later check treats as
        // non-hybrid.
        ShippingServiceEnum shippingService = null;
        if (sentMessageEntity.getShippingService() != null) {
          shippingService = sentMessageEntity.getShippingService();
        } else if (message.getMessageMetadata() != null) {
          shippingService = message.getMessageMetadata().getShippingService();
        }

        // For RECEIPT on a hybrid message explicitly flagged not eligible, the activity takes the
        // error action at once with both status and message id set; a null flag does not match,
        // since only Boolean.FALSE is tested.
        if (criteria == SuccessCriteria.RECEIPT
            && shippingService == ShippingServiceEnum.HYBRID
            && Boolean.FALSE.equals(sentMessageEntity.getEligibleForHEPO())) {
          String errorMessage = MessageFormat.format(
              "Receipt evidence (H.EPO) is not available for message {0} (not a registered domestic hybrid message).",
              messageId);
          log.error(errorMessage);
          taskLog.error(errorMessage);
          Map<String, Object> contextMap = new HashMap<>();
          Map<String, Variable> activityContextVariablesMap = getActivityContextVariableMap(activity);
          setContextMapVariable(contextMap, activityContextVariablesMap, statusOutputVariable, errorMessage);
          setContextMapVariable(contextMap, activityContextVariablesMap, messageIdOutputVariable, messageId);
          acceptActivity(activity.getProcessId(), activity.getActivityId(), contextMap, errorActionName);
          return SentMessageStatus.ERROR;
        }

        // Success is tested before error evidences, so a message carrying both kinds counts as
        // successful.
        boolean successCriteriaMet = checkIfSuccessCriteriaMet(message, criteria, shippingService, taskLog);

        if (successCriteriaMet) {
          taskLog.debug("Success criteria have been met.");

          // Control data is required here; a message without it throws and the whole poll becomes
          // a ProcessingException.
          MessageControlData messageControlData = Objects.requireNonNull(message.getMessageControlData());
          MessageMetadata messageMetadata = message.getMessageMetadata();
          // Each field is copied only when present, so values from an earlier poll are kept;
          // status is copied and the record updated only when metadata exists.
          if (messageMetadata != null) {
            if (messageMetadata.getTimestamp() != null) {
              sentMessageEntity.setTimestamp(MessageParserUtils.toSqlTimestamp(messageMetadata.getTimestamp()));
            }
            if (messageMetadata.getSubmissionDate() != null) {
              sentMessageEntity.setSubmissionDate(MessageParserUtils.toSqlTimestamp(messageMetadata.getSubmissionDate()));
            }
            if (messageMetadata.getReceiptDate() != null) {
              sentMessageEntity.setReceiptDate(MessageParserUtils.toSqlTimestamp(messageMetadata.getReceiptDate()));
            }
            if (messageMetadata.getThreadId() != null) {
              sentMessageEntity.setThreadId(messageMetadata.getThreadId());
            }
            if(messageControlData.getStatus() != null) {
              sentMessageEntity.setStatus(messageControlData.getStatus());
            }

            sentMessageService.update(sentMessageEntity);
          }

          // Dates and thread id are read back from the record, so values stored earlier are
          // exported as well; setContextMapVariable skips null values and variable ids the
          // activity lacks.
          String status = getStatusDescription(messageControlData);
          Map<String, Object> contextMap = new HashMap<>();
          Map<String, Variable> activityContextVariableMap = getActivityContextVariableMap(activity);
          setContextMapVariable(contextMap, activityContextVariableMap, statusOutputVariable, status);
          setContextMapVariable(contextMap, activityContextVariableMap, messageIdOutputVariable, messageId);
          setContextMapVariable(contextMap, activityContextVariableMap, submissionDateOutputVariable,
              sentMessageEntity.getSubmissionDate());
          setContextMapVariable(contextMap, activityContextVariableMap, receiptDateOutputVariable,
              sentMessageEntity.getReceiptDate());
          setContextMapVariable(contextMap, activityContextVariableMap, threadIdOutputVariable,
              sentMessageEntity.getThreadId());
          acceptActivity(activity.getProcessId(), activity.getActivityId(), contextMap, successActionName);
          return SentMessageStatus.COMPLETED;
        } else if (checkIfErrorOccurred(message, shippingService)) {
          MessageControlData messageControlData = Objects.requireNonNull(message.getMessageControlData());
          String status = getStatusDescription(messageControlData);
          Map<String, Object> contextMap = new HashMap<>();
          Map<String, Variable> activityContextVariableMap = getActivityContextVariableMap(activity);
          setContextMapVariable(contextMap, activityContextVariableMap, statusOutputVariable, status);
          setContextMapVariable(contextMap, activityContextVariableMap, messageIdOutputVariable, messageId);
          acceptActivity(activity.getProcessId(), activity.getActivityId(), contextMap, errorActionName);

          // Uses the record's message id, which was filled in above if it was blank and the task
          // supplied one.
          String errorDescription = MessageFormat
              .format("Error occurred after the message \"{0}\" was created. Details: {1}",
                  sentMessageEntity.getMessageId(), status);
          taskLog.error(errorDescription);
          log.error(errorDescription);
          return SentMessageStatus.ERROR;
        } else {
          taskLog.debug(MessageFormat
              .format("Message \"{0}\" was accepted, but it has not reached the required success/error criteria yet.",
                  sentMessageEntity.getMessageId()));
          return SentMessageStatus.PENDING;
        }
      } else {
        taskLog.debug(
            MessageFormat.format("Message task \"{0}\" has not been processed yet.",
                sentMessageEntity.getMessageTaskId()));
        return SentMessageStatus.PENDING;
      }
    } catch (Exception e) {
      log.error(e.getMessage(), e);
      taskLog.error(e.getMessage(), e);
      throw new ProcessingException(getExceptionMessage(e), e);
    }
  }

  /**
   * Builds typed Variable objects for the activity's current context, keyed by variable id; their
   * types decide how setContextMapVariable converts values.
   */
  private Map<String, Variable> getActivityContextVariableMap(Activity activity) {
    Map<String, Object> activityContext =
        activityService.getActivityContext(activity.getProcessId(), activity.getActivityId());
    Map<String, Variable> activityContextVariablesMap =
        variableFactory
            .createVariables(activity.getProcessId(), activity.getActivityId(), activityContext, true);
    return activityContextVariablesMap;
  }

  /**
   * Downloads one evidence (UPO) file for the sent message of activity's process and archives it.
   * The upoType/upoFormat pair picks the evidence type: SUBMISSION+PDF uses BP_WP, SUBMISSION+XML
   * uses H_PN for hybrid or BP_WX otherwise, DELIVERY+PDF uses BP_OP, DELIVERY+XML uses H_EPO for
   * hybrid or BP_OX otherwise. Each pair stores its own evidence id, so a repeated download of the
   * same pair returns ERROR. A missing evidence gives PENDING; success archives, accepts the
   * activity with actionId and returns SUCCESS.
   */
  @Override
  public UpoStatus downloadUpo(Activity activity,
      UpoType upoType,
      UpoFormat upoFormat,
      String actionId,
      String documentClass,
      String documentClassIndexForEvidenceType,
      String documentClassIndexForMessageId,
      Boolean executeDocumentClassActions,
      org.apache.log4j.Logger taskLog)
      throws ProcessingException {

    try {
      taskLog.debug(MessageFormat.format("Analysing process \"{0}\" and activity \"{1}\".",
          activity.getProcessId(),
          activity.getActivityId()));
      SentMessageEntity sentMessageEntity = sentMessageService.findByProcessId(activity.getProcessId());
      taskLog.debug(MessageFormat.format("Analysing message \"{0}\".", sentMessageEntity.getMessageId()));
      EdorConfig edorConfig = configurationService.readConfigurationFromPCM(sentMessageEntity.getPcmConfigId());
      String accessToken = eDeliveryService.getAccessToken(edorConfig);

      ShippingServiceEnum shippingService = sentMessageEntity.getShippingService();
      // A null shipping service counts as non-hybrid.
      boolean isHybrid = shippingService == ShippingServiceEnum.HYBRID;

      // PDF is not available for hybrid messages
      if (isHybrid && upoFormat.equals(UpoFormat.PDF)) {
        String warningMessage = MessageFormat.format(
            "PDF format is not available for hybrid messages (messageId: {0}).",
            sentMessageEntity.getMessageId());
        log.error(warningMessage);
        taskLog.error(warningMessage);
        return UpoStatus.ERROR;
      }

      // Hybrid PDF requests have already returned, so this branch and the DELIVERY+PDF branch
      // handle only non-hybrid messages.
      if (upoType.equals(UpoType.SUBMISSION) && upoFormat.equals(UpoFormat.PDF)) {
        // check if UPO has already been downloaded
        if (sentMessageEntity.getSubmissionUpoPdfId() != null) {
          log.error(UPO_ALREADY_EXISTS);
          taskLog.error(UPO_ALREADY_EXISTS);
          return UpoStatus.ERROR;
        }

        // check if UPO ACC is available
        EvidenceTypeEnum evidenceTypeToDownload = EvidenceTypeEnum.BP_WP;
        Optional<Evidence> evidence = findEvidence(sentMessageEntity, edorConfig, accessToken, evidenceTypeToDownload);
        if (!evidence.isPresent()) {
          taskLog.debug(UPO_NOT_GENERATED_YET);
          return UpoStatus.PENDING;
        }

        // create document and attach it to process
        WfDocument addedDocument = importUpoDocument(activity, edorConfig, accessToken,
            documentClassIndexForMessageId, executeDocumentClassActions, evidence.get(), upoFormat, documentClass,
            documentClassIndexForEvidenceType);

        // The evidence id marks the pair as done and the file id links the archived document; both
        // are set only after archiving succeeded.
        sentMessageEntity.setSubmissionUpoPdfId(evidence.get().getEvidenceId());
        sentMessageEntity.setSubmissionUpoPdfFileId(addedDocument.getFile().getId());
        sentMessageService.update(sentMessageEntity);
        // The activity's existing context is passed back unchanged, so acceptance submits the
        // current values and sets no new output.
        Map<String, Object> activityContext =
            activityService.getActivityContext(activity.getProcessId(), activity.getActivityId());
        acceptActivity(activity.getProcessId(), activity.getActivityId(), activityContext, actionId);
        return UpoStatus.SUCCESS;
      } else if (upoType.equals(UpoType.SUBMISSION) && upoFormat.equals(UpoFormat.XML)) {
        // check if UPO has already been downloaded
        if (sentMessageEntity.getSubmissionUpoXmlId() != null) {
          log.error(UPO_ALREADY_EXISTS);
          taskLog.error(UPO_ALREADY_EXISTS);
          return UpoStatus.ERROR;
        }

        // check if UPO ACC is available
        EvidenceTypeEnum evidenceTypeToDownload = isHybrid ? EvidenceTypeEnum.H_PN : EvidenceTypeEnum.BP_WX;
        Optional<Evidence> evidence = findEvidence(sentMessageEntity, edorConfig, accessToken, evidenceTypeToDownload);
        if (!evidence.isPresent()) {
          taskLog.debug(UPO_NOT_GENERATED_YET);
          return UpoStatus.PENDING;
        }

        // create document and attach it to process
        WfDocument addedDocument = importUpoDocument(activity, edorConfig, accessToken,
            documentClassIndexForMessageId, executeDocumentClassActions, evidence.get(), upoFormat, documentClass,
            documentClassIndexForEvidenceType);

        sentMessageEntity.setSubmissionUpoXmlId(evidence.get().getEvidenceId());
        sentMessageEntity.setSubmissionUpoXmlFileId(addedDocument.getFile().getId());
        sentMessageService.update(sentMessageEntity);
        Map<String, Object> activityContext =
            activityService.getActivityContext(activity.getProcessId(), activity.getActivityId());
        acceptActivity(activity.getProcessId(), activity.getActivityId(), activityContext, actionId);
        return UpoStatus.SUCCESS;
      } else if (upoType.equals(UpoType.DELIVERY) && upoFormat.equals(UpoFormat.PDF)) {
        // check if UPO has already been downloaded
        if (sentMessageEntity.getDeliveryUpoPdfId() != null) {
          log.error(UPO_ALREADY_EXISTS);
          taskLog.error(UPO_ALREADY_EXISTS);
          return UpoStatus.ERROR;
        }

        // check if UPO ACC is available
        EvidenceTypeEnum evidenceTypeToDownload = EvidenceTypeEnum.BP_OP;
        Optional<Evidence> evidence = findEvidence(sentMessageEntity, edorConfig, accessToken, evidenceTypeToDownload);
        if (!evidence.isPresent()) {
          taskLog.debug(UPO_NOT_GENERATED_YET);
          return UpoStatus.PENDING;
        }

        // create document and attach it to process
        WfDocument addedDocument = importUpoDocument(activity, edorConfig, accessToken,
            documentClassIndexForMessageId, executeDocumentClassActions, evidence.get(), upoFormat, documentClass,
            documentClassIndexForEvidenceType);

        sentMessageEntity.setDeliveryUpoPdfId(evidence.get().getEvidenceId());
        sentMessageEntity.setDeliveryUpoPdfFileId(addedDocument.getFile().getId());
        sentMessageService.update(sentMessageEntity);
        Map<String, Object> activityContext =
            activityService.getActivityContext(activity.getProcessId(), activity.getActivityId());
        acceptActivity(activity.getProcessId(), activity.getActivityId(), activityContext, actionId);
        return UpoStatus.SUCCESS;
      } else if (upoType.equals(UpoType.DELIVERY) && upoFormat.equals(UpoFormat.XML)) {
        // check if UPO has already been downloaded
        if (sentMessageEntity.getDeliveryUpoXmlId() != null) {
          log.error(UPO_ALREADY_EXISTS);
          taskLog.error(UPO_ALREADY_EXISTS);
          return UpoStatus.ERROR;
        }

        // check if UPO ACC is available
        if (isHybrid && Boolean.FALSE.equals(sentMessageEntity.getEligibleForHEPO())) {
          String errorMessage = MessageFormat.format(
              "H.EPO evidence is not available for message {0} (not a registered domestic hybrid message).",
              sentMessageEntity.getMessageId());
          log.error(errorMessage);
          taskLog.error(errorMessage);
          return UpoStatus.ERROR;
        }
        EvidenceTypeEnum evidenceTypeToDownload = isHybrid ? EvidenceTypeEnum.H_EPO : EvidenceTypeEnum.BP_OX;
        Optional<Evidence> evidence = findEvidence(sentMessageEntity, edorConfig, accessToken, evidenceTypeToDownload);
        if (!evidence.isPresent()) {
          taskLog.debug(UPO_NOT_GENERATED_YET);
          return UpoStatus.PENDING;
        }

        // create document and attach it to process
        WfDocument addedDocument = importUpoDocument(activity, edorConfig, accessToken,
            documentClassIndexForMessageId, executeDocumentClassActions, evidence.get(), upoFormat, documentClass,
            documentClassIndexForEvidenceType);

        sentMessageEntity.setDeliveryUpoXmlId(evidence.get().getEvidenceId());
        sentMessageEntity.setDeliveryUpoXmlFileId(addedDocument.getFile().getId());
        sentMessageService.update(sentMessageEntity);
        Map<String, Object> activityContext =
            activityService.getActivityContext(activity.getProcessId(), activity.getActivityId());
        acceptActivity(activity.getProcessId(), activity.getActivityId(), activityContext, actionId);
        return UpoStatus.SUCCESS;
      } else {
        String message = "Unknown type and format criteria.";
        log.error(message);
        taskLog.error(message);
        return UpoStatus.ERROR;
      }
    } catch (Exception e) {
      log.error(e.getMessage(), e);
      taskLog.error(e.getMessage(), e);
      throw new ProcessingException(getExceptionMessage(e), e);
    }
  }

  /**
   * Downloads the evidence file and archives it under documentClass as "<evidenceId>.<format in
   * lower case>", so an XML evidence becomes "<id>.xml". The optional index names receive the
   * evidence type's value and the evidence's message id; blank names are skipped and an unknown
   * name throws. The document is attached to the activity's process, and class actions run only
   * when executeDocumentClassActions is TRUE.
   */
  private WfDocument importUpoDocument(Activity activity,
      EdorConfig edorConfig,
      String accessToken,
      String documentClassIndexForMessageId,
      Boolean executeDocumentClassActions,
      Evidence evidence,
      UpoFormat upoFormat,
      String documentClass,
      String documentClassIndexForEvidenceType)
      throws IOException, EDeliveryException {
    DocumentClass docClass = documentClassService.getDocumentClass(documentClass);
    List<DocumentClassIndex> documentClassIndexList = documentClassIndexFinder.findByDocumentClass(docClass.getId());
    Map<Long, Object> indexes = new HashMap<>();

    if (StringUtils.isNotBlank(documentClassIndexForEvidenceType)) {
      DocumentClassIndex documentClassIndex =
          findDocumentClassIndex(documentClassIndexForEvidenceType, docClass, documentClassIndexList);
      // A null evidence type would throw here, but findEvidence returns only typed evidences.
      indexes.put(documentClassIndex.getId(), Objects.requireNonNull(evidence.getType()).getValue());
    }
    if (StringUtils.isNotBlank(documentClassIndexForMessageId)) {
      DocumentClassIndex documentClassIndex =
          findDocumentClassIndex(documentClassIndexForMessageId, docClass, documentClassIndexList);
      indexes.put(documentClassIndex.getId(), evidence.getMessageId());
    }

    String filename = MessageFormat.format("{0}.{1}", evidence.getEvidenceId(),
        upoFormat.toString().toLowerCase(Locale.ROOT));
    byte[] fileContent = eDeliveryService.downloadEvidenceFile(edorConfig, accessToken, evidence);
    // try-with-resources closes the in-memory stream once the document is added and attached.
    try (InputStream inputStream = ByteSource.wrap(fileContent).openStream()) {
      DocumentDefinition definition = new DocumentDefinition();
      definition.setDocumentClassId(docClass.getId());
      definition.setFileName(filename);
      definition.setUserName(ADMIN_USERNAME);
      definition.setIndexes(indexes);

      definition.setInputStream(inputStream);
      WfDocument addedDocument = documentService.addDocument(definition);
      documentService.attachDocumentToProcess(
          addedDocument, ADMIN_USERNAME,
          activity.getProcessId(),
          activity.getActivityId());

      if (Boolean.TRUE.equals(executeDocumentClassActions)) {
        documentClassActionService.executeArchiveActions(addedDocument, DocumentEventTypes.NEW_DOCUMENT_IN_ARCHIVE);
      }
      return addedDocument;
    }
  }

  /**
   * Matches by exact, case-sensitive name and returns the first match; no match throws
   * IllegalArgumentException naming both the index and the class.
   */
  private DocumentClassIndex findDocumentClassIndex(String indexName,
      DocumentClass docClass,
      List<DocumentClassIndex> documentClassIndexList) {
    return documentClassIndexList.stream()
        .filter(index -> index.getName().equals(indexName))
        .findFirst()
        .orElseThrow(
            () -> new IllegalArgumentException(
                MessageFormat.format("Could not find index \"{0}\" in document class \"{1}\".",
                    indexName, docClass.getName())));
  }

  /**
   * Lists every evidence of the record's message and returns the first whose type equals the
   * requested one; untyped entries are skipped, an empty Optional means the evidence is not
   * generated yet, and a null evidence list throws.
   */
  private Optional<Evidence> findEvidence(SentMessageEntity sentMessageEntity,
      EdorConfig edorConfig,
      String accessToken,
      EvidenceTypeEnum evidenceTypeToDownload)
      throws EDeliveryException {
    EvidenceWrapper evidences =
        eDeliveryService.getEvidences(edorConfig, accessToken, sentMessageEntity.getMessageId());

    Optional<Evidence> evidence =
        Objects.requireNonNull(evidences.getEvidences()).stream()
            .filter(e -> e.getType() != null)
            .filter(e -> e.getType().equals(evidenceTypeToDownload))
            .findFirst();
    return evidence;
  }

  /**
   * Tries to extract status description from {@link MessageControlData} object.
   */
  private String getStatusDescription(MessageControlData messageControlData) {
    try {
      // Yields the status value alone, or "value: description" when a description is present; a
      // null status throws and the catch below turns it into an empty string.
      String status = Objects.requireNonNull(messageControlData.getStatus()).getValue();
      if (StringUtils.isNotBlank(messageControlData.getStatusDescription())) {
        status = status + ": " + messageControlData.getStatusDescription();
      }
      return status;
    } catch (Exception e) {
      log.error("Could not extract status message", e);
      return "";
    }
  }

  /**
   * Puts value into contextMap converted to the target variable's type, but only when the id is
   * non-blank, the value non-null and the activity has that variable; otherwise nothing happens. A
   * Timestamp going to a DateType variable is first cut to its ISO local date text
   * (year-month-day), dropping the time; a Timestamp for a DateTimeType variable is stored as is;
   * everything else is converted from its toString() text.
   */
  private void setContextMapVariable(Map<String, Object> contextMap,
      Map<String, Variable> activityContextVariableMap, String variableId,
      Object value) {

    if (StringUtils.isNotBlank(variableId) && value != null) {
      Variable variable = activityContextVariableMap.get(variableId);
      if (variable != null) {
        Object valueToSet;
        if (variable.getType() instanceof DateType && value instanceof Timestamp) {
          valueToSet =
              variable.getType().convert(((Timestamp) value).toLocalDateTime().format(DateTimeFormatter.ISO_LOCAL_DATE))
                  .toString();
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
   * Treats the message as failed when any evidence has an error type for its channel: H_DW for
   * hybrid, otherwise A_2, D_2 or E_2. Untyped evidences are ignored and a null evidence list
   * throws.
   */
  private boolean checkIfErrorOccurred(Message message,
      ShippingServiceEnum shippingService) {
    if (shippingService == ShippingServiceEnum.HYBRID) {
      return Objects.requireNonNull(message.getEvidences()).stream()
          .anyMatch(e -> {
            EvidenceTypeEnum type = e.getType();
            return type != null && type.equals(EvidenceTypeEnum.H_DW);
          });
    } else {
      return Objects.requireNonNull(message.getEvidences()).stream()
          .anyMatch(e -> {
            EvidenceTypeEnum type = e.getType();
            if (type != null) {
              return type.equals(EvidenceTypeEnum.A_2) ||
                  type.equals(EvidenceTypeEnum.D_2) ||
                  type.equals(EvidenceTypeEnum.E_2);
            }
            return false;
          });
    }
  }

  /**
   * Archives the message body as a UTF-8 text document named "<messageId>.txt", with indexes
   * filled from messageIndexesAndParams and no description, then runs the class's new-document
   * actions. Metadata and text body are both required; either being null throws
   * NullPointerException.
   */
  private void addTextMessageAsAttachmentToArchive(EdorConfig edorConfig,
      Map<String, String> messageIndexesAndParams,
      Message newMessage,
      DocumentClass messageDocClass,
      List<DocumentClassIndex> indexes)
      throws IOException {
    String filename = Objects.requireNonNull(newMessage.getMessageMetadata()).getMessageId() + ".txt";
    byte[] textBody = Objects.requireNonNull(newMessage.getTextBody()).getBytes(StandardCharsets.UTF_8);

    InputStream inputStream = ByteSource.wrap(textBody).openStream();
    DocumentDefinition attachmentDocumentDefinition = createAttachmentDocumentDefinition(edorConfig, newMessage,
        filename, null, inputStream, messageIndexesAndParams, messageDocClass, indexes);
    WfDocument document = documentService.addDocument(attachmentDocumentDefinition);
    documentClassActionService.executeArchiveActions(document, DocumentEventTypes.NEW_DOCUMENT_IN_ARCHIVE);
  }

  /**
   * Adds one archive document per attachment in list order, running the class's new-document
   * actions after each; a null list adds nothing and the first failure ends the loop.
   */
  private void addAttachmentsToArchive(EdorConfig edorConfig,
      Map<String, String> attachmentIndexesAndParams,
      Message newMessage,
      List<Attachment> attachments,
      DocumentClass documentClass,
      List<DocumentClassIndex> attachmentIndexes)
      throws IOException {

    if (attachments != null) {
      for (Attachment attachment : attachments) {
        DocumentDefinition attachmentDocumentDefinition =
            createAttachmentDocumentDefinition(edorConfig, newMessage, attachment,
                attachmentIndexesAndParams, documentClass, attachmentIndexes);
        WfDocument document = documentService.addDocument(attachmentDocumentDefinition);
        documentClassActionService.executeArchiveActions(document, DocumentEventTypes.NEW_DOCUMENT_IN_ARCHIVE);
      }
    }
  }

  /**
   * Unpacks an Attachment: the file name from its metadata is required, the description from the
   * same metadata is optional, and the base64 content is decoded with the MIME decoder, which
   * skips line breaks in the encoded text, before delegating to the stream overload.
   */
  @NotNull
  private DocumentDefinition createAttachmentDocumentDefinition(EdorConfig edorConfig,
      Message message,
      Attachment attachment,
      Map<String, String> attachmentIndexesAndParams,
      DocumentClass documentClass,
      List<DocumentClassIndex> indexes)
      throws IOException {
    String filename = Objects.requireNonNull(Objects.requireNonNull(attachment.getFile()).getFileMetadata()).getFilename();
    String file = attachment.getFile().getFile();
    String description = null;
    FileMetadata fileMetadata = attachment.getFile().getFileMetadata();
    if (fileMetadata != null) {
      description = fileMetadata.getDescription();
    }

    // Decode base64-encoded file
    byte[] decoded = Base64.getMimeDecoder().decode(file);

    InputStream inputStream = ByteSource.wrap(decoded).openStream();
    return createAttachmentDocumentDefinition(
        edorConfig,
        message,
        filename,
        description,
        inputStream,
        attachmentIndexesAndParams,
        documentClass,
        indexes);
  }

  /**
   * Builds the archive definition for one file. Each entry of attachmentIndexesAndParams maps an
   * index name of documentClass to a key name; the key's value is read from the message
   * (EdorKeysImpl) or the configuration (PcmKeysImpl), sanitized and stored under the index id. An
   * index name missing from the class, or an unknown key, throws IllegalArgumentException.
   */
  @NotNull
  private DocumentDefinition createAttachmentDocumentDefinition(EdorConfig edorConfig,
      Message message,
      String fileName,
      String description,
      InputStream fileInputStream,
      Map<String, String> attachmentIndexesAndParams,
      DocumentClass documentClass,
      List<DocumentClassIndex> indexes) {

    Map<Long, Object> idx = new HashMap<>();
    for (Entry<String, String> entry : attachmentIndexesAndParams.entrySet()) {
      String attachmentIndex = entry.getKey();
      String parameter = entry.getValue();

      EdorKeys<?> keyParameter = findKey(parameter);
      Object keyValue = getValueFromKey(keyParameter, message, edorConfig);
      keyValue = sanitizeKeyValue(keyParameter, keyValue);

      DocumentClassIndex documentClassIndex =
          indexes.stream()
              .filter(i -> i.getName().equals(attachmentIndex))
              .findFirst()
              .orElseThrow(() -> new IllegalArgumentException(
                  String.format("Could not find index \"%s\" in document class \"%s\"",
                      attachmentIndex, documentClass.getName())));

      if (documentClassIndex != null) {
        // DATETIME indexes get the instant as Timestamp text in the JVM's default zone;
        // string-array keys are joined with ';', e.g. {"a","b"} becomes "a;b"; other values, null
        // included, are stored unchanged.
        if (documentClassIndex.getType().equals(IndexType.DATETIME) && keyValue instanceof OffsetDateTime) {
          String timestamp = Timestamp.from(((OffsetDateTime) keyValue).toInstant()).toString();
          idx.put(documentClassIndex.getId(), timestamp);
        } else if (keyParameter.getType().equals(Types.STRING_ARRAY) && keyValue instanceof String[]) {
          idx.put(documentClassIndex.getId(),
              StringUtils.join((String[]) keyValue, ARRAY_VALUES_SEPARATOR));
        } else {
          idx.put(documentClassIndex.getId(), keyValue);
        }
      }
    }

    DocumentDefinition definition = new DocumentDefinition();
    definition.setDocumentClassId(documentClass.getId());
    definition.setFileName(fileName);
    if (description != null) {
      definition.setDescription(description);
    }
    definition.setUserName(ADMIN_USERNAME);
    definition.setIndexes(idx);
    definition.setInputStream(fileInputStream);
    return definition;
  }

  /**
   * Completes the activity with actionName as the executor named by the "Bufor.username" system
   * property. Ownership checks are bypassed but validators still run; a null or empty context map
   * is left out, so no context values are submitted.
   */
  private void acceptActivity(String processId, String activityId, Map<String, Object> activityContextMap,
      String actionName) {
    String executorLogin = SystemProperties.getString("Bufor.username");
    AcceptationDefinition acceptationDefinition = new AcceptationDefinition(processId, activityId, executorLogin,
        actionName);
    acceptationDefinition.setIgnoreValidators(false);
    if (MapUtils.isNotEmpty(activityContextMap)) {
      acceptationDefinition.setContextMap(activityContextMap);
    }
    acceptationDefinition.setIgnoreOwnerShip(true);
    activityService.acceptActivity(acceptationDefinition);
  }

  /**
   * Extracts exception message from the root cause of the associated chain. Ultimately returns value of {@link Throwable#getClass()}
   * parameter, if there is no any message defined in the exceptions chain.
   *
   * @param throwable parent exception
   * @return extracted exception message
   */
  private String getExceptionMessage(Throwable throwable) {
    String message = throwable.getMessage();
    // Stops at the first non-empty message: a RuntimeException without a message caused by an
    // IOException("disk full") yields "disk full", and a chain with no messages at all yields the
    // deepest cause's simple class name.
    while (throwable.getCause() != null && StringUtils.isEmpty(message)) {
      throwable = throwable.getCause();
      message = throwable.getMessage();
    }
    if (StringUtils.isEmpty(message)) {
      message = throwable.getClass().getSimpleName();
    }

    return message;
  }

  /**
   * Maps criteria to the evidence type whose presence counts as success: for hybrid, ACCEPTANCE
   * and NOTICE both need H_PN and RECEIPT needs H_EPO; otherwise ACCEPTANCE needs A_1, NOTICE D_1
   * and RECEIPT E_1. Any other criteria value throws IllegalStateException, and a null evidence
   * list throws NullPointerException.
   */
  private boolean checkIfSuccessCriteriaMet(Message message,
      SuccessCriteria successCriteria,
      ShippingServiceEnum shippingService,
      org.apache.log4j.Logger taskLog) {
    if (shippingService == ShippingServiceEnum.HYBRID) {
      switch (successCriteria) {
        case ACCEPTANCE:
        case NOTICE:
          return Objects.requireNonNull(message.getEvidences()).stream()
              .anyMatch(e -> e.getType() != null && e.getType().equals(EvidenceTypeEnum.H_PN));
        case RECEIPT:
          return Objects.requireNonNull(message.getEvidences()).stream()
              .anyMatch(e -> e.getType() != null && e.getType().equals(EvidenceTypeEnum.H_EPO));
        default:
          throw new IllegalStateException("Unexpected value: " + successCriteria);
      }
    } else {
      switch (successCriteria) {
        case ACCEPTANCE:
          return Objects.requireNonNull(message.getEvidences()).stream()
              .anyMatch(e -> e.getType() != null && e.getType().equals(EvidenceTypeEnum.A_1));
        case NOTICE:
          return Objects.requireNonNull(message.getEvidences()).stream()
              .anyMatch(e -> e.getType() != null && e.getType().equals(EvidenceTypeEnum.D_1));
        case RECEIPT:
          return Objects.requireNonNull(message.getEvidences()).stream()
              .anyMatch(e -> e.getType() != null && e.getType().equals(EvidenceTypeEnum.E_1));
        default:
          throw new IllegalStateException("Unexpected value: " + successCriteria);
      }
    }
  }

  /**
   * Collects ids of messages newer than readFromDate across all pages, then downloads them under
   * the same skip, retry and completeness rules as downloadSelectedMessages.
   */
  @Override
  public DownloadedMessagesDto downloadNewMessages(EdorConfig edorConfig, String accessToken,
      OffsetDateTime readFromDate) throws EDeliveryException {
    List<String> messageIds = getNewMessageIds(edorConfig, accessToken, readFromDate);
    log.info("Found " + messageIds.size() + " new messages.");
    return downloadSelectedMessages(edorConfig, accessToken, messageIds);
  }

  /**
   * Downloads full messages for the given ids and sorts each id into one of three outcomes. Ids
   * already saved locally are skipped; download errors and messages still without a timestamp
   * after the redownload pass go to failedMessageIds; the rest are returned. Messages still
   * lacking a receipt date after the retries are returned anyway, since only a missing timestamp
   * removes a message.
   */
  @Override
  public DownloadedMessagesDto downloadSelectedMessages(EdorConfig edorConfig,
      String accessToken,
      List<String> messageIds) {

    Set<String> alreadyProcessedMessages = messageService.findAlreadyProcessedMessages(messageIds);
    List<String> messageIdsToDownload = new ArrayList<>();
    List<String> failedMessageIds = new ArrayList<>();
    List<String> skippedMessageIds = new ArrayList<>();

    for (String messageId : messageIds) {
      if (alreadyProcessedMessages.contains(messageId)) {
        log.debug(MessageFormat.format("Skipping message with id=\"{0}\". Reason: already processed", messageId));
        skippedMessageIds.add(messageId);
        continue;
      }
      messageIdsToDownload.add(messageId);
    }

    List<Message> downloadedMessages = downloadMessages(edorConfig, accessToken, messageIdsToDownload, failedMessageIds);
    // This pass can sleep up to 62 seconds in total when some downloaded messages have no receipt
    // date.
    downloadedMessages = redownloadMessagesWithIncompleteData(edorConfig, accessToken, downloadedMessages);

    // Runs after redownloading so that refreshed messages are judged on their new metadata.
    removeIncompleteMessages(downloadedMessages, failedMessageIds);

    return DownloadedMessagesDto.builder()
        .messages(downloadedMessages)
        .failedMessageIds(failedMessageIds)
        .skippedMessageIds(skippedMessageIds)
        .build();

  }

  /**
   * Fetches each id separately, so a failing id is recorded in failedMessageIds without stopping
   * the others. Only EDeliveryException is caught; any other exception ends the whole download. A
   * null result adds nothing and the id is neither failed nor returned.
   */
  private List<Message> downloadMessages(EdorConfig config, String token, List<String> messageIds,
      List<String> failedMessageIds) {
    List<Message> result = new ArrayList<>();
    for (String messageId : messageIds) {
      try {
        log.debug(MessageFormat.format("Downloading message with id=\"{0}\"", messageId));
        List<Message> downloaded = eDeliveryService.getMessageWithAttachments(config, token, messageId);
        if (downloaded != null) {
          result.addAll(downloaded);
        }
      } catch (EDeliveryException e) {
        log.error(MessageFormat.format("Error occurred during downloading message with id=\"{0}\"", messageId), e);
        failedMessageIds.add(messageId);
      }
    }
    return result;
  }

  /**
   * Removes in place, through the iterator, every message without a timestamp and records its id
   * as failed; a message with no metadata at all throws NullPointerException at the id lookup.
   */
  private void removeIncompleteMessages(List<Message> messages, List<String> failedIds) {
    for (Iterator<Message> iterator = messages.iterator(); iterator.hasNext(); ) {
      Message message = iterator.next();
      if (!isMessageProcessed(message)) {
        String messageId = Objects.requireNonNull(message.getMessageMetadata()).getMessageId();
        log.error(MessageFormat
            .format("Message with id=\"{0}\" has not been fully processed by the e-Delivery system yet.", messageId));
        failedIds.add(messageId);
        iterator.remove();
      }
    }
  }

  /**
   * Flattens all fetched pages and keeps ids of messages whose timestamp is strictly after
   * readFromDate; entries without metadata, timestamp or id are dropped, and duplicate ids
   * collapse to their first occurrence in page order.
   */
  @Override
  public List<String> getNewMessageIds(EdorConfig edorConfig,
      String accessToken,
      OffsetDateTime readFromDate)
      throws EDeliveryException {
    log.debug(MessageFormat.format("Downloading new messages from date {0}.", readFromDate));

    List<MessagesWrapper> allMessages = fetchAllNewMessages(edorConfig, accessToken, readFromDate);

    return allMessages.stream()
        .flatMap(wrapper -> wrapper.getMessages().stream())
        .map(Message::getMessageMetadata)
        .filter(metadata -> metadata != null && metadata.getTimestamp() != null
            && metadata.getTimestamp().isAfter(readFromDate))
        .map(MessageMetadata::getMessageId)
        .filter(Objects::nonNull)
        .distinct()
        .collect(Collectors.toList());
  }

  /**
   * Pages through new messages 100 at a time. The first page comes from the offset-free call;
   * further pages are requested while the reported total exceeds the next offset and the last
   * message of the latest page is still newer than readFromDate. Example: a total of 250 with
   * recent messages fetches offsets 100 and 200, then stops at 300; a last timestamp at or before
   * readFromDate stops earlier.
   */
  private List<MessagesWrapper> fetchAllNewMessages(EdorConfig config, String token,
      OffsetDateTime readFromDate) throws EDeliveryException {

    final int PAGE_SIZE = 100;

    List<MessagesWrapper> allMessages = new ArrayList<>();

    MessagesWrapper firstPage = eDeliveryService.getNewMessages(config, token);
    allMessages.add(firstPage);

    // An empty first page ends paging whatever the total says, and is still returned in the list.
    if (firstPage.getMessages().isEmpty()) {
      log.info("No messages in inbox.");
      return allMessages;
    }

    int offset = PAGE_SIZE;
    Integer total = firstPage.getTotal();
    Message lastMessage = getLastMessage(firstPage);
    OffsetDateTime lastTimestamp = getTimestamp(lastMessage);

    while (shouldFetchMore(total, offset, readFromDate, lastTimestamp)) {
      MessagesWrapper nextPage = eDeliveryService.getNewMessages(config, token, offset);
      allMessages.add(nextPage);

      // The total is re-read from each page, so a shrinking inbox shortens the loop.
      total = nextPage.getTotal();
      lastMessage = getLastMessage(nextPage);
      lastTimestamp = getTimestamp(lastMessage);
      offset += PAGE_SIZE;
    }

    return allMessages;
  }

  private Message getLastMessage(MessagesWrapper wrapper) {
    List<Message> messages = wrapper.getMessages();
    return messages.isEmpty() ? null : messages.get(messages.size() - 1);
  }

  private OffsetDateTime getTimestamp(Message message) {
    return message != null && message.getMessageMetadata() != null
        ? message.getMessageMetadata().getTimestamp()
        : null;
  }

  /**
   * Both conditions must hold; an unknown total, or a last message without timestamp (including an
   * empty page), stops paging.
   */
  private boolean shouldFetchMore(Integer total, int offset, OffsetDateTime readFrom,
      OffsetDateTime lastTimestamp) {
    boolean morePages = total != null && total > offset;
    boolean olderMessages = lastTimestamp != null && readFrom.isBefore(lastTimestamp);
    return morePages && olderMessages;
  }

  /**
   * Returns the list unchanged when every message has a receipt date; otherwise redownloads only
   * those without one and returns the complete messages first, then the refreshed ones, so the
   * original order is not kept.
   */
  private List<Message> redownloadMessagesWithIncompleteData(EdorConfig config, String token, List<Message> messages) {
    if (messages.stream().allMatch(this::isMessageMetadataComplete)) {
      return messages;
    }

    Map<Boolean, List<Message>> partitionedMessages = messages.stream()
        .collect(Collectors.partitioningBy(this::isMessageMetadataComplete));
    List<Message> complete = partitionedMessages.get(true);
    List<Message> incomplete = partitionedMessages.get(false);

    log.info(MessageFormat.format(
        "Incomplete data found in {0} out of {1} messages. Redownloading selected messages...", incomplete.size(),
        messages.size()));

    List<Message> redownloaded = redownloadWithRetries(config, token, incomplete);
    return Stream.concat(complete.stream(), redownloaded.stream()).collect(Collectors.toList());
  }

  /**
   * Runs up to five rounds, each preceded by a sleep of 2^retry seconds: 2, 4, 8, 16 and 32, at
   * most 62 seconds in all. Each round refetches only messages still lacking a receipt date, keeps
   * the old copy when a refetch fails, and stops early once all have one. Messages never completed
   * are still returned, and after the fifth round their ids are logged as a warning.
   */
  private List<Message> redownloadWithRetries(EdorConfig config, String token, List<Message> incompleteMessages) {
    final int MAX_RETRIES = 5;
    final long INITIAL_WAIT_SECONDS = 2;

    for (int retry = 1; retry <= MAX_RETRIES; retry++) {

      try {
        TimeUnit.SECONDS.sleep((long) Math.pow(INITIAL_WAIT_SECONDS, retry));
      } catch (InterruptedException e) {
        log.error(e.getMessage(), e);
        // Restores the interrupt flag and carries on with the round instead of aborting; with the
        // flag set, later sleeps throw at once and take this same path.
        Thread.currentThread().interrupt();
      }

      log.debug(MessageFormat.format("Retry #{0}", retry));

      incompleteMessages = incompleteMessages.stream()
          .map(message -> isMessageMetadataComplete(message)
              ? message
              : redownloadSingleMessage(config, token, message))
          .filter(Objects::nonNull)
          .collect(Collectors.toList());

      boolean allDataAcquired = incompleteMessages.stream()
          .allMatch(this::isMessageMetadataComplete);
      if (allDataAcquired) {
        log.debug("All required data has been successfully acquired. Continuing with the execution...");
        break;
      }

      if (retry == MAX_RETRIES) {
        log.warn("Could not retrieve receipt dates for the following messages: " +
            incompleteMessages.stream()
                .filter(message -> !isMessageMetadataComplete(message))
                .map(message -> Objects.requireNonNull(message.getMessageMetadata()).getMessageId())
                .collect(Collectors.toList()));
      }
    }

    return incompleteMessages;
  }

  /**
   * Refetches one message by its metadata id and takes the first returned entry; any failure,
   * including an empty result, is logged and the old copy is returned, so the next round can try
   * again.
   */
  private Message redownloadSingleMessage(EdorConfig config, String token, Message message) {
    try {
      String messageId = Objects.requireNonNull(message.getMessageMetadata()).getMessageId();
      log.info(MessageFormat.format("Redownloading message with id=\"{0}\"", messageId));
      return eDeliveryService.getMessageWithAttachments(config, token, messageId).get(0);
    } catch (Exception e) {
      String messageId = message.getMessageMetadata() != null ? message.getMessageMetadata().getMessageId() : null;
      log.error(MessageFormat.format("Error redownloading message with id=\"{0}\"", messageId), e);
      return message;
    }
  }

  /**
   * Gathers every page of unopened messages, drops nulls, duplicates, entries without control data
   * or message type and entries of type EVIDENCE, then removes messages whose header is already
   * stored.
   */
  @Override
  public List<Message> downloadUnopenedMessages(EdorConfig config, String token) throws EDeliveryException {
    List<MessagesWrapper> allMessagePages = fetchAllUnopenedMessages(config, token);

    List<Message> allMessages = allMessagePages.stream()
        .flatMap(wrapper -> wrapper.getMessages().stream())
        .filter(Objects::nonNull)
        .distinct()
        .filter(msg -> {
          MessageControlData controlData = msg.getMessageControlData();
          return controlData != null && controlData.getMessageType() != null &&
              ObjectUtils.notEqual(controlData.getMessageType(), MessageTypeEnum.EVIDENCE);
        })
        .collect(Collectors.toList());

    return filterAlreadyProcessedMessages(allMessages);
  }

  /**
   * Uses the same 100-per-page paging as fetchAllNewMessages, but is limited only by the reported
   * total, with no date cut-off.
   */
  private List<MessagesWrapper> fetchAllUnopenedMessages(EdorConfig config, String token)
      throws EDeliveryException {
    final int PAGE_SIZE = 100;
    List<MessagesWrapper> allMessages = new ArrayList<>();

    MessagesWrapper firstPage = eDeliveryService.getUnopenedMessages(config, token);
    allMessages.add(firstPage);

    if (firstPage.getMessages().isEmpty()) {
      log.info("No messages in inbox.");
      return allMessages;
    }

    int offset = PAGE_SIZE;
    Integer total = firstPage.getTotal();

    while (total != null && total > offset) {
      MessagesWrapper nextPage = eDeliveryService.getUnopenedMessages(config, token, offset);
      allMessages.add(nextPage);

      total = nextPage.getTotal();
      offset += PAGE_SIZE;
    }

    return allMessages;
  }

  /**
   * Looks up all ids in one call and keeps the messages whose id is not among the
   * already-downloaded headers; each message must have metadata, or NullPointerException is
   * thrown.
   */
  private List<Message> filterAlreadyProcessedMessages(List<Message> messages) {
    List<String> messageIds = messages.stream()
        .map(msg -> Objects.requireNonNull(msg.getMessageMetadata()).getMessageId())
        .collect(Collectors.toList());
    Set<String> alreadyProcessed = messageHeaderService.findAlreadyDownloadedMessages(messageIds);

    return messages.stream()
        .filter(msg -> !alreadyProcessed.contains(Objects.requireNonNull(msg.getMessageMetadata()).getMessageId()))
        .collect(Collectors.toList());
  }

  /**
   * Starts a workflow process for a message header: finds the package of the process definition,
   * builds process variables from the configured key mapping, creates the process as the admin
   * user and then stores the header with the new process id. Because storing comes after creation,
   * a failed creation leaves no header record; a missing package becomes a ProcessingException
   * naming the definition id.
   */
  @Override
  public void processMessageHeader(EdorConfig edorConfig,
      String processDefId,
      Map<String, String> variableIdsParametersMap,
      Message messageHeader)
      throws ProcessingException {

    try {
      ProcessBuilderDefinition definition = new ProcessBuilderDefinition();
      org.enhydra.shark.xpdl.elements.Package pack =
          XpdlPackageManager.getInstance().getPackageByProcessDefinitionId(processDefId);
      if (pack == null) {
        throw new ProcessingException(
            MessageFormat.format("Could not find package for processDefId=\"{0}\".", processDefId));
      }

      definition.setPackageId(pack.getId());
      definition.setCreator(ADMIN_USERNAME);
      definition.setProcessDefId(processDefId);

      Map<String, Object> variables = createMapOfVariables(edorConfig, variableIdsParametersMap, messageHeader);
      definition.setVariables(variables);

      String processId = processService.createProcess(definition);
      messageHeaderService.save(messageHeader, processId, edorConfig);
    } catch (Exception e) {
      ProcessingException processingException = new ProcessingException(getExceptionMessage(e), e);
      log.error(e.getMessage(), e);
      throw processingException;
    }
  }

  /**
   * Resolves each configured key into a process variable value; OffsetDateTime values become
   * Timestamp objects rather than text as in archive indexes, subject and body have ';' replaced,
   * and every other value, null included, passes through.
   */
  private Map<String, Object> createMapOfVariables(EdorConfig edorConfig,
      Map<String, String> variableIdsParametersMap,
      Message message) {

    Map<String, Object> processVariables = new HashMap<>();
    for (Entry<String, String> entry : variableIdsParametersMap.entrySet()) {
      String variableId = entry.getKey();
      String parameter = entry.getValue();

      EdorKeys<?> keyParameter = findKey(parameter);
      Object keyValue = getValueFromKey(keyParameter, message, edorConfig);
      keyValue = sanitizeKeyValue(keyParameter, keyValue);
      if (keyValue instanceof OffsetDateTime) {
        keyValue = Timestamp.from(((OffsetDateTime) keyValue).toInstant());
      }
      processVariables.put(variableId, keyValue);
    }
    return processVariables;
  }

  /**
   * Looks the name up among message keys first and configuration keys second, so a name defined in
   * both resolves to the message key; an unknown name throws IllegalArgumentException.
   */
  private EdorKeys<?> findKey(String key) {
    EdorKeys<?> keyParameter = EdorKeysImpl.getByKey(key);
    if (keyParameter == null) {
      keyParameter = PcmKeysImpl.getByKey(key);
    }
    if (keyParameter == null) {
      throw new IllegalArgumentException("Could not find key \"" + key + "\".");
    }
    return keyParameter;
  }

  /**
   * Message keys read from the message and configuration keys from the EdorConfig; any other
   * EdorKeys implementation is rejected.
   */
  private Object getValueFromKey(EdorKeys<?> keyParameter, Message message, EdorConfig edorConfig) {
    if (keyParameter instanceof EdorKeysImpl) {
      return ((EdorKeysImpl) keyParameter).getValue(message);
    } else if (keyParameter instanceof PcmKeysImpl) {
      return ((PcmKeysImpl) keyParameter).getValue(edorConfig);
    } else {
      throw new IllegalArgumentException("Unknown key type: " + keyParameter.getClass());
    }
  }

  /**
   * Complete here means a receipt date is present; this drives the redownload retries, not the
   * final removal.
   */
  private boolean isMessageMetadataComplete(Message message) {
    return message.getMessageMetadata() != null
        && message.getMessageMetadata().getReceiptDate() != null;
  }

  /**
   * Processed here means the message has a timestamp; messages failing this are moved to the
   * failed list after download.
   */
  private boolean isMessageProcessed(Message message) {
    return message.getMessageMetadata() != null
        && message.getMessageMetadata().getTimestamp() != null;
  }

  /**
   * Fills in the receipt date of a stored received message. A message unknown locally or gone from
   * the server takes the error action; one that already has a date takes the success action at
   * once; a server copy still without a date returns PENDING. Otherwise the date goes to the
   * listed document indexes, the database row and the output variable, and the success action
   * runs. When no configuration is found, ERROR is returned without accepting the activity.
   */
  @Override
  public MessageReceiptDateUpdateResult updateMessageReceiptDate(
      String messageId,
      String receiptDateVariableId,
      Map<String, String> documentClassIndexMap,
      String successActionName,
      String errorActionName,
      Activity activity,
      org.apache.log4j.Logger taskLog) throws ProcessingException {
    try {
      taskLog.info("Processing message: " + messageId);
      Optional<MessageEntity> message = messageService.findByMessageId(messageId);
      if (!message.isPresent()) {
        taskLog.error(MessageFormat.format("Message \"{0}\" was not found in database. Executing error action...",
            messageId));
        acceptActivity(activity.getProcessId(), activity.getActivityId(), new HashMap<>(), errorActionName);
        return MessageReceiptDateUpdateResult.ERROR;
      }

      MessageEntity messageEntity = message.get();
      if (messageEntity.getReceiptDate() != null) {
        taskLog.error(MessageFormat
            .format("Message \"{0}\" already contains receipt date. Executing success action...", messageId));
        acceptActivity(activity.getProcessId(), activity.getActivityId(), new HashMap<>(), successActionName);
        return MessageReceiptDateUpdateResult.SUCCESS;
      }

      EdorConfig config = findConfigurationForMessage(messageEntity, taskLog);
      if (config == null) {
        taskLog.error(MessageFormat.format("No configuration found for message \"{0}\"", messageId));
        return MessageReceiptDateUpdateResult.ERROR;
      }

      String accessToken = eDeliveryService.getAccessToken(config);
      List<Message> messages = eDeliveryService.getMessage(config, accessToken, messageId);
      if (CollectionUtils.isEmpty(messages)) {
        taskLog.error(
            MessageFormat.format("Message \"{0}\" no longer exists on the server. Executing error action...", messageId));
        acceptActivity(activity.getProcessId(), activity.getActivityId(), new HashMap<>(), errorActionName);
        return MessageReceiptDateUpdateResult.ERROR;
      }

      Message downloadedMessage = messages.get(0);
      if (downloadedMessage.getMessageMetadata() == null
          || downloadedMessage.getMessageMetadata().getReceiptDate() == null) {
        taskLog.info(MessageFormat.format("Receipt date has not been generated yet for message \"{0}\"", messageId));
        return MessageReceiptDateUpdateResult.PENDING;
      }

      OffsetDateTime receiptDate = downloadedMessage.getMessageMetadata().getReceiptDate();
      taskLog.info(MessageFormat.format("Found receipt date for message \"{0}\": {1}", messageId, receiptDate));

      // Keys are document class names and values are index names; every document of that class in
      // the process gets the same date.
      for (Entry<String, String> entry : documentClassIndexMap.entrySet()) {
        String documentClass = entry.getKey();
        String indexName = entry.getValue();
        updateDocumentIndex(activity, documentClass, indexName, receiptDate, taskLog);
      }

      // The row is saved after the index updates, so if one of them throws, the row gets no date
      // and the next poll tries again.
      messageEntity.setReceiptDate(offsetDateTimeToTimestamp(receiptDate));
      messageService.save(messageEntity);

      Map<String, Variable> activityContextVariablesMap = getActivityContextVariableMap(activity);
      Map<String, Object> contextMap = new HashMap<>();
      setContextMapVariable(contextMap, activityContextVariablesMap, receiptDateVariableId,
          offsetDateTimeToTimestamp(receiptDate));
      acceptActivity(activity.getProcessId(), activity.getActivityId(), contextMap, successActionName);
      taskLog.info("Successfully processed receipt date for message: " + messageId);

      return MessageReceiptDateUpdateResult.SUCCESS;
    } catch (Exception e) {
      // Unlike the other entry points, the top-level message is used as is, and nothing is logged
      // here.
      throw new ProcessingException("Error updating message receipt date: " + e.getMessage(), e);
    }
  }

  /**
   * Sets indexName on every document of the named class attached to the activity's process,
   * converting the date through formatValueForIndexType. Documents lacking the index are skipped
   * with a warning, and finding no documents of the class is logged, not an error. Unknown class
   * or index names and update failures become ProcessingException.
   */
  private void updateDocumentIndex(Activity activity,
                                   String documentClassName,
                                   String indexName,
                                   OffsetDateTime receiptDate,
                                   org.apache.log4j.Logger taskLog) throws ProcessingException {
    try {
      DocumentClass docClass = documentClassService.getDocumentClass(documentClassName);
      List<DocumentClassIndex> documentClassIndexList = documentClassIndexFinder.findByDocumentClass(docClass.getId());
      DocumentClassIndex documentClassIndex = findDocumentClassIndex(indexName, docClass, documentClassIndexList);

      List<WfDocument> documentsFromProcess =
          documentFinder.getDocumentsFromProcess(
              activity.getProcessId(),
              new String[]{"documentClass"});

      List<WfDocument> documentsOfClass = documentsFromProcess.stream()
          .filter(doc -> doc.getDocumentClassId().equals(docClass.getId()))
          .collect(Collectors.toList());

      if (documentsOfClass.isEmpty()) {
        taskLog.info(MessageFormat.format("No documents found in process {0} for class {1}",
            activity.getProcessId(), documentClassName));
        return;
      }

      int updatedCount = 0;
      for (WfDocument document : documentsOfClass) {
        IndexInfo indexInfo = document.getIndexById(documentClassIndex.getId());
        if (indexInfo == null) {
          taskLog.warn(MessageFormat.format("Index {0} not found in document Id {1}", indexName, document.getId()));
          continue;
        }

        Object formattedValue = formatValueForIndexType(documentClassIndex, receiptDate);
        indexInfo.setValue(formattedValue);
        documentService.updateDocument(document);

        updatedCount++;
        taskLog.info(MessageFormat.format(
            "Updated document index: Class={0}, Index={1}, Value={2}, DocumentId={3}",
            documentClassName, indexName, formattedValue, document.getId()));
      }

      taskLog.info(MessageFormat.format("Updated {0} document(s) of class {1}", updatedCount, documentClassName));
    } catch (Exception e) {
      throw new ProcessingException("Error updating document index: " + e.getMessage(), e);
    }
  }

  /**
   * Uses the stored PCM config id when present. Without it, every configuration is read and the
   * first whose delivery address occurs as a substring of the stored recipients text is chosen; a
   * null address never matches, and configurations that fail to load are logged and skipped.
   * Returns null when neither path finds one.
   */
  private EdorConfig findConfigurationForMessage(MessageEntity messageEntity,
                                                 org.apache.log4j.Logger taskLog) throws IOException {
    if (StringUtils.isNotBlank(messageEntity.getPcmConfigId())) {
      return configurationService.readConfigurationFromPCM(messageEntity.getPcmConfigId());
    }

    if (StringUtils.isNotBlank(messageEntity.getRecipientsEDeliveryAddresses())) {
      taskLog.info(MessageFormat
          .format("No pcm_config_id found, trying fallback search for message \"{0}\"",
              messageEntity.getMessageId()));
      // fallback - iterating all configuration records
      List<String> configIds = configurationService.getAllConfigurationIds();
      for (String configId : configIds) {
        try {
          EdorConfig config = configurationService.readConfigurationFromPCM(configId);
          if (config != null
              && StringUtils.contains(messageEntity.getRecipientsEDeliveryAddresses(), config.getEDeliveryAddress())) {
            taskLog.info("Found matching config by address: " + configId);
            return config;
          }
        } catch (Exception e) {
          // continue searching
          taskLog.error("Error reading config " + configId + ": " + e.getMessage());
        }
      }
    }
    return null;
  }

  /**
   * Converts a value for an archive index: an OffsetDateTime becomes Timestamp text when the index
   * is DATETIME, any String[] becomes a ';'-joined string, other values pass unchanged, and a null
   * index yields null.
   */
  private Object formatValueForIndexType(DocumentClassIndex documentClassIndex, Object value) {
    if (documentClassIndex != null) {
      if (documentClassIndex.getType().equals(IndexType.DATETIME)
          && value instanceof OffsetDateTime) {
        return Timestamp.from(((OffsetDateTime) value).toInstant()).toString();
      } else if (value instanceof String[]) {
        return StringUtils.join((String[]) value, ARRAY_VALUES_SEPARATOR);
      } else {
        return value;
      }
    } else {
      return null;
    }
  }
  /**
   * Keeps the instant only; the original offset is not stored in the Timestamp.
   */
  private Timestamp offsetDateTimeToTimestamp(OffsetDateTime value) {
    return Timestamp.from(value.toInstant());
  }
  
  /**
   * Only for the subject and text-body keys, and only for String values, every ';' becomes '|', so
   * "a;b" becomes "a|b" and free text never contains the array separator; all other values are
   * returned unchanged.
   */
  private Object sanitizeKeyValue(EdorKeys<?> keyParameter, Object keyValue) {
    if (EdorKeysImpl.SUBJECT.getKey().equals(keyParameter.getKey())
        || EdorKeysImpl.TEXT_BODY.getKey().equals(keyParameter.getKey())) {
      if (keyValue instanceof String) {
        return ((String) keyValue).replace(ARRAY_VALUES_SEPARATOR, "|");
      }
    }
    return keyValue;
  }
  
}
