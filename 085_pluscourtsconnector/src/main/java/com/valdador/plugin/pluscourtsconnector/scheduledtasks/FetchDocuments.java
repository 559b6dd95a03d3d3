/*
 * Runs a scheduled import that pulls court documents from a remote API and saves them into one
 * archive document class. The execute method builds an authenticated HTTP client from a stored
 * configuration and checks the allowed import window. It then resolves the class's indices and
 * reads the JSON index mappings. A paged fetch collects the document list, and each document is
 * downloaded, filtered and saved through CommonUtil. Archive actions run for every document that
 * is actually added. The HTTP session is deleted once the work inside the try block ends.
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
import com.valdador.plugin.pluscourtsconnector.document.dto.DocumentDto;
import com.valdador.plugin.pluscourtsconnector.document.dto.DocumentInnerViewDto;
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
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

@ScheduledTask
@ScheduledTaskScript("dist/scheduledtasks/FetchDocuments/pwe_dynamic_form.js")
public class FetchDocuments extends AbstractAdvancedTask {
    private static final Logger log = LoggerFactory.getLogger(FetchDocuments.class);

    /**
     * Used only to parse the indexMappings parameter, which is JSON text, into a map.
     */
    private final ObjectMapper mapper = new ObjectMapper();

    @Autowired
    private CommonUtil commonUtil;

    @Autowired
    private ApiService service;

    @Autowired
    private DocumentClassService documentClassService;

    @Autowired
    private DocumentClassIndexFinder documentClassIndexFinder;

    @Autowired
    private DocumentClassActionService documentClassActionService;

    /**
     * Registers the task id, its localized labels and twelve parameters. Parameters not marked
     * optional and without a default are expected to be supplied by the task configuration.
     */
    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder.id("pluscourtsconnector.scheduledtasks.FetchDocuments")
                .name("pluscourtsconnector.scheduledtasks.FetchDocuments.name")
                .description("pluscourtsconnector.scheduledtasks.FetchDocuments.desc")
                .category(Categories.PLUS_COURTS_CONNECTOR)
                .parameter()
                    .id("host")
                    .name("pluscourtsconnector.scheduledtasks.FetchDocuments.param.host.name")
                    .description("pluscourtsconnector.scheduledtasks.FetchDocuments.param.host.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("docClassName")
                    .name("pluscourtsconnector.scheduledtasks.FetchDocuments.param.docClassName.name")
                    .description("pluscourtsconnector.scheduledtasks.FetchDocuments.param.docClassName.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("configId")
                    .name("pluscourtsconnector.scheduledtasks.FetchDocuments.param.configId.name")
                    .description("pluscourtsconnector.scheduledtasks.FetchDocuments.param.configId.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("newVersion")
                    .name("pluscourtsconnector.scheduledtasks.FetchDocuments.param.newVersion.name")
                    .description("pluscourtsconnector.scheduledtasks.FetchDocuments.param.newVersion.desc")
                    .type(Types.BOOLEAN)
                    .create()
                .parameter()
                    .id("indexMappings")
                    .name("pluscourtsconnector.scheduledtasks.FetchDocuments.param.indexMappings.name")
                    .description("pluscourtsconnector.scheduledtasks.FetchDocuments.param.indexMappings.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("indicesToCompare")
                    .name("pluscourtsconnector.scheduledtasks.FetchDocuments.param.indicesToCompare.name")
                    .description("pluscourtsconnector.scheduledtasks.FetchDocuments.param.indicesToCompare.desc")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter()
                    .id("fromDate")
                    .name("pluscourtsconnector.scheduledtasks.FetchDocuments.param.fromDate.name")
                    .description("pluscourtsconnector.scheduledtasks.FetchDocuments.param.fromDate.desc")
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("downloadAsPdf")
                    .name("pluscourtsconnector.scheduledtasks.FetchDocuments.param.downloadAsPdf.name")
                    .description("pluscourtsconnector.scheduledtasks.FetchDocuments.param.downloadAsPdf.desc")
                    .type(Types.BOOLEAN)
                    .defaultValue(Boolean.FALSE)
                    .create()
                .parameter()
                    .id("connectionTimeout")
                    .name("pluscourtsconnector.scheduledtasks.FetchDocuments.param.connectionTimeout.name")
                    .type(Types.INTEGER)
                    .defaultValue(60)
                    .create()
                .parameter()
                    .id("importOnWorkingDaysOnly")
                    .name("pluscourtsconnector.scheduledtasks.FetchDocuments.param.importOnWorkingDaysOnly.name")
                    .description("pluscourtsconnector.scheduledtasks.FetchDocuments.param.importOnWorkingDaysOnly.desc")
                    .type(Types.BOOLEAN)
                    .defaultValue(false)
                    .create()
                .parameter()
                    .id("importPeriodStartTime")
                    .name("pluscourtsconnector.scheduledtasks.FetchDocuments.param.importPeriodStartTime.name")
                    .description("pluscourtsconnector.scheduledtasks.FetchDocuments.param.importPeriodStartTime.desc")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter()
                    .id("importPeriodStopTime")
                    .name("pluscourtsconnector.scheduledtasks.FetchDocuments.param.importPeriodStopTime.name")
                    .description("pluscourtsconnector.scheduledtasks.FetchDocuments.param.importPeriodStopTime.desc")
                    .type(Types.STRING)
                    .optional()
                    .create();
    }

    /**
     * Parameter names must match the ids declared in definition so the framework can bind them.
     */
    public void execute(
            @Param String host,
            @Param String docClassName,
            @Param String configId,
            @Param boolean newVersion,
            @Param String indexMappings,
            @Param String indicesToCompare,
            @Param String fromDate,
            @Param boolean downloadAsPdf,
            @Param Integer connectionTimeout,
            @Param boolean importOnWorkingDaysOnly,
            @Param String importPeriodStartTime,
            @Param String importPeriodStopTime
                        )
            throws IOException {

        // The auth context is loaded by configId and then given the host. ApiHost.valueOf needs
        // the host string to match a constant name exactly, or it throws IllegalArgumentException.
        AuthContext authContext = commonUtil.getAuthContext(configId);
        authContext.setHost(ApiHost.valueOf(host));
        ApiHttpClientWrapper httpClient = new ApiHttpClientWrapper(authContext, connectionTimeout);

        // The working-day and time-window check runs before any archive lookup or fetch. When it
        // fails the method returns before the try block, so the finally block's deleteSession is
        // not reached on this path.
        boolean shouldDownload = commonUtil.shouldDownload(importOnWorkingDaysOnly, importPeriodStartTime, importPeriodStopTime);
        if (!shouldDownload) {
            commonUtil.logMessage(this.taskLog, "Skipping downloads due to date/time frame constraint...");
            return;
        }

        try {
            // An empty varargs array is passed as the second argument. Assert.notNull throws
            // IllegalArgumentException with the given message when no class is found, and the
            // catch below logs and rethrows it.
            DocumentClass documentClass = documentClassService.getDocumentClass(docClassName, new String[0]);
            Assert.notNull(documentClass, "Document class not found!");
            Long docClassId = documentClass.getId();

            // The compare names come from the optional indicesToCompare parameter and are resolved
            // to index ids of this class. The name-to-id map is what the download step uses to set
            // index values.
            List<String> compareIndicesNames = commonUtil.getCompareIndicesNames(indicesToCompare);
            List<DocumentClassIndex> classIndicesList = documentClassIndexFinder.findByDocumentClass(docClassId);
            List<Long> compareIndicesIds = commonUtil.getCompareIndicesIds(classIndicesList, compareIndicesNames);
            Map<String, Long> classIndicesNamesAndIdsMap = commonUtil.getClassIndicesNamesAndIds(classIndicesList);

            // indexMappings must be a JSON object whose keys and values are all strings, for
            // example {"a":"b"}. Malformed JSON throws a Jackson exception, which is an
            // IOException, and the catch block logs it.
            Map<String, String> indexMappingsFromJson = mapper.readValue(indexMappings, new TypeReference<Map<String, String>>() {});
            commonUtil.assertIndices(indexMappingsFromJson, classIndicesList, compareIndicesNames, compareIndicesIds);
            List<String> ignoredLawsuits = commonUtil.getIgnoredLawsuits();

            // Runs the paged request, starting either from the stored fetch date or from the
            // fromDate parameter.
            List<DocumentInnerViewDto> documents = getDocumentsLoop(httpClient, authContext.getUsername(), host, fromDate);
            // The name list is logged only when something was fetched, so an empty run produces
            // only the final summary line.
            if (! documents.isEmpty()) {
                commonUtil.logMessage(
                        this.taskLog,
                        String.format("Fetched documents: %s", documents.stream().map(DocumentInnerViewDto::getDocumentName)
                                        .collect(Collectors.joining(", ")))
                );
            }

            // An AtomicInteger is used because the lambda below cannot reassign a local variable.
            // The counter is passed into downloadAndSaveToArchive, and its value appears in the
            // summary.
            AtomicInteger fetchedCounter = new AtomicInteger(0);
            List<Predicate<DocumentDto>> filters = new ArrayList<>();
            // Drops any document whose signature is on the ignored-lawsuits list. More predicates
            // can be added to the list passed to the download step.
            Predicate<DocumentDto> ignoredLawsuitFilter = dto -> !ignoredLawsuits.contains(dto.getSignature());
            filters.add(ignoredLawsuitFilter);

            // A fetch log entry is written for this username, host and DOCUMENTS source before the
            // downloads start. The same triple is what getFromDate takes when it picks the
            // starting date.
            commonUtil.insertFetchLog(authContext.getUsername(), host, FetchSource.DOCUMENTS);
            // Documents are handled one at a time in list order. An exception thrown for one
            // document stops the loop and goes to the catch block.
            documents.forEach(document -> {
                Optional<AddDocumentResultMeta> addDocumentResultMeta = commonUtil.downloadAndSaveToArchive(
                        httpClient, document, filters, classIndicesNamesAndIdsMap, indexMappingsFromJson, compareIndicesIds,
                        docClassId, newVersion, fetchedCounter, downloadAsPdf, this.taskLog);
                // An empty Optional means nothing was added to the archive, so archive actions
                // fire only for documents that were actually saved.
                addDocumentResultMeta.ifPresent(
                        documentResultMeta -> documentClassActionService.executeArchiveActions(documentResultMeta.getDocument(),
                                DocumentEventTypes.NEW_DOCUMENT_IN_ARCHIVE)
                );
            });
            // Reports how many were saved out of how many were fetched, for example "Downloaded 3
            // out of 5 documents." when two were filtered out or skipped.
            commonUtil.logMessage(
                    this.taskLog,
                    String.format("Downloaded %d out of %d documents.", fetchedCounter.get(), documents.size())
            );
        } catch (Exception e) {
            // The message is written to the task log before rethrowing. Catching Exception and
            // rethrowing it still fits the throws IOException clause, because Java's precise
            // rethrow lets only checked IOException escape from this try block.
            commonUtil.logMessage(this.taskLog, e.getMessage());
            throw e;
        } finally {
            // Runs on success and on failure alike, ending the API session opened by the client.
            httpClient.deleteSession();
        }
    }

    /**
     * Builds a supplier that requests one page per call and lets fetchLoop drive the paging. The
     * supplier reads pageCounter at each call, so whatever page value fetchLoop sets is used for
     * the next request.
     */
    private List<DocumentInnerViewDto> getDocumentsLoop(ApiHttpClientWrapper httpClient, String username, String host, String fromDate) {
        AtomicInteger pageCounter = new AtomicInteger(0);
        // Returns an Optional start instant worked out from the username, host, fromDate and the
        // DOCUMENTS source. When it is empty, the request is sent without a date bound.
        Optional<Instant> fromDateInstant = commonUtil.getFromDate(username, host, fromDate, FetchSource.DOCUMENTS);
        Supplier<List<DocumentInnerViewDto>> requestCall;
        if (fromDateInstant.isPresent()) {
            requestCall = () -> service.getDocuments(httpClient, fromDateInstant.get(), pageCounter.get());
        } else {
            requestCall = () -> service.getDocuments(httpClient, pageCounter.get());
        }
        return commonUtil.fetchLoop(pageCounter, requestCall);
    }
}
