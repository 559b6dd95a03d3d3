/*
 * Runs a scheduled import of electronic-delivery messages. For each configuration id it reads the
 * configuration, gets an access token, works out the date to read from, downloads new messages and
 * passes each one to the processing service. It counts processed, skipped and failed messages for
 * each configuration. The run can be skipped as a whole by a daily time window or a working-day
 * check, and both are tested before any configuration is read. The import log is read and written
 * with the delivery address, system type and system name. It stores the newest processed message
 * time, so a later run set to LAST_PROCESSED_MESSAGE_DATE resumes from that point. Each
 * configuration yields a short summary and a JSON detailed summary for the task log, and a running
 * total that becomes the return value.
 */
package com.valdador.plugin.plusedoreczenia.scheduledtasks;

import com.google.gson.Gson;
import com.talrarex.util.FreeDaysHelper;
import com.valdador.plugin.plusedoreczenia.Categories;
import com.valdador.plugin.plusedoreczenia.db.service.MessageService;
import com.valdador.plugin.plusedoreczenia.db.service.MessagesImportLogService;
import com.valdador.plugin.plusedoreczenia.dto.Message;
import com.valdador.plugin.plusedoreczenia.pluginconfigurationmanager.dto.EdorConfig;
import com.valdador.plugin.plusedoreczenia.pluginconfigurationmanager.service.ConfigurationService;
import com.valdador.plugin.plusedoreczenia.scheduledtasks.dto.DownloadedMessagesDto;
import com.valdador.plugin.plusedoreczenia.scheduledtasks.dto.ProcessingResultDto;
import com.valdador.plugin.plusedoreczenia.scheduledtasks.dto.summary.DownloadingSummaryDto;
import com.valdador.plugin.plusedoreczenia.scheduledtasks.dto.summary.ProcessingSummaryDto;
import com.valdador.plugin.plusedoreczenia.scheduledtasks.dto.summary.SummaryDto;
import com.valdador.plugin.plusedoreczenia.scheduledtasks.internal.ImportSummary;
import com.valdador.plugin.plusedoreczenia.service.EDeliveryService;
import com.valdador.plugin.plusedoreczenia.service.ProcessingException;
import com.valdador.plugin.plusedoreczenia.service.ProcessingService;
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
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Registered as a scheduled task: definition declares the parameters and execute performs one run
 * with their values bound.
 */
@ScheduledTask
@ScheduledTaskScript("dist/plusedoreczenia/scheduledtasks/ImportMessagesFromEdor/pwe_dynamic_form.js")
public class ImportMessagesFromEdor {

    private static final Logger log = LoggerFactory.getLogger(ImportMessagesFromEdor.class);
    /**
     * Sentinel value of readFromDate, matched by exact equals in parseReadFromDate; any other
     * value is parsed as a day-month-year date.
     */
    private static final String LAST_PROCESSED_MESSAGE_DATE = "LAST_PROCESSED_MESSAGE_DATE";
    private static final String CURRENT_DATE = "CURRENT_DATE";
    /**
     * The single H lets both one- and two-digit hours parse, as in "7:05" or "17:05", but minutes
     * must have two digits, so "7:5" fails and falls back to the default bound.
     */
    private static final DateTimeFormatter IMPORT_TIMES_FORMATTER = DateTimeFormatter.ofPattern("H:mm");
    /**
     * Used only when readFromDate is LAST_PROCESSED_MESSAGE_DATE and the import log has no date
     * yet.
     */
    private static final int DEFAULT_LOOKUP_DAYS = 30;
    /**
     * Separates the short summaries of all configurations in the single line logged at the end of
     * a run.
     */
    private static final String GLOBAL_SUMMARY_DELIMITER = ". ";

    /**
     * SimpleDateFormat parses in the JVM default time zone and is lenient by default, so an
     * out-of-range day rolls over into the next month instead of failing.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Serialises the nested summary objects into the JSON shown after "Details:" in the task log.
     */
    private final Gson gson = new Gson();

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
                .id("plusedoreczenia.scheduledtasks.ImportMessagesFromEdor")
                .name("plusedoreczenia.scheduledtasks.ImportMessagesFromEdor.name")
                .description("plusedoreczenia.scheduledtasks.ImportMessagesFromEdor.desc")
                .category(Categories.PLUS_E_DORECZENIA)
                .parameter()
                    .id("pcmConfigIds")
                    .name("plusedoreczenia.scheduledtasks.ImportMessagesFromEdor.param.pcmConfigIds.name")
                    .description("plusedoreczenia.scheduledtasks.ImportMessagesFromEdor.param.pcmConfigIds.desc")
                    .type(Types.STRING_ARRAY)
                    .create()
                .parameter()
                    .id("readFromDate")
                    .name("plusedoreczenia.scheduledtasks.ImportMessagesFromEdor.param.readFromDate.name")
                    .description("plusedoreczenia.scheduledtasks.ImportMessagesFromEdor.param.readFromDate.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("attachmentsDocumentClass")
                    .name("plusedoreczenia.scheduledtasks.ImportMessagesFromEdor.param.attachmentsDocumentClass.name")
                    .description("plusedoreczenia.scheduledtasks.ImportMessagesFromEdor.param.attachmentsDocumentClass.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("attachmentsDocumentClassIndex")
                    .name("plusedoreczenia.scheduledtasks.ImportMessagesFromEdor.param.attachmentsDocumentClassIndex.name")
                    .type(Types.STRING_ARRAY)
                    .create()
                .parameter()
                    .id("attachmentsDocumentClassParameter")
                    .name("plusedoreczenia.scheduledtasks.ImportMessagesFromEdor.param.attachmentsDocumentClassParameter.name")
                    .type(Types.STRING_ARRAY)
                    .create()
                .parameter()
                    .id("generateFileWithMessage")
                    .name("plusedoreczenia.scheduledtasks.ImportMessagesFromEdor.param.generateFileWithMessage.name")
                    .description("plusedoreczenia.scheduledtasks.ImportMessagesFromEdor.param.generateFileWithMessage.desc")
                    .type(Types.BOOLEAN)
                    .defaultValue(true)
                    .create()
                .parameter()
                    .id("messageDocumentClass")
                    .name("plusedoreczenia.scheduledtasks.ImportMessagesFromEdor.param.messageDocumentClass.name")
                    .description("plusedoreczenia.scheduledtasks.ImportMessagesFromEdor.param.messageDocumentClass.desc")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter()
                    .id("messageDocumentClassIndex")
                    .name("plusedoreczenia.scheduledtasks.ImportMessagesFromEdor.param.messageDocumentClassIndex.name")
                    .type(Types.STRING_ARRAY)
                    .optional()
                    .create()
                .parameter()
                    .id("messageDocumentClassParameter")
                    .name("plusedoreczenia.scheduledtasks.ImportMessagesFromEdor.param.messageDocumentClassParameter.name")
                    .type(Types.STRING_ARRAY)
                    .optional()
                    .create()
                .parameter()
                    .id("orderOfAddingDocuments")
                    .name("plusedoreczenia.scheduledtasks.ImportMessagesFromEdor.param.orderOfAddingDocuments.name")
                    .description("plusedoreczenia.scheduledtasks.ImportMessagesFromEdor.param.orderOfAddingDocuments.desc")
                    .type(Types.STRING)
                    .defaultValue(DocumentsOrder.ATTACHMENTS_FIRST.name())
                    .create()
                .parameter()
                    .id("importOnlyOnWorkingDays")
                    .name("plusedoreczenia.scheduledtasks.ImportMessagesFromEdor.param.importOnlyOnWorkingDays.name")
                    .description("plusedoreczenia.scheduledtasks.ImportMessagesFromEdor.param.importOnlyOnWorkingDays.desc")
                    .type(Types.BOOLEAN)
                    .defaultValue(false)
                    .create()
                .parameter()
                    .id("importStartTime")
                    .name("plusedoreczenia.scheduledtasks.ImportMessagesFromEdor.param.importStartTime.name")
                    .description("plusedoreczenia.scheduledtasks.ImportMessagesFromEdor.param.importStartTime.desc")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter()
                    .id("importEndTime")
                    .name("plusedoreczenia.scheduledtasks.ImportMessagesFromEdor.param.importEndTime.name")
                    .description("plusedoreczenia.scheduledtasks.ImportMessagesFromEdor.param.importEndTime.desc")
                    .type(Types.STRING)
                    .optional()
                    .create();
    }

    @SneakyThrows
    public String execute(@Param String[] pcmConfigIds,
                          @Param String readFromDate,
                          @Param String attachmentsDocumentClass,
                          @PairedParam(key = "attachmentsDocumentClassIndex", value = "attachmentsDocumentClassParameter") Map<String, String> attachmentIndexesAndParams,
                          @Param Boolean generateFileWithMessage,
                          @Param String messageDocumentClass,
                          @PairedParam(key = "messageDocumentClassIndex", value = "messageDocumentClassParameter") Map<String, String> messageIndexesAndParams,
                          @Param String orderOfAddingDocuments,
                          @Param Boolean importOnlyOnWorkingDays,
                          @Param String importStartTime,
                          @Param String importEndTime,
                          org.apache.log4j.Logger taskLog) {
        try {
            // One timestamp is shared by the time-window and working-day checks, so both judge the
            // same instant.
            long currentTimeEpoch = new Date().getTime();

            // The window is checked only when at least one bound is set; a blank side becomes the
            // start or end of the day in isTimeInRange.
            if (StringUtils.isNotBlank(importStartTime) || StringUtils.isNotBlank(importEndTime)) {
                boolean currentTimeInRange = isTimeInRange(currentTimeEpoch, importStartTime, importEndTime);
                if (!currentTimeInRange) {
                    taskLog.info("Current time is outside the defined range.");
                    return "Execution omitted - outside time range";
                }
            }
            // Boolean.TRUE.equals treats a null parameter as false, so the free-day check runs
            // only when the flag is explicitly true.
            if (Boolean.TRUE.equals(importOnlyOnWorkingDays) && FreeDaysHelper.isFreeDay(currentTimeEpoch, true, true)) {
                taskLog.info("Today is recognized as a non-business day.");
                return "Execution omitted - non-business day";
            }

            List<String> globalSummary = new ArrayList<>();
            ImportSummary totalImportSummary = new ImportSummary();

            // Configurations are handled one after another. An exception outside per-message
            // processing (reading the configuration, the token, the download) leaves the loop
            // through the catch below. Import logs already saved for earlier configurations stay
            // in place. A null pcmConfigIds array throws NullPointerException here.
            for (String configId : pcmConfigIds) {
                taskLog.debug(MessageFormat.format("########## {0} ##########", configId));
                taskLog.info(MessageFormat.format("Downloading messages for config=\"{0}\".", configId));

                EdorConfig edorConfig = configService.readConfigurationFromPCM(configId);
                String accessToken = eDeliveryService.getAccessToken(edorConfig);
                // Null when nothing has been logged for this address, type and name;
                // parseReadFromDate treats that as a first run.
                Instant lastProcessedMessageTime = messagesImportLogService.getLastProcessedMessageDate(edorConfig.getEDeliveryAddress(), edorConfig.getSystemType(), edorConfig.getSystemName());
                OffsetDateTime readFrom = parseReadFromDate(lastProcessedMessageTime, readFromDate);
                DownloadedMessagesDto downloadedMessages = processingService.downloadNewMessages(edorConfig, accessToken, readFrom);
                // A new result holder for each configuration, so the counts and failed ids never
                // mix between configurations.
                ProcessingResultDto processingResult = new ProcessingResultDto();

                // processMessage records success or failure in processingResult, so one failing
                // message does not stop the others.
                for (Message message : downloadedMessages.getMessages()) {
                    processMessage(edorConfig, attachmentsDocumentClass, attachmentIndexesAndParams, generateFileWithMessage, messageDocumentClass, messageIndexesAndParams, orderOfAddingDocuments, processingResult, message, taskLog);
                }

                // Download failures and processing failures are added together, while skipped
                // messages are not counted; for example, 2 failed downloads plus 1 failed
                // processing gives 3.
                int failedMessagesCount = downloadedMessages.getFailedMessageIds().size() + processingResult.getFailedMessageIds().size();
                ImportSummary importSummary = new ImportSummary(processingResult.getProcessedMessages().size(), downloadedMessages.getSkippedMessageIds().size(), failedMessagesCount);
                // In MessageFormat, '{' and '}' are quoted literal braces, giving text like
                // Summary for config "X": { ... } around the counts.
                String shortSummary = MessageFormat.format("Summary for config \"{0}\": '{' {1} '}'", edorConfig.getConfigId(), importSummary.toResultMessage());
                Timestamp latestMessageTimestamp = getLatestMessageTimestamp(processingResult);

                // the import log is advanced only when every message of this config succeeded
                if (failedMessagesCount == 0 && latestMessageTimestamp != null) {
                    // A null timestamp, as when nothing was processed, also leaves the log
                    // unchanged. The stored value is the newest processed message time, not the
                    // run time, and the short summary is saved with it.
                    messagesImportLogService.save(edorConfig.getSystemType().toString(), latestMessageTimestamp, edorConfig.getEDeliveryAddress(), edorConfig.getSystemName(), shortSummary);
                }

                taskLog.info(shortSummary);
                // The detailed summary adds the skipped and failed message ids that the short
                // summary only counts.
                taskLog.info("Details: " + createDetailedSummary(configId, downloadedMessages, processingResult));
                globalSummary.add(shortSummary);
                totalImportSummary.add(importSummary);

                taskLog.debug(MessageFormat.format("########## {0} ##########", configId));
            }

            taskLog.info(String.join(GLOBAL_SUMMARY_DELIMITER, globalSummary));
            // The totals are the per-configuration summaries added together.
            return totalImportSummary.toResultMessage();
        } catch (Exception e) {
            // The error goes to both the application log and the task log, and the rethrow lets
            // the scheduler see the run as failed.
            log.error(e.getMessage(), e);
            taskLog.error(e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Adds the message to the processed list on success, or its id to the failed list on
     * ProcessingException. Other exceptions are not caught and end the whole run, for example the
     * IllegalArgumentException from valueOf for an unknown order name, or a NullPointerException
     * when that name is null.
     */
    private void processMessage(EdorConfig edorConfig, String attachmentsDocumentClass, Map<String, String> attachmentIndexesAndParams, Boolean generateFileWithMessage, String messageDocumentClass, Map<String, String> messageIndexesAndParams, String orderOfAddingDocuments, ProcessingResultDto processingResult, Message message, org.apache.log4j.Logger taskLog) {
        try {
            processingService.processMessage(edorConfig, attachmentsDocumentClass, attachmentIndexesAndParams, generateFileWithMessage, messageDocumentClass, messageIndexesAndParams, DocumentsOrder.valueOf(orderOfAddingDocuments), message);
            // Message metadata must be non-null here and in the catch below, because
            // requireNonNull throws NullPointerException otherwise.
            taskLog.debug(MessageFormat.format("Processed message with id=\"{0}\"", Objects.requireNonNull(message.getMessageMetadata()).getMessageId()));
            processingResult.getProcessedMessages().add(message);
        } catch (ProcessingException e) {
            String messageId = Objects.requireNonNull(message.getMessageMetadata()).getMessageId();
            taskLog.error(MessageFormat.format("Could not process message with id=\"{0}\"", messageId));
            taskLog.error(e.getMessage());
            log.error(e.getMessage(), e);
            processingResult.getFailedMessageIds().add(messageId);
        }
    }

    /**
     * Picks the processed message with the greatest metadata timestamp, skipping messages that
     * have no metadata. Returns null when no message was processed or none has metadata. For
     * example, with messages at 10:00Z and 12:00Z it returns a Timestamp for 12:00Z.
     */
    @Nullable
    private Timestamp getLatestMessageTimestamp(ProcessingResultDto processingResult) {
        Timestamp latestMessageTimestamp = null;
        List<Message> processedMessages = processingResult.getProcessedMessages();

        if (!processedMessages.isEmpty()) {
            Optional<Message> latestMessage = processedMessages.stream()
                    .filter(message -> message.getMessageMetadata() != null)
                    .max(Comparator.comparing(
                            message -> message.getMessageMetadata().getTimestamp(),
                            Comparator.nullsLast(Comparator.naturalOrder())));

            if (latestMessage.isPresent()) {
                OffsetDateTime latestMessageTimestampDate = Objects.requireNonNull(latestMessage.get().getMessageMetadata()).getTimestamp();
                // Conversion goes through the Instant, so the offset does not matter: 12:00+02:00
                // and 10:00Z give the same Timestamp.
                latestMessageTimestamp = latestMessageTimestampDate != null ? Timestamp.from(latestMessageTimestampDate.toInstant()) : null;
            }
        }
        return latestMessageTimestamp;
    }

    /**
     * Three modes: resume from the logged instant, start of today in UTC, or an explicit
     * day-month-year date. A null readFromDate throws NullPointerException at the first equals,
     * and text that does not match the date pattern throws ParseException.
     */
    private OffsetDateTime parseReadFromDate(Instant lastProcessedMessageTime, String readFromDate) throws ParseException {
        final OffsetDateTime from;

        if (readFromDate.equals(LAST_PROCESSED_MESSAGE_DATE)) {
            boolean firstTimeExecution = lastProcessedMessageTime == null;

            if (firstTimeExecution) {
                // OffsetDateTime.now() uses the system default zone and keeps the current time of
                // day, so the lookup starts exactly 30 days before this moment.
                from = OffsetDateTime.now().minusDays(DEFAULT_LOOKUP_DAYS);
            } else {
                // Keeps the exact instant of the last processed message; only its representation
                // is moved to UTC.
                from = lastProcessedMessageTime.atOffset(ZoneOffset.UTC);
            }
        } else if (readFromDate.equals(CURRENT_DATE)) {
            // This is midnight of the UTC date, which can be a day off from the local date shortly
            // before or after local midnight.
            from = LocalDate.now(ZoneOffset.UTC)
                    .atStartOfDay()
                    .atOffset(ZoneOffset.UTC);
        } else {
            // The date is parsed as local midnight in the JVM zone and then expressed in UTC. In a
            // zone at +01:00, for example, midnight becomes 23:00 UTC of the previous day.
            from = dateFormat.parse(readFromDate).toInstant().atOffset(ZoneOffset.UTC);
        }

        return from;
    }

    /**
     * Builds the nested per-configuration summary. The id lists are passed to the builders as they
     * are, and their sizes are read again here for the counts.
     */
    private String createDetailedSummary(String configId, DownloadedMessagesDto downloadedMessages, ProcessingResultDto processingResult) {
        SummaryDto summaryDto = SummaryDto.builder()
                .config(configId)
                .downloading(DownloadingSummaryDto.builder()
                        .downloaded(downloadedMessages.getMessages().size())
                        .skipped(downloadedMessages.getSkippedMessageIds().size())
                        .skippedIds(downloadedMessages.getSkippedMessageIds())
                        .failed(downloadedMessages.getFailedMessageIds().size())
                        .failedIds(downloadedMessages.getFailedMessageIds())
                        .build())
                .processing(ProcessingSummaryDto.builder()
                        .processed(processingResult.getProcessedMessages().size())
                        .failed(processingResult.getFailedMessageIds().size())
                        .failedIds(processingResult.getFailedMessageIds())
                        .build())
                .build();

        return gson.toJson(summaryDto);
    }

    /**
     * Converts the epoch to a time of day in the system default zone. Both bounds are inclusive.
     * With 22:00 to 6:00 the else branch accepts 23:00 and 5:00 but rejects 12:00. With only a
     * start of 8:00 set, the window runs from 8:00 to the end of the day. When start equals end,
     * the else branch accepts every time.
     */
    private boolean isTimeInRange(long epochTime, String startTime, String endTime) {
        LocalTime currentTime = Instant.ofEpochMilli(epochTime)
                .atZone(ZoneId.systemDefault())
                .toLocalTime();
        LocalTime startLocalTime = parseTimeOrSetDefault(startTime, LocalTime.MIN);
        LocalTime endLocalTime = parseTimeOrSetDefault(endTime, LocalTime.MAX);

        if (startLocalTime.isBefore(endLocalTime)) {
            return (currentTime.equals(startLocalTime) || currentTime.isAfter(startLocalTime)) &&
                    (currentTime.equals(endLocalTime) || currentTime.isBefore(endLocalTime));
        } else {
            // range wraps past midnight
            return currentTime.equals(startLocalTime) || currentTime.isAfter(startLocalTime) ||
                    currentTime.equals(endLocalTime) || currentTime.isBefore(endLocalTime);
        }
    }

    /**
     * A blank value gives the default. A value that fails to parse, such as "8.30" or "25:00", is
     * logged and also gives the default, so a bad bound widens the window to that end of the day
     * instead of stopping the task.
     */
    private LocalTime parseTimeOrSetDefault(String time, LocalTime defaultValue) {
        LocalTime localTime;
        if (StringUtils.isBlank(time)) {
            localTime = defaultValue;
        } else {
            try {
                localTime = LocalTime.parse(time, IMPORT_TIMES_FORMATTER);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                localTime = defaultValue;
            }
        }
        return localTime;
    }
}
