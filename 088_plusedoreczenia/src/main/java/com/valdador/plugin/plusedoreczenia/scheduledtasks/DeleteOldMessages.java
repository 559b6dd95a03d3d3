/*
 * Defines a scheduled task that deletes e-delivery messages older than a retention period for one
 * or more configurations and records the deleted IDs. execute checks the configuration IDs and the
 * day count and computes a single UTC cutoff for the run. For each configuration it reads the
 * settings, gets an access token, fetches the messages older than the cutoff and keeps the IDs of
 * non-stub messages. deleteMessagesInBatches sends those IDs in groups of at most 50 and stores
 * the IDs that come back in the delete response through DeletedMessageService. It returns counts
 * per configuration, which execute adds into the summary it returns.
 */
package com.valdador.plugin.plusedoreczenia.scheduledtasks;

import com.valdador.plugin.plusedoreczenia.Categories;
import com.valdador.plugin.plusedoreczenia.db.service.DeletedMessageService;
import com.valdador.plugin.plusedoreczenia.dto.MassageOperationResponseSingleWrapper;
import com.valdador.plugin.plusedoreczenia.dto.Message;
import com.valdador.plugin.plusedoreczenia.dto.MessageMetadata;
import com.valdador.plugin.plusedoreczenia.dto.MessageTypeEnum;
import com.valdador.plugin.plusedoreczenia.pluginconfigurationmanager.dto.EdorConfig;
import com.valdador.plugin.plusedoreczenia.pluginconfigurationmanager.service.ConfigurationService;
import com.valdador.plugin.plusedoreczenia.scheduledtasks.internal.DeletionResult;
import com.valdador.plugin.plusedoreczenia.service.EDeliveryException;
import com.valdador.plugin.plusedoreczenia.service.EDeliveryService;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTaskScript;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
@ScheduledTaskScript("dist/plusedoreczenia/scheduledtasks/DeleteOldMessages/pwe_dynamic_form.js")
public class DeleteOldMessages {

    private static final Logger log = LoggerFactory.getLogger(DeleteOldMessages.class);
    /**
     * Lowest accepted retention: a daysToKeep that is null or 6 or less is rejected before any
     * service is called.
     */
    private static final int MIN_DAYS_TO_KEEP = 7;
    /**
     * Upper limit on IDs per delete request; for example, 120 IDs are sent as batches of 50, 50
     * and 20.
     */
    private static final int DELETE_BATCH_MAX_SIZE = 50;

    @Autowired
    private EDeliveryService eDeliveryService;
    @Autowired
    private ConfigurationService configService;

    @Autowired
    private DeletedMessageService deletedMessageService;

    @Define
    public void definition(ScheduledTaskDefinitionBuilder scheduledTaskDefinitionBuilder) {
        scheduledTaskDefinitionBuilder
                .id("plusedoreczenia.scheduledtasks.DeleteOldMessages")
                .name("plusedoreczenia.scheduledtasks.DeleteOldMessages.name")
                .description("plusedoreczenia.scheduledtasks.DeleteOldMessages.desc")
                .category(Categories.PLUS_E_DORECZENIA)
                .parameter()
                    .id("pcmConfigIds")
                    .name("plusedoreczenia.scheduledtasks.DeleteOldMessages.param.pcmConfigIds.name")
                    .description("plusedoreczenia.scheduledtasks.DeleteOldMessages.param.pcmConfigIds.desc")
                    .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                    .id("daysToKeep")
                    .name("plusedoreczenia.scheduledtasks.DeleteOldMessages.param.daysToKeep.name")
                    .description("plusedoreczenia.scheduledtasks.DeleteOldMessages.param.daysToKeep.desc")
                    .type(Types.INTEGER)
                .create();
    }

    /**
     * Invalid input is reported by returning the error text rather than by throwing. Only
     * exceptions that get past the per-configuration handler are wrapped in AcceptanceException.
     */
    public String execute(@Param String[] pcmConfigIds,
                         @Param Integer daysToKeep,
                         org.apache.log4j.Logger taskLog) throws Exception {
        try {
            // ArrayUtils.isEmpty treats both a null array and an array of length zero as empty.
            if (ArrayUtils.isEmpty(pcmConfigIds)) {
                String error = "No configuration IDs provided";
                taskLog.error(error);
                return error;
            }

            if (daysToKeep == null || daysToKeep < MIN_DAYS_TO_KEEP) {
                String error = MessageFormat.format(
                        "Invalid daysToKeep parameter. Must be at least {0} days.", MIN_DAYS_TO_KEEP);
                taskLog.error(error);
                return error;
            }

            // Computed once, before the loop, so every configuration uses the same cutoff. For
            // example, daysToKeep 30 on a run at noon UTC gives noon UTC thirty days earlier.
            OffsetDateTime cutoffDate = OffsetDateTime.now(ZoneOffset.UTC).minusDays(daysToKeep);
            taskLog.info(MessageFormat.format("Deleting messages older than {0}", cutoffDate));

            int totalDeleted = 0;
            int totalFailed = 0;

            for (String configId : pcmConfigIds) {
                taskLog.info(MessageFormat.format("Processing config=\"{0}\"", configId));

                // Each configuration has its own handler, so a failure while reading its settings,
                // getting a token or deleting ends only that configuration. Such failures are
                // logged but add nothing to totalFailed.
                try {
                    EdorConfig edorConfig = configService.readConfigurationFromPCM(configId);
                    String accessToken = eDeliveryService.getAccessToken(edorConfig);

                    List<Message> messages;
                    // A fetch failure skips the configuration with a logged error before any
                    // deletion is tried.
                    try {
                        messages = eDeliveryService.getMessagesOlderThanDate(edorConfig, accessToken, cutoffDate);
                    } catch (EDeliveryException e) {
                        String error = MessageFormat.format("Error fetching messages for config \"{0}\": {1}",
                                configId, e.getMessage());
                        taskLog.error(error, e);
                        log.error(MessageFormat.format("Error fetching messages for config \"{0}\"", configId), e);
                        continue;
                    }

                    List<String> messageIds = extractMessageIds(messages);
                    // If no usable IDs remain, for example because every message was a stub, the
                    // configuration is skipped and the delete service is not called.
                    if (CollectionUtils.isEmpty(messageIds)) {
                        taskLog.info(MessageFormat.format(
                                "No messages to delete for config \"{0}\"", configId));
                        continue;
                    }

                    taskLog.info(MessageFormat.format(
                            "Found {0} messages to delete for config \"{1}\"",
                            messageIds.size(), configId));

                    DeletionResult deletionResult = deleteMessagesInBatches(
                            edorConfig, accessToken, messageIds, taskLog);

                    String configSummary = MessageFormat.format(
                            "Config \"{0}\": Deleted: {1}, Failed: {2}",
                            configId, deletionResult.getDeletedCount(), deletionResult.getFailedCount());
                    taskLog.info(configSummary);

                    totalDeleted += deletionResult.getDeletedCount();
                    totalFailed += deletionResult.getFailedCount();

                } catch (Exception e) {
                    String errorMessage = MessageFormat.format(
                            "Error processing config \"{0}\": {1}", configId, e.getMessage());
                    taskLog.error(errorMessage, e);
                    log.error(errorMessage, e);
                }
            }

            String finalSummary = MessageFormat.format("Deleted: {0}, Failed: {1}.", totalDeleted, totalFailed);
            taskLog.info(finalSummary);
            return finalSummary;
        } catch (Exception e) {
            // Anything that reaches this handler is logged to both logs and wrapped in
            // AcceptanceException, so callers get that type instead of the original one.
            log.error(e.getMessage(), e);
            taskLog.error(e.getMessage(), e);
            throw new AcceptanceException(e);
        }
    }

    /**
     * Null or empty input gives a new empty list. Messages with no control data, of type STUB,
     * with no metadata or with no message ID are dropped. Order and duplicates are kept: for
     * example, normal A, stub B and a normal message with a null ID give [A].
     */
    private List<String> extractMessageIds(List<Message> messages) {
        if (CollectionUtils.isEmpty(messages)){
            return new ArrayList<>();
        }
        return messages.stream()
            .filter(m-> m.getMessageControlData()!=null && !(m.getMessageControlData().getMessageType() == MessageTypeEnum.STUB))
            .map(Message::getMessageMetadata)
            .filter(Objects::nonNull)
            .map(MessageMetadata::getMessageId)
            .filter(Objects::nonNull)
            .collect(Collectors.toList());
    }

    /**
     * Returns the deleted and failed counts summed over all batches; a failed batch does not stop
     * the batches after it.
     */
    private DeletionResult deleteMessagesInBatches(EdorConfig edorConfig, String accessToken,
                                                   List<String> messageIds, org.apache.log4j.Logger taskLog) {
        int deleted = 0;
        int failed = 0;

        // endIndex is capped at the list size, so the last batch can be shorter than
        // DELETE_BATCH_MAX_SIZE.
        for (int i = 0; i < messageIds.size(); i += DELETE_BATCH_MAX_SIZE) {
            int endIndex = Math.min(i + DELETE_BATCH_MAX_SIZE, messageIds.size());
            String[] batch = messageIds.subList(i, endIndex).toArray(new String[0]);

            try {
                List<MassageOperationResponseSingleWrapper> deleteResults = eDeliveryService.deleteMessages(
                        edorConfig, accessToken, batch);

                // Extract IDs of successfully deleted messages from the response
                Set<String> deletedMessageIds = deleteResults.stream()
                        .map(MassageOperationResponseSingleWrapper::getMessageId)
                        .filter(Objects::nonNull)
                        .collect(Collectors.toSet());

                // One timestamp is taken per batch, after the service has replied, and stored with
                // each returned ID and the configuration ID. If the save throws anything other
                // than EDeliveryException, it leaves this loop and reaches execute's
                // per-configuration handler, and the counts gathered so far for that configuration
                // are lost.
                Timestamp deletedAt = Timestamp.from(OffsetDateTime.now(ZoneOffset.UTC).toInstant());
                deletedMessageService.save(deletedMessageIds, deletedAt, edorConfig.getConfigId());

                // Count deleted and failed based on actual response
                Set<String> requestedMessageIds = new HashSet<>(Arrays.asList(batch));
                // Non-null IDs in the response count as deleted, and the rest of the distinct
                // requested IDs count as failed. For example, 50 requested and 47 returned give 47
                // deleted and 3 failed. Duplicate IDs within a batch collapse in the set and count
                // once.
                int actuallyDeleted = deletedMessageIds.size();
                int actuallyFailed = requestedMessageIds.size() - actuallyDeleted;

                deleted += actuallyDeleted;
                failed += actuallyFailed;

                if (actuallyFailed > 0) {
                    // Log which messages failed to delete
                    Set<String> failedIds = new HashSet<>(requestedMessageIds);
                    // The set difference leaves the requested IDs that are missing from the
                    // response; these are listed in the error message.
                    failedIds.removeAll(deletedMessageIds);
                    String message = MessageFormat.format(
                            "Batch deletion: {0} deleted, {1} failed. Failed IDs: {2}",
                            actuallyDeleted, actuallyFailed, String.join(", ", failedIds));
                    taskLog.error(message);
                    log.error(message);
                } else {
                    taskLog.info(MessageFormat.format(
                            "Successfully deleted batch of {0} messages", batch.length));
                }

            } catch (EDeliveryException e) {
                // If the delete call itself throws, the whole batch counts as failed and nothing
                // from it is recorded as deleted.
                failed += batch.length;
                taskLog.error(MessageFormat.format(
                        "Failed to delete batch of {0} messages: {1}", batch.length, e.getMessage()), e);
                log.error(MessageFormat.format("Error deleting messages for config \"{0}\"",
                        edorConfig.getConfigId()), e);
            }
        }

        return new DeletionResult(deleted, failed);
    }
}
