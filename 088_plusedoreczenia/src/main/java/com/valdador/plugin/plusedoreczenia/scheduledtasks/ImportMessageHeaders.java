/*
 * Runs as a scheduled task that imports unopened delivery message headers for each configured
 * connection. For each config id, `execute` reads the configuration, obtains an access token,
 * downloads unopened messages and hands each one to `processMessageHeaders`. That method tries
 * each message separately and collects processed messages and failed ids. Per-config counts are
 * logged as a short line and as a JSON detail, then added to a running total whose result message
 * the task returns.
 */
package com.valdador.plugin.plusedoreczenia.scheduledtasks;

import com.google.gson.Gson;
import com.valdador.plugin.plusedoreczenia.Categories;
import com.valdador.plugin.plusedoreczenia.dto.Message;
import com.valdador.plugin.plusedoreczenia.pluginconfigurationmanager.dto.EdorConfig;
import com.valdador.plugin.plusedoreczenia.pluginconfigurationmanager.service.ConfigurationService;
import com.valdador.plugin.plusedoreczenia.scheduledtasks.dto.ProcessingResultDto;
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

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
@ScheduledTaskScript(
        "dist/plusedoreczenia/scheduledtasks/ImportMessageHeaders/pwe_dynamic_form.js"
)
@Slf4j
public class ImportMessageHeaders {

    /**
     * Joins the per-config short summaries into the single line logged after all configs are done.
     */
    private static final String GLOBAL_SUMMARY_DELIMITER = ". ";

    /**
     * One Gson instance is reused for every detailed summary; Gson instances are thread-safe.
     */
    private final Gson gson = new Gson();

    @Autowired
    private EDeliveryService eDeliveryService;
    @Autowired
    private ProcessingService processingService;
    @Autowired
    private ConfigurationService configService;

    /**
     * The parameter ids declared here must match the `execute` parameters: `pcmConfigIds` and
     * `processDefId` bind by name, while `variableIds` and `parameters` are two arrays paired into
     * one map.
     */
    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder.id("plusedoreczenia.scheduledtasks.ImportMessageHeaders")
                .name("plusedoreczenia.scheduledtasks.ImportMessageHeaders.name")
                .description("plusedoreczenia.scheduledtasks.ImportMessageHeaders.desc")
                .category(Categories.PLUS_E_DORECZENIA)
                .parameter().id("pcmConfigIds")
                .name("plusedoreczenia.scheduledtasks.ImportMessageHeaders.param.pcmConfigIds.name")
                .description("plusedoreczenia.scheduledtasks.ImportMessageHeaders.param.pcmConfigIds.desc")
                .type(Types.STRING_ARRAY).create()
                .parameter().id("processDefId")
                .name("plusedoreczenia.scheduledtasks.ImportMessageHeaders.param.processDefId.name")
                .type(Types.STRING).create()
                .parameter().id("variableIds")
                .name("plusedoreczenia.scheduledtasks.ImportMessageHeaders.param.variableIds.name")
                .description("plusedoreczenia.scheduledtasks.ImportMessageHeaders.param.variableIds.desc")
                .type(Types.STRING_ARRAY).create()
                .parameter().id("parameters")
                .name("plusedoreczenia.scheduledtasks.ImportMessageHeaders.param.parameters.name")
                .description("plusedoreczenia.scheduledtasks.ImportMessageHeaders.param.parameters.desc")
                .type(Types.STRING_ARRAY).create();
    }

    @SneakyThrows
    public String execute(
            @Param String[] pcmConfigIds,
            @Param String processDefId,
            @PairedParam(key = "variableIds", value = "parameters") Map<String, String> variableIdsParametersMap,
            org.apache.log4j.Logger taskLog
    ) {
        // Any exception from any config ends the whole run; summaries for earlier configs are
        // already logged, but no total is returned.
        try {
            List<String> globalSummary = new ArrayList<>();
            ImportSummary totalImportSummary = new ImportSummary();

            // A null array throws `NullPointerException` here, which is logged and rethrown. An
            // empty array skips the loop and returns the result message of a fresh
            // `ImportSummary`.
            for (String configId : pcmConfigIds) {
                taskLog.info(MessageFormat.format("Downloading message headers for config=\"{0}\".", configId));

                EdorConfig edorConfig = configService.readConfigurationFromPCM(configId);
                // A new token is requested for every config, because each config may point at a
                // different account.
                String accessToken = eDeliveryService.getAccessToken(edorConfig);
                List<Message> messageHeaders = processingService.downloadUnopenedMessages(edorConfig, accessToken);
                ProcessingResultDto processingResultDto = processMessageHeaders(edorConfig, processDefId,
                        variableIdsParametersMap, messageHeaders, taskLog);

                // The middle count is always passed as zero; the processed and failed counts come
                // from the result lists.
                ImportSummary importSummary = new ImportSummary(processingResultDto.getProcessedMessages().size(), 0,
                        processingResultDto.getFailedMessageIds().size());
                // In MessageFormat, quoted `'{'` and `'}'` are literal braces. For config `A` this
                // yields `Summary for config "A": { <result message> }`.
                String shortSummary = MessageFormat.format("Summary for config \"{0}\": '{' {1} '}'", edorConfig.getConfigId(),
                        importSummary.toResultMessage());
                taskLog.info(shortSummary);
                // Uses the id given to the task rather than `edorConfig.getConfigId()`, unlike the
                // short summary.
                taskLog.info("Details: " + createDetailedSummary(configId, processingResultDto));

                globalSummary.add(shortSummary);
                totalImportSummary.add(importSummary);
            }

            taskLog.info(String.join(GLOBAL_SUMMARY_DELIMITER, globalSummary));
            return totalImportSummary.toResultMessage();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            taskLog.error(e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Only `ProcessingException` is caught per message, so one bad message is recorded and the
     * loop goes on. Any other exception leaves the loop and aborts the whole run.
     */
    private ProcessingResultDto processMessageHeaders(EdorConfig edorConfig, String processDefId,
                                                      Map<String, String> parametersVariableIdsMap, List<Message> messageHeaders,
                                                      org.apache.log4j.Logger taskLog) {
        ProcessingResultDto processingResultDto = new ProcessingResultDto();

        for (Message message : messageHeaders) {
            try {
                processingService.processMessageHeader(edorConfig, processDefId, parametersVariableIdsMap, message);
                taskLog.debug(MessageFormat.format(
                        "Successfully processed message with id=\"{0}\"",
                        Objects.requireNonNull(message.getMessageMetadata()).getMessageId()));
                processingResultDto.getProcessedMessages().add(message);
            } catch (ProcessingException e) {
                String messageId = Objects.requireNonNull(message.getMessageMetadata()).getMessageId();
                taskLog.error(MessageFormat.format("Failed to process message with id=\"{0}\"", messageId));
                taskLog.error(e.getMessage());
                log.error(e.getMessage(), e);
                // Failures are kept only as ids, while successes keep the whole `Message`. For 3
                // ok and 1 failed, the lists have sizes 3 and 1.
                processingResultDto.getFailedMessageIds().add(messageId);
            }
        }

        return processingResultDto;
    }

    /**
     * Serialises the two counts and the failed ids for one config to JSON for the task log. For
     * example, 3 processed and 1 failed gives counts 3 and 1 and a one-element id list.
     */
    private String createDetailedSummary(final String configId, final ProcessingResultDto processingResultDto) {
        SummaryDto summaryDto = SummaryDto.builder()
                .config(configId)
                .processing(ProcessingSummaryDto.builder()
                        .processed(processingResultDto.getProcessedMessages().size())
                        .failed(processingResultDto.getFailedMessageIds().size())
                        .failedIds(processingResultDto.getFailedMessageIds())
                        .build())
                .build();

        return gson.toJson(summaryDto);
    }
}
