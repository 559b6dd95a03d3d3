/*
 * Pulls deliveries from a remote court API, downloads each delivery's documents into an archive
 * document class, and can run that class's archive actions on the saved documents. The platform
 * calls definition to describe the parameters and execute to do a run. execute builds an
 * authenticated HTTP client and checks the configured import window. It then resolves the document
 * class and its indices and pages through the deliveries with getDeliveriesLoop. For each delivery
 * it pages through the documents with getDeliveryDocumentsLoop, downloads and saves them through
 * CommonUtil, and runs actions according to ActionExecution. A failure in one delivery is recorded
 * and the loop goes on to the next; an error outside that loop is logged and rethrown.
 */
package com.valdador.plugin.pluscourtsconnector.scheduledtasks;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.talrarex.util.documents.DocumentEventTypes;
import com.talrarex.util.scheduledTasks.AbstractAdvancedTask;
import com.valdador.plugin.Categories;
import com.valdador.plugin.pluscourtsconnector.api.ApiHttpClientWrapper;
import com.valdador.plugin.pluscourtsconnector.api.enums.ApiHost;
import com.valdador.plugin.pluscourtsconnector.api.model.AuthContext;
import com.valdador.plugin.pluscourtsconnector.api.service.ApiService;
import com.valdador.plugin.pluscourtsconnector.common.CommonUtil;
import com.valdador.plugin.pluscourtsconnector.delivery.dto.DeliveranceDetailsResponse;
import com.valdador.plugin.pluscourtsconnector.delivery.dto.DeliveranceViewResponse;
import com.valdador.plugin.pluscourtsconnector.document.dto.DocumentInnerViewDto;
import com.valdador.plugin.pluscourtsconnector.enums.ActionExecution;
import com.valdador.plugin.pluscourtsconnector.enums.DeliveryStatus;
import com.valdador.plugin.pluscourtsconnector.enums.FetchSource;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTaskScript;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassActionService;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassIndexFinder;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.util.AddDocumentResultMeta;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

/**
 * The annotations register the class as a scheduled task and point it at a form script for its
 * parameters.
 */
@ScheduledTask
@ScheduledTaskScript("dist/scheduledtasks/FetchDeliveryDocuments/pwe_dynamic_form.js")
public class FetchDeliveryDocuments extends AbstractAdvancedTask {
    private static final Logger log = LoggerFactory.getLogger(FetchDeliveryDocuments.class);
    /**
     * Used only to parse the indexMappings parameter into a map of string to string.
     */
    private final ObjectMapper mapper = new ObjectMapper();
    /**
     * Format of the value execute returns: successful deliveries first, failed ones second, so
     * three deliveries with one exception give "Success: 2, failed: 1".
     */
    private static final String RESPONSE_TEMPLATE = "Success: %d, failed: %d";
    @Autowired
    private CommonUtil commonUtil;
    @Autowired
    private ApiService service;
    @Autowired
    private DocumentClassIndexFinder documentClassIndexFinder;
    @Autowired
    private DocumentClassService documentClassService;
    @Autowired
    private DocumentClassActionService documentClassActionService;

    /**
     * Declares the task's id, labels, category and parameters, whose ids match the parameter names
     * of execute.
     */
    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        // Only indicesToCompare, importPeriodStartTime and importPeriodStopTime are optional.
        // Defaults are ALL for deliveryStatus, EACH_DOCUMENT for classActionExecution, false for
        // downloadAsPdf and importOnWorkingDaysOnly, and 60 for connectionTimeout, which has no
        // description key.
        builder.id("pluscourtsconnector.scheduledtasks.FetchDeliveryDocuments")
                .name("pluscourtsconnector.scheduledtasks.FetchDeliveryDocuments.name")
                .description("pluscourtsconnector.scheduledtasks.FetchDeliveryDocuments.desc")
                .category(Categories.PLUS_COURTS_CONNECTOR)
                .parameter()
                .id("host")
                .name("pluscourtsconnector.scheduledtasks.FetchDeliveryDocuments.param.host.name")
                .description("pluscourtsconnector.scheduledtasks.FetchDeliveryDocuments.param.host.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("docClassName")
                .name("pluscourtsconnector.scheduledtasks.FetchDeliveryDocuments.param.docClassName.name")
                .description("pluscourtsconnector.scheduledtasks.FetchDeliveryDocuments.param.docClassName.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("configId")
                .name("pluscourtsconnector.scheduledtasks.FetchDeliveryDocuments.param.configId.name")
                .description("pluscourtsconnector.scheduledtasks.FetchDeliveryDocuments.param.configId.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("newVersion")
                .name("pluscourtsconnector.scheduledtasks.FetchDeliveryDocuments.param.newVersion.name")
                .description("pluscourtsconnector.scheduledtasks.FetchDeliveryDocuments.param.newVersion.desc")
                .type(Types.BOOLEAN)
                .create()
                .parameter()
                .id("indexMappings")
                .name("pluscourtsconnector.scheduledtasks.FetchDeliveryDocuments.param.indexMappings.name")
                .description("pluscourtsconnector.scheduledtasks.FetchDeliveryDocuments.param.indexMappings.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("indicesToCompare")
                .name("pluscourtsconnector.scheduledtasks.FetchDeliveryDocuments.param.indicesToCompare.name")
                .description("pluscourtsconnector.scheduledtasks.FetchDeliveryDocuments.param.indicesToCompare.desc")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("deliveryStatus")
                .name("pluscourtsconnector.scheduledtasks.FetchDeliveryDocuments.param.deliveryStatus.name")
                .description("pluscourtsconnector.scheduledtasks.FetchDeliveryDocuments.param.deliveryStatus.desc")
                .type(Types.STRING)
                .defaultValue(DeliveryStatus.ALL.name())
                .create()
                .parameter()
                .id("downloadAsPdf")
                .name("pluscourtsconnector.scheduledtasks.FetchDeliveryDocuments.param.downloadAsPdf.name")
                .description("pluscourtsconnector.scheduledtasks.FetchDeliveryDocuments.param.downloadAsPdf.desc")
                .type(Types.BOOLEAN)
                .defaultValue(Boolean.FALSE)
                .create()
                .parameter()
                .id("classActionExecution")
                .name("pluscourtsconnector.scheduledtasks.FetchDeliveryDocuments.param.classActionExecution.name")
                .description("pluscourtsconnector.scheduledtasks.FetchDeliveryDocuments.param.classActionExecution.desc")
                .type(Types.STRING)
                .defaultValue(ActionExecution.EACH_DOCUMENT.name())
                .create()
                .parameter()
                .id("fromDate")
                .name("pluscourtsconnector.scheduledtasks.FetchDeliveryDocuments.param.fromDate.name")
                .description("pluscourtsconnector.scheduledtasks.FetchDeliveryDocuments.param.fromDate.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("connectionTimeout")
                .name("pluscourtsconnector.scheduledtasks.FetchDeliveryDocuments.param.connectionTimeout.name")
                .type(Types.INTEGER)
                .defaultValue(60)
                .create()
                .parameter()
                .id("importOnWorkingDaysOnly")
                .name("pluscourtsconnector.scheduledtasks.FetchDeliveryDocuments.param.importOnWorkingDaysOnly.name")
                .description("pluscourtsconnector.scheduledtasks.FetchDeliveryDocuments.param.importOnWorkingDaysOnly.desc")
                .type(Types.BOOLEAN)
                .defaultValue(false)
                .create()
                .parameter()
                .id("importPeriodStartTime")
                .name("pluscourtsconnector.scheduledtasks.FetchDeliveryDocuments.param.importPeriodStartTime.name")
                .description("pluscourtsconnector.scheduledtasks.FetchDeliveryDocuments.param.importPeriodStartTime.desc")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("importPeriodStopTime")
                .name("pluscourtsconnector.scheduledtasks.FetchDeliveryDocuments.param.importPeriodStopTime.name")
                .description("pluscourtsconnector.scheduledtasks.FetchDeliveryDocuments.param.importPeriodStopTime.desc")
                .type(Types.STRING)
                .optional()
                .create();
    }

    /**
     * Runs one import pass and returns counts of delivery identifiers that finished and that
     * failed. Each delivery's documents are all downloaded first, then all saved, then actions run
     * on them.
     */
    public String execute(
            @Param String host,
            @Param String docClassName,
            @Param String configId,
            @Param boolean newVersion,
            @Param String indexMappings,
            @Param String indicesToCompare,
            @Param String deliveryStatus,
            @Param boolean downloadAsPdf,
            @Param String classActionExecution,
            @Param String fromDate,
            @Param Integer connectionTimeout,
            @Param boolean importOnWorkingDaysOnly,
            @Param String importPeriodStartTime,
            @Param String importPeriodStopTime) throws IOException {

        // host must be the exact name of an ApiHost constant. Otherwise valueOf throws
        // IllegalArgumentException here, before the try block.
        AuthContext authContext = commonUtil.getAuthContext(configId);
        authContext.setHost(ApiHost.valueOf(host));
        // The same client and session serve every request in this run. The session is deleted in
        // the finally block below.
        ApiHttpClientWrapper httpClient = new ApiHttpClientWrapper(authContext, connectionTimeout);

        // The sizes of these two lists become the counts in the returned string.
        List<String> resultMessages = new ArrayList<>();
        List<String> skippedDeliveries = new ArrayList<>();

        // Outside the configured days or hours the run ends at once with "Success: 0, failed: 0",
        // without fetching deliveries.
        boolean shouldDownload = commonUtil.shouldDownload(importOnWorkingDaysOnly, importPeriodStartTime, importPeriodStopTime);
        if (!shouldDownload) {
            commonUtil.logMessage(taskLog, "Skipping downloads due to date/time frame constraint...");
            return String.format(RESPONSE_TEMPLATE, resultMessages.size(), skippedDeliveries.size());
        }

        try {
            // An unknown action name throws here, inside the try, so it is logged and rethrown
            // like any other setup error.
            ActionExecution actionExecutionEnum = ActionExecution.valueOf(classActionExecution);
            DocumentClass documentClass = documentClassService.getDocumentClass(docClassName);
            // Assert.notNull throws IllegalArgumentException with this message when the class name
            // does not resolve.
            Assert.notNull(documentClass, "Document class not found!");
            Long docClassId = documentClass.getId();

            List<String> compareIndicesNames = commonUtil.getCompareIndicesNames(indicesToCompare);
            List<DocumentClassIndex> classIndicesList = documentClassIndexFinder.findByDocumentClass(docClassId);
            // Compare indices go from names to ids through the class's own index list, so names
            // not on the class cannot map to an id.
            List<Long> compareIndicesIds = commonUtil.getCompareIndicesIds(classIndicesList, compareIndicesNames);
            Map<String, Long> classIndicesNamesAndIdsMap = commonUtil.getClassIndicesNamesAndIds(classIndicesList);
            // indexMappings must be a JSON object whose values are strings, such as {"a":"b"}. A
            // parse error is an IOException and ends the run through the outer catch.
            Map<String, String> indexMappingsFromJson = mapper.readValue(indexMappings, new TypeReference<Map<String, String>>() {
            });

            // Validates the mappings and compare indices against the class before any delivery is
            // fetched from the API.
            commonUtil.assertIndices(indexMappingsFromJson, classIndicesList, compareIndicesNames, compareIndicesIds);
            List<String> ignoredLawsuits = commonUtil.getIgnoredLawsuits();

            // deliveryStatus must name a DeliveryStatus constant; the same raw string is compared
            // again inside the loop.
            List<DeliveranceViewResponse> deliveries = getDeliveriesLoop(httpClient, authContext.getUsername(), host, fromDate, DeliveryStatus.valueOf(deliveryStatus));
            // Drops deliveries whose signature is on the ignored list, then keeps one delivery per
            // identifier, the first seen. For example A, B, A leaves A and B. Collecting through a
            // map does not keep the fetch order.
            List<DeliveranceViewResponse> filteredDeliveries = deliveries
                    .stream()
                    .filter(delivery -> !ignoredLawsuits.contains(delivery.getSignature()))
                    .collect(Collectors.toMap(DeliveranceViewResponse::getIdentifier, Function.identity(), (existing, replacement) -> existing))
                    .values()
                    .stream()
                    .collect(Collectors.toList());

            // Logs the identifiers only when at least one delivery remains after filtering.
            if (!filteredDeliveries.isEmpty()) {
                commonUtil.logMessage(taskLog, String.format("Fetched deliveries: %s", filteredDeliveries.stream().map(DeliveranceViewResponse::getIdentifier).collect(Collectors.joining(", "))));
            }

            // Records the fetch under the same username, host and DELIVERIES source that
            // getDeliveriesLoop passes to getFromDate. This happens before any document is
            // processed.
            commonUtil.insertFetchLog(authContext.getUsername(), host, FetchSource.DELIVERIES);

            for (DeliveranceViewResponse delivery : filteredDeliveries) {
                // Passed to every save call for this delivery. Its value afterwards is the first
                // number in the delivery's success entry.
                AtomicInteger deliveryFetchCounter = new AtomicInteger(0);
                List<CommonUtil.DeliveryDocument> fetchedDocuments = new ArrayList<>();
                // Declared outside the inner try so the catch can still list the documents saved
                // before a failure.
                List<Optional<AddDocumentResultMeta>> addedDocuments = new ArrayList<>();
                try {
                    // Marking happens before any document is downloaded. A later failure in this
                    // delivery therefore leaves it marked delivered on the remote side.
                    if (deliveryStatus.equals(DeliveryStatus.UNDELIVERED.name())) {
                        markDelivered(httpClient, delivery);
                    }

                    // Loads every page of the delivery's document list before downloading any of
                    // them.
                    List<DocumentInnerViewDto> deliveryDocuments = getDeliveryDocumentsLoop(httpClient, delivery);
                    for (DocumentInnerViewDto document : deliveryDocuments) {
                        // Downloads and prepares each document with an empty list as the third
                        // argument. An empty Optional result is simply left out of
                        // fetchedDocuments.
                        Optional<CommonUtil.DeliveryDocument> preparedDocument = commonUtil.downloadDeliveryDocument(
                                httpClient, document, Collections.emptyList(), classIndicesNamesAndIdsMap, indexMappingsFromJson, compareIndicesIds,
                                docClassId, newVersion, downloadAsPdf, taskLog
                        );
                        preparedDocument.ifPresent(fetchedDocuments::add);
                    }

                    // Second pass: documents are saved only after every download in the delivery
                    // has succeeded. A download exception therefore means nothing from this
                    // delivery is saved.
                    for (CommonUtil.DeliveryDocument document : fetchedDocuments) {
                        Optional<AddDocumentResultMeta> addedDocument = commonUtil.savePreparedDocumentToArchive(
                                document, docClassId, deliveryFetchCounter, taskLog
                        );
                        addedDocuments.add(addedDocument);
                    }

                    // EACH_DOCUMENT runs the new-document archive actions on every saved document,
                    // in save order, and logs each file id.
                    if (actionExecutionEnum.equals(ActionExecution.EACH_DOCUMENT)) {
                        addedDocuments.forEach(addedDocument ->
                                addedDocument.ifPresent(documentResultMeta -> {
                                    documentClassActionService.executeArchiveActions(documentResultMeta.getDocument(), DocumentEventTypes.NEW_DOCUMENT_IN_ARCHIVE);
                                    commonUtil.logMessage(taskLog, String.format("Executed document class action for file (file ID): %d", documentResultMeta.getDocument().getId()));
                                }));
                    } else if (actionExecutionEnum.equals(ActionExecution.LAST_DOCUMENT)) {
                        // LAST_DOCUMENT keeps the last present result: [doc1, empty, doc3] gives
                        // doc3. With no present results the reduce is empty and orElse gives an
                        // empty Optional, so no action runs.
                        Optional<AddDocumentResultMeta> lastAddedDocument = addedDocuments
                                .stream()
                                .filter(Optional::isPresent)
                                .reduce((first, second) -> second)
                                .orElse(Optional.empty());
                        lastAddedDocument.ifPresent(documentResultMeta -> {
                            documentClassActionService.executeArchiveActions(documentResultMeta.getDocument(), DocumentEventTypes.NEW_DOCUMENT_IN_ARCHIVE);
                            commonUtil.logMessage(taskLog, String.format("Executed document class action for file (file ID): %d", documentResultMeta.getDocument().getId()));
                        });
                    } else {
                        // Any other ActionExecution value runs no actions and only logs the saved
                        // file ids joined by commas.
                        String filesIds = addedDocuments
                                .stream()
                                .filter(Optional::isPresent)
                                .mapToLong(value -> value.get().getDocument().getId())
                                .boxed()
                                .map(String::valueOf)
                                .collect(Collectors.joining(","));
                        commonUtil.logMessage(taskLog, String.format("Skipped document class action execution for files (file ID): %s", filesIds));
                    }
                    // An entry reads like "D-1 (2/3)": the counter value, then the number of
                    // documents listed for the delivery.
                    resultMessages.add(String.format("%s (%d/%d)", delivery.getIdentifier(), deliveryFetchCounter.get(), deliveryDocuments.size()));
                } catch (Exception e) {
                    String addedFilesIds = addedDocuments
                            .stream()
                            .filter(Optional::isPresent)
                            .mapToLong(value -> value.get().getDocument().getId())
                            .boxed()
                            .map(String::valueOf)
                            .collect(Collectors.joining(", "));
                    // Gives "no documents saved" or, for example, "documents already saved (file
                    // IDs): 11, 12", so a partial save is visible in the log.
                    String partialSuccessMessage = addedFilesIds.isEmpty() ? "no documents saved" : String.format("documents already saved (file IDs): %s", addedFilesIds);
                    String errorMessage = extractErrorMessage(e);
                    // An entry reads like "D-1 (reason: timeout, no documents saved)".
                    skippedDeliveries.add(String.format("%s (reason: %s, %s)", delivery.getIdentifier(), errorMessage, partialSuccessMessage));
                }
            }

            if (!resultMessages.isEmpty()) {
                commonUtil.logMessage(taskLog, String.format("Successfully downloaded deliveries (%d): %s",
                        resultMessages.size(), String.join("; ", resultMessages)));
            }

            if (!skippedDeliveries.isEmpty()) {
                commonUtil.logMessage(taskLog, String.format("Skipped deliveries due to errors (%d): %s", skippedDeliveries.size(), String.join("; ", skippedDeliveries)));
            }
        } catch (Exception e) {
            commonUtil.logMessage(taskLog, e.getMessage());
            throw e;
        } finally {
            // Runs whether the try block finished or threw, and closes the session opened for this
            // run.
            httpClient.deleteSession();
        }

        return String.format(RESPONSE_TEMPLATE, resultMessages.size(), skippedDeliveries.size());
    }

    /**
     * Asks the service to mark the delivery as delivered, then logs the identifier and delivery
     * date that the response reports.
     */
    private void markDelivered(ApiHttpClientWrapper httpClient, DeliveranceViewResponse delivery) {
        DeliveranceDetailsResponse delivered = service.markDelivered(httpClient, delivery.getId());
        commonUtil.logMessage(
                taskLog,
                String.format("Delivery %s marked as DELIVERED on %s", delivered.getIdentifier(), delivered.getDeliveryDate())
        );
    }

    /**
     * The supplier reads the shared page counter on each call, so every request asks for the page
     * fetchLoop has set in that counter.
     */
    private List<DocumentInnerViewDto> getDeliveryDocumentsLoop(ApiHttpClientWrapper httpClient, DeliveranceViewResponse delivery) {
        AtomicInteger pageCounter = new AtomicInteger(0);
        Supplier<List<DocumentInnerViewDto>> requestCall = () -> service.getDeliveryDocuments(httpClient, delivery.getId(), pageCounter.get());
        return commonUtil.fetchLoop(pageCounter, requestCall);
    }

    /**
     * Picks one of four service calls, depending on whether a start date is found and whether a
     * status filter applies. ALL sends no status, so nothing is filtered.
     */
    private List<DeliveranceViewResponse> getDeliveriesLoop(ApiHttpClientWrapper httpClient, String username, String host, String fromDate, DeliveryStatus deliveryStatus) {
        AtomicInteger pageCounter = new AtomicInteger(0);
        Supplier<List<DeliveranceViewResponse>> requestCall;

        // The start date comes from getFromDate using the parameter, the username, the host and
        // the DELIVERIES source.
        Optional<Instant> fromDateInstant = commonUtil.getFromDate(username, host, fromDate, FetchSource.DELIVERIES);
        if (fromDateInstant.isPresent()) {
            if (deliveryStatus.equals(DeliveryStatus.ALL)) {
                requestCall = () -> service.getDeliveries(httpClient, fromDateInstant.get(), pageCounter.get());
            } else {
                requestCall = () -> service.getDeliveries(httpClient, fromDateInstant.get(), pageCounter.get(), deliveryStatus);
            }
        } else {
            if (deliveryStatus.equals(DeliveryStatus.ALL)) {
                requestCall = () -> service.getDeliveries(httpClient, pageCounter.get());
            } else {
                requestCall = () -> service.getDeliveries(httpClient, pageCounter.get(), deliveryStatus);
            }
        }
        return commonUtil.fetchLoop(pageCounter, requestCall);
    }

    /**
     * Follows getCause down to the deepest exception and returns its message, or its toString when
     * the message is null. A RuntimeException wrapping IOException("timeout") gives "timeout".
     */
    private String extractErrorMessage(Throwable throwable) {
        Throwable root = throwable;
        while (root.getCause() != null) {
            root = root.getCause();
        }
        return root.getMessage() == null ? root.toString() : root.getMessage();
    }

}
