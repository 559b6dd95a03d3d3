/*
 * Imports a chosen set of e-delivery messages by id as a workflow application step. execute loads
 * the configuration, obtains one access token and has ProcessingService download the requested
 * messages. It then hands each downloaded message to processMessage, together with the
 * document-class settings for its attachments and for the optional message file. Successes and
 * processing failures are gathered in a ProcessingResultDto, which createDetailedSummary merges
 * with the download outcome into a JSON summary that is logged. Processing failures do not stop
 * the loop; once every message has been tried and the summary logged, any recorded failure makes
 * the step fail.
 */
package com.valdador.plugin.plusedoreczenia.autotasks;

import com.google.gson.Gson;
import com.valdador.plugin.plusedoreczenia.Categories;
import com.valdador.plugin.plusedoreczenia.dto.Message;
import com.valdador.plugin.plusedoreczenia.pluginconfigurationmanager.service.ConfigurationService;
import com.valdador.plugin.plusedoreczenia.scheduledtasks.DocumentsOrder;
import com.valdador.plugin.plusedoreczenia.scheduledtasks.dto.DownloadedMessagesDto;
import com.valdador.plugin.plusedoreczenia.scheduledtasks.dto.ProcessingResultDto;
import com.valdador.plugin.plusedoreczenia.scheduledtasks.dto.summary.DownloadingSummaryDto;
import com.valdador.plugin.plusedoreczenia.scheduledtasks.dto.summary.ProcessingSummaryDto;
import com.valdador.plugin.plusedoreczenia.scheduledtasks.dto.summary.SummaryDto;
import com.valdador.plugin.plusedoreczenia.service.EDeliveryService;
import com.valdador.plugin.plusedoreczenia.service.ProcessingException;
import com.valdador.plugin.plusedoreczenia.service.ProcessingService;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.PairedParam;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Map;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

import static com.valdador.pwfl.core.type.Types.BOOLEAN;
import static com.valdador.pwfl.core.type.Types.STRING;
import static com.valdador.pwfl.core.type.Types.STRING_ARRAY;
import static com.valdador.pwfl.web.ui.DivanteIcon.MAIL2;
import static java.util.Objects.requireNonNull;

@Slf4j
@Application
@ComponentsFormScript("dist/plusedoreczenia/autotasks/ImportMessagesByIds/pwe_dynamic_form.js")
public class ImportMessagesByIds {

    /**
     * One Gson instance serves every summary and serialises the summary object from its fields.
     */
    private final Gson gson = new Gson();

    @Autowired
    private EDeliveryService eDeliveryService;
    @Autowired
    private ProcessingService processingService;
    @Autowired
    private ConfigurationService configurationService;

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder.id("plusedoreczenia.autotasks.ImportMessagesByIds")
                .name("plusedoreczenia.autotasks.ImportMessagesByIds.name")
                .description("plusedoreczenia.autotasks.ImportMessagesByIds.desc")
                .category(Categories.PLUS_E_DORECZENIA)
                .icon(MAIL2)
                .parameter()
                    .id("pcmConfigId")
                    .name("plusedoreczenia.autotasks.ImportMessagesByIds.param.pcmConfigId.name")
                    .description("plusedoreczenia.autotasks.ImportMessagesByIds.param.pcmConfigId.desc")
                    .type(STRING)
                .create()
                .parameter()
                    .id("messageIds")
                    .name("plusedoreczenia.autotasks.ImportMessagesByIds.param.messageIds.name")
                    .description("plusedoreczenia.autotasks.ImportMessagesByIds.param.messageIds.desc")
                    .type(STRING_ARRAY)
                .create()
                .parameter()
                    .id("attachmentsDocumentClass")
                    .name("plusedoreczenia.autotasks.ImportMessagesByIds.param.attachmentsDocumentClass.name")
                    .description("plusedoreczenia.autotasks.ImportMessagesByIds.param.attachmentsDocumentClass.desc")
                    .type(STRING)
                .create()
                .parameter()
                    .id("attachmentsDocumentClassIndex")
                    .name("plusedoreczenia.autotasks.ImportMessagesByIds.param.attachmentsDocumentClassIndex.name")
                    .type(STRING_ARRAY)
                .create()
                .parameter()
                    .id("attachmentsDocumentClassParameter")
                    .name("plusedoreczenia.autotasks.ImportMessagesByIds.param.attachmentsDocumentClassParameter.name")
                    .type(STRING_ARRAY)
                .create()
                .parameter()
                    .id("generateFileWithMessage")
                    .name("plusedoreczenia.autotasks.ImportMessagesByIds.param.generateFileWithMessage.name")
                    .description("plusedoreczenia.autotasks.ImportMessagesByIds.param.generateFileWithMessage.desc")
                    .type(BOOLEAN)
                    .defaultValue(true)
                .create()
                .parameter()
                    .id("messageDocumentClass")
                    .name("plusedoreczenia.autotasks.ImportMessagesByIds.param.messageDocumentClass.name")
                    .description("plusedoreczenia.autotasks.ImportMessagesByIds.param.messageDocumentClass.desc")
                    .type(STRING)
                    .optional()
                .create()
                .parameter()
                    .id("messageDocumentClassIndex")
                    .name("plusedoreczenia.autotasks.ImportMessagesByIds.param.messageDocumentClassIndex.name")
                    .type(STRING_ARRAY)
                    .optional()
                .create()
                .parameter()
                    .id("messageDocumentClassParameter")
                    .name("plusedoreczenia.autotasks.ImportMessagesByIds.param.messageDocumentClassParameter.name")
                    .type(STRING_ARRAY)
                    .optional()
                .create()
                .parameter()
                    .id("orderOfAddingDocuments")
                    .name("plusedoreczenia.autotasks.ImportMessagesByIds.param.orderOfAddingDocuments.name")
                    .description("plusedoreczenia.autotasks.ImportMessagesByIds.param.orderOfAddingDocuments.desc")
                    .type(STRING)
                    .defaultValue(DocumentsOrder.ATTACHMENTS_FIRST.name())
                .create()
        ;
    }

    @SneakyThrows
    public void execute(@Param String pcmConfigId,
                        @Param String[] messageIds,
                        final @Param String attachmentsDocumentClass,
                        final @PairedParam(key = "attachmentsDocumentClassIndex", value = "attachmentsDocumentClassParameter") Map<String, String> attachmentIndexesAndParams,
                        final @Param Boolean generateFileWithMessage,
                        final @Param String messageDocumentClass,
                        final @PairedParam(key = "messageDocumentClassIndex", value = "messageDocumentClassParameter") Map<String, String> messageIndexesAndParams,
                        final @Param String orderOfAddingDocuments) {
        var edorConfig = configurationService.readConfigurationFromPCM(pcmConfigId);

        // One token is fetched up front and used for the whole batch download.
        String accessToken = eDeliveryService.getAccessToken(edorConfig);
        // The download result carries the fetched messages plus lists of skipped and failed ids.
        // Those two lists are only reported in the summary and never trigger the final exception.
        final DownloadedMessagesDto messageDownloadResult = processingService.downloadSelectedMessages(edorConfig, accessToken, Arrays.asList(messageIds));

        final ProcessingResultDto processingResult = new ProcessingResultDto();
        // Each message is handled independently: a ProcessingException is caught and logged, its
        // id is recorded, and the loop moves on to the next message.
        for (Message message : messageDownloadResult.getMessages()) {
            try {
                // DocumentsOrder.valueOf is evaluated for every message and throws
                // IllegalArgumentException on an unrecognised name. That exception is not a
                // ProcessingException, so it leaves the loop and ends the step.
                processingService.processMessage(edorConfig, attachmentsDocumentClass, attachmentIndexesAndParams, generateFileWithMessage,
                        messageDocumentClass, messageIndexesAndParams, DocumentsOrder.valueOf(orderOfAddingDocuments), message);
                // Metadata is required on each message here and in the catch block; requireNonNull
                // throws NullPointerException when it is absent.
                log.info(MessageFormat.format("Successfully processed message with id=\"{0}\"", requireNonNull(message.getMessageMetadata()).getMessageId()));
                processingResult.getProcessedMessages().add(message);

            } catch (ProcessingException e) {
                String messageId = requireNonNull(message.getMessageMetadata()).getMessageId();
                log.error(MessageFormat.format("Failed to process message with id=\"{0}\"", messageId));
                log.error(e.getMessage(), e);
                // With messages a, b and c downloaded and only b failing, the processed list ends
                // with a and c and the failed ids with b.
                processingResult.getFailedMessageIds().add(messageId);
            }
        }

        // The summary is built and logged before any exception is thrown, so the counts are
        // recorded even when the step fails.
        String summary = createDetailedSummary(pcmConfigId, messageDownloadResult, processingResult);
        log.info(summary);

        if (CollectionUtils.isNotEmpty(processingResult.getFailedMessageIds())) {
            // MessageFormat prints the id collection through its toString, so the example above
            // gives "Failed to process messages with ids: [b]" for the standard collections.
            throw new AcceptanceException(MessageFormat.format("Failed to process messages with ids: {0}", processingResult.getFailedMessageIds()));
        }
    }

    /**
     * Flattens both results, together with the config id, into one SummaryDto. Each count is the
     * size of the matching list, and the skipped and failed download ids and the failed processing
     * ids are embedded alongside their counts. The whole object is then rendered as JSON.
     */
    private String createDetailedSummary(String configId, DownloadedMessagesDto messageDownloadResult, ProcessingResultDto processingResult) {
        SummaryDto summaryDto = SummaryDto.builder()
                .config(configId)
                .downloading(DownloadingSummaryDto.builder()
                        .downloaded(messageDownloadResult.getMessages().size())
                        .skipped(messageDownloadResult.getSkippedMessageIds().size())
                        .skippedIds(messageDownloadResult.getSkippedMessageIds())
                        .failed(messageDownloadResult.getFailedMessageIds().size())
                        .failedIds(messageDownloadResult.getFailedMessageIds())
                        .build()
                )
                .processing(ProcessingSummaryDto.builder()
                        .processed(processingResult.getProcessedMessages().size())
                        .failed(processingResult.getFailedMessageIds().size())
                        .failedIds(processingResult.getFailedMessageIds())
                        .build()
                )
                .build();
        return gson.toJson(summaryDto);
    }

}
