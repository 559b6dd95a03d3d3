/*
 * Runs a scheduled import of e-delivery messages for each configuration id given. For each id it
 * loads the configuration, works out a start time, fetches new messages and drops the ones already
 * processed or REJECTED. The remaining messages go to ProcessingService one at a time, and each
 * outcome is recorded in a fresh ProcessingResultDto. When no message for that config failed and
 * at least one processed message has a create time, the latest create time is saved to the import
 * log under the same address and system type that are read at the start. With
 * LAST_PROCESSED_MESSAGE_DATE, later runs resume from that saved time.
 */
package com.valdador.plugin.plusedoreczeniaasseco.scheduledtasks;

import com.valdador.plugin.plusedoreczeniaasseco.Categories;
import com.valdador.plugin.plusedoreczeniaasseco.db.service.MessageService;
import com.valdador.plugin.plusedoreczeniaasseco.db.service.MessagesImportLogService;
import com.valdador.plugin.plusedoreczeniaasseco.dto.ConsignmentRes;
import com.valdador.plugin.plusedoreczeniaasseco.dto.StateEnum;
import com.valdador.plugin.plusedoreczeniaasseco.pluginconfigurationmanager.dto.EdorConfig;
import com.valdador.plugin.plusedoreczeniaasseco.pluginconfigurationmanager.service.ConfigurationService;
import com.valdador.plugin.plusedoreczeniaasseco.scheduledtasks.dto.ProcessingResultDto;
import com.valdador.plugin.plusedoreczeniaasseco.service.EDeliveryService;
import com.valdador.plugin.plusedoreczeniaasseco.service.ProcessingException;
import com.valdador.plugin.plusedoreczeniaasseco.service.ProcessingService;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTaskScript;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.PairedParam;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
@ScheduledTaskScript("dist/plusedoreczeniaasseco/scheduledtasks/ImportMessages/pwe_dynamic_form.js")
public class ImportMessages {

    private static final Logger log = LoggerFactory.getLogger(ImportMessages.class);
    /**
     * Sentinel value for readFromDate: instead of parsing a date, resume from the logged
     * last-processed time.
     */
    private static final String LAST_PROCESSED_MESSAGE_DATE = "LAST_PROCESSED_MESSAGE_DATE";
    /**
     * Days to look back when LAST_PROCESSED_MESSAGE_DATE is requested but the log has no entry yet
     * for this address and system type.
     */
    private static final int DEFAULT_LOOKUP_DAYS = 30;
    /**
     * Joins the per-config summaries into the single string that execute returns.
     */
    private static final String GLOBAL_SUMMARY_DELIMITER = ". ";

    /**
     * Pattern is two-digit day, two-digit month, four-digit year, separated by hyphens. It parses
     * in the JVM default time zone and keeps the default lenient mode, so an out-of-range day such
     * as 31 in February rolls over into March instead of failing.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

    @Autowired
    private EDeliveryService eDeliveryService;

    @Autowired
    private MessageService messageService;

    @Autowired
    private MessagesImportLogService messagesImportLogService;

    @Autowired
    private ProcessingService processingService;

    @Autowired
    private ConfigurationService configService;

    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder
                .id("plusedoreczeniaasseco.scheduledtasks.ImportMessages")
                .name("plusedoreczeniaasseco.scheduledtasks.ImportMessages.name")
                .description("plusedoreczeniaasseco.scheduledtasks.ImportMessages.desc")
                .category(Categories.PLUS_E_DORECZENIA_ASSECO)
                .parameter()
                .id("pcmConfigIds")
                .name("plusedoreczeniaasseco.scheduledtasks.ImportMessages.param.pcmConfigIds.name")
                .description("plusedoreczeniaasseco.scheduledtasks.ImportMessages.param.pcmConfigIds.desc")
                .type(Types.STRING_ARRAY).create()
                .parameter()
                .id("readFromDate")
                .name("plusedoreczeniaasseco.scheduledtasks.ImportMessages.param.readFromDate.name")
                .description("plusedoreczeniaasseco.scheduledtasks.ImportMessages.param.readFromDate.desc")
                .type(Types.STRING).create()
                .parameter()
                .id("attachmentsDocumentClass")
                .name("plusedoreczeniaasseco.scheduledtasks.ImportMessages.param.attachmentsDocumentClass.name")
                .description("plusedoreczeniaasseco.scheduledtasks.ImportMessages.param.attachmentsDocumentClass.desc")
                .type(Types.STRING).create()
                .parameter()
                .id("attachmentsDocumentClassIndex")
                .name("plusedoreczeniaasseco.scheduledtasks.ImportMessages.param.attachmentsDocumentClassIndex.name")
                .type(Types.STRING_ARRAY).create()
                .parameter()
                .id("attachmentsDocumentClassParameter")
                .name("plusedoreczeniaasseco.scheduledtasks.ImportMessages.param.attachmentsDocumentClassParameter.name")
                .type(Types.STRING_ARRAY).create()
                .parameter()
                .id("messageDocumentClass")
                .name("plusedoreczeniaasseco.scheduledtasks.ImportMessages.param.messageDocumentClass.name")
                .description("plusedoreczeniaasseco.scheduledtasks.ImportMessages.param.messageDocumentClass.desc")
                .type(Types.STRING).optional().create()
                .parameter()
                .id("messageDocumentClassIndex")
                .name("plusedoreczeniaasseco.scheduledtasks.ImportMessages.param.messageDocumentClassIndex.name")
                .type(Types.STRING_ARRAY).optional().create()
                .parameter()
                .id("messageDocumentClassParameter")
                .name("plusedoreczeniaasseco.scheduledtasks.ImportMessages.param.messageDocumentClassParameter.name")
                .type(Types.STRING_ARRAY).optional().create()
                .parameter()
                .id("orderOfAddingDocuments")
                .name("plusedoreczeniaasseco.scheduledtasks.ImportMessages.param.orderOfAddingDocuments.name")
                .description("plusedoreczeniaasseco.scheduledtasks.ImportMessages.param.orderOfAddingDocuments.desc")
                .type(Types.STRING)
                .defaultValue(DocumentsOrder.MESSAGE_FILE_FIRST.name()).create();
    }

    @SneakyThrows
    public String execute(@Param String[] pcmConfigIds,
                          @Param String readFromDate,
                          @Param String attachmentsDocumentClass,
                          @PairedParam(key = "attachmentsDocumentClassIndex", value = "attachmentsDocumentClassParameter")
                          Map<String, String> attachmentIndexesAndParams,
                          @Param String messageDocumentClass,
                          @PairedParam(key = "messageDocumentClassIndex", value = "messageDocumentClassParameter")
                          Map<String, String> messageIndexesAndParams,
                          @Param String orderOfAddingDocuments,
                          org.apache.log4j.Logger taskLog) {
        try {
            List<String> globalSummary = new ArrayList<>();

            // Configs are handled one after another. An exception in any of them aborts the rest,
            // but import-log entries already saved for earlier configs stay.
            for (String configId : pcmConfigIds) {
                taskLog.debug(MessageFormat.format("########## {0} ##########", configId));
                taskLog.info(MessageFormat.format("Downloading messages for config=\"{0}\".", configId));

                EdorConfig edorConfig = configService.readConfigurationFromPCM(configId);
                Instant lastProcessedMessageTime = messagesImportLogService.getLastProcessedMessageDate(edorConfig.getEDeliveryAddress(), edorConfig.getSystemType());
                // The result of the import-log lookup is used only when readFromDate is the
                // LAST_PROCESSED_MESSAGE_DATE sentinel. Otherwise the given date wins.
                OffsetDateTime readFrom = parseReadFromDate(lastProcessedMessageTime, readFromDate);

                List<ConsignmentRes> newMessages = eDeliveryService.getNewMessages(edorConfig, readFrom);

                // A new result object per config, so the Processed and Failed counts in each
                // summary cover only that config.
                ProcessingResultDto processingResult = new ProcessingResultDto();
                // Checks every fetched id in a single call rather than one call per message. The
                // set it returns drives the skip decisions below.
                Set<String> alreadyProcessedMessages = messageService.findAlreadyProcessedMessages(newMessages
                        .stream()
                        .map(ConsignmentRes::getMessageId)
                        .toList());

                List<ConsignmentRes> filteredMessages = new ArrayList<>();

                // The already-processed test runs first, so a REJECTED message that was also
                // processed is logged as already processed. Skipped messages of both kinds are
                // collected but do not appear in the summary counts.
                for (ConsignmentRes message : newMessages) {
                    String messageId = message.getMessageId();
                    if (alreadyProcessedMessages.contains(messageId)) {
                        processingResult.getSkippedMessages().add(messageId);
                        taskLog.info(MessageFormat.format("Skipping already processed message with ID: {0}", messageId));
                    } else if (StateEnum.REJECTED.equals(message.getState())) {
                        processingResult.getSkippedMessages().add(messageId);
                        taskLog.info(MessageFormat.format("Message with ID: {0} was skipped because of the REJECTED status", messageId));
                    } else {
                        filteredMessages.add(message);
                    }
                }

                // processMessage only catches ProcessingException, so a failing message is counted
                // and the loop continues. Any other exception, such as IllegalArgumentException
                // from an unknown orderOfAddingDocuments, ends the whole run. Because that name is
                // only converted per message, a bad value goes unnoticed when nothing is left
                // after filtering.
                for (ConsignmentRes message : filteredMessages) {
                    processMessage(
                            edorConfig,
                            attachmentsDocumentClass,
                            attachmentIndexesAndParams,
                            messageDocumentClass,
                            messageIndexesAndParams,
                            orderOfAddingDocuments,
                            processingResult,
                            message,
                            taskLog
                    );
                }

                int failedMessagesCount = processingResult.getFailedMessageIds().size();

                // The quoted braces are literal in MessageFormat. For config A with 3 processed
                // and 0 failed, this gives: Summary for config "A": { Processed: 3, Failed: 0 }.
                // Counts use locale number formatting, so large values may get grouping
                // separators.
                String summary = MessageFormat.format("Summary for config \"{0}\": '{' Processed: {1}, Failed: {2} '}'",
                        edorConfig.getConfigId(),
                        processingResult.getProcessedMessages().size(),
                        failedMessagesCount);

                Timestamp latestMessageTimestamp = getLatestMessageTimestamp(processingResult);

                // The log is advanced only after a run with no failures, so the next
                // LAST_PROCESSED_MESSAGE_DATE run does not start after a message that failed. A
                // null timestamp, meaning nothing processed or no create times, also leaves the
                // log as it is.
                if (failedMessagesCount == 0 && latestMessageTimestamp != null) {
                    messagesImportLogService.save(
                            edorConfig.getSystemType().toString(),
                            latestMessageTimestamp,
                            edorConfig.getEDeliveryAddress(), summary);
                }

                globalSummary.add(summary);
                taskLog.debug(MessageFormat.format("########## {0} ##########", configId));
            }

            // For two configs this gives the first summary, then a period and a space, then the
            // second summary.
            return String.join(GLOBAL_SUMMARY_DELIMITER, globalSummary);

        } catch (Exception e) {
            log.error(e.getMessage(), e);
            taskLog.error(e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Adds to the shared result on both paths: the whole message on success, because
     * getLatestMessageTimestamp later needs its create time, and only the id on failure.
     */
    private void processMessage(
            EdorConfig edorConfig,
            String attachmentsDocumentClass,
            Map<String, String> attachmentIndexesAndParams,
            String messageDocumentClass,
            Map<String, String> messageIndexesAndParams,
            String orderOfAddingDocuments,
            ProcessingResultDto processingResultDto,
            ConsignmentRes message,
            org.apache.log4j.Logger taskLog
    ) {
        try {
            processingService.processMessage(
                    edorConfig,
                    attachmentsDocumentClass,
                    attachmentIndexesAndParams,
                    messageDocumentClass,
                    messageIndexesAndParams,
                    DocumentsOrder.valueOf(orderOfAddingDocuments),
                    message);

            taskLog.debug(MessageFormat.format("Processed message with id=\"{0}\"", message.getMessageId()));
            processingResultDto.getProcessedMessages().add(message);
        } catch (ProcessingException e) {
            String messageId = message.getMessageId();
            taskLog.error(MessageFormat.format("Could not process message with id=\"{0}\"", messageId));
            taskLog.error(e.getMessage());
            log.error(e.getMessage(), e);
            processingResultDto.getFailedMessageIds().add(messageId);
        }
    }


    /**
     * Returns the create time of the processed message with the latest create time, or null when
     * nothing was processed or no processed message has a create time. Messages with a null create
     * time are removed before max. OffsetDateTime's natural order compares instants first.
     * Example: 10:00Z, 12:00+01:00 (which is 11:00Z) and a null give 12:00+01:00, stored as a
     * Timestamp for the instant 11:00Z.
     */
    private Timestamp getLatestMessageTimestamp(ProcessingResultDto processingResultDto) {
        Timestamp latestMessageTimestamp = null;
        List<ConsignmentRes> processedMessages = processingResultDto.getProcessedMessages();

        if (!processedMessages.isEmpty()) {
            Optional<ConsignmentRes> latestMessage = processedMessages
                    .stream()
                    .filter(message -> message.getCreateTime() != null)
                    .max(Comparator.comparing(ConsignmentRes::getCreateTime, Comparator.nullsLast(Comparator.naturalOrder())));

            if (latestMessage.isPresent()) {
                ConsignmentRes msg = latestMessage.get();
                OffsetDateTime latestMessageTimestampDate = msg.getCreateTime();
                latestMessageTimestamp = latestMessageTimestampDate != null ? Timestamp.from(latestMessageTimestampDate.toInstant()) : null;
            }
        }

        return latestMessageTimestamp;
    }

    /**
     * readFromDate must not be null, since a null value throws NullPointerException on the equals
     * call. Any string other than the sentinel must match the date pattern, otherwise
     * ParseException is thrown and aborts the whole run through execute.
     */
    private OffsetDateTime parseReadFromDate(Instant lastProcessedMessageTime, String readFromDate) throws ParseException {
        OffsetDateTime from;
        if (readFromDate.equals(LAST_PROCESSED_MESSAGE_DATE)) {
            // Continue from the last processed message, or look back a fixed number of days on the first run
            boolean firstTimeExecution = lastProcessedMessageTime == null;

            if (firstTimeExecution) {
                // Uses the system default offset. For example, a run at noon goes back exactly 30
                // days to noon on that earlier day.
                from = OffsetDateTime.now().minusDays(DEFAULT_LOOKUP_DAYS);
            } else {
                from = lastProcessedMessageTime.atOffset(ZoneOffset.UTC);
            }
        } else {
            // The date is parsed as midnight in the JVM default zone and then shown at UTC offset.
            // On a host at UTC+2, for example, the start becomes 22:00 UTC of the previous day.
            from = dateFormat.parse(readFromDate).toInstant().atOffset(ZoneOffset.UTC);
        }
        return from;
    }

}
