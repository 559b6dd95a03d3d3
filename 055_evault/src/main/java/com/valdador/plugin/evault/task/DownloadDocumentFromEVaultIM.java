/*
 * Runs as a scheduled task that pulls documents from the eVault web API in batches and stores them
 * in the archive. Each batch authorizes with credentials from system properties, lists document
 * GUIDs for the given class and status, and downloads each document. Each downloaded document's
 * Base64 content is decoded and saved under the target document class, with index values taken
 * from its attributes. The stored documents are then reported back with the new status. One
 * SummaryTask is shared by every batch in a run; it adds up counts and the outcome type that
 * execute returns as its summary.
 */
package com.valdador.plugin.evault.task;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdador.plugin.evault.Categories;
import com.valdador.plugin.evault.common.SummaryTask;
import com.valdador.plugin.evault.exceptions.EVaultAuthorizationException;
import com.valdador.plugin.evault.hook.SystemPropertiesKey;
import com.valdador.plugin.evault.model.Attribute;
import com.valdador.plugin.evault.model.AttributeSet;
import com.valdador.plugin.evault.model.AuthorizationRequest;
import com.valdador.plugin.evault.model.AuthorizationResponse;
import com.valdador.plugin.evault.model.DataGUID;
import com.valdador.plugin.evault.model.Document;
import com.valdador.plugin.evault.model.DownloadDocumentResponse;
import com.valdador.plugin.evault.model.DownloadGUIDRequest;
import com.valdador.plugin.evault.model.DownloadGUIDResponse;
import com.valdador.plugin.evault.model.UpdateGUID;
import com.valdador.plugin.evault.model.UpdateStatusRequest;
import com.valdador.plugin.evault.model.UpdateStatusResponse;
import com.valdador.plugin.evault.pwfl.archive.ArchiveDocumentService;
import com.valdador.plugin.evault.services.EVaultServiceImpl;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.IndexType;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

@ScheduledTask
public class DownloadDocumentFromEVaultIM {

    private static final Logger log = LoggerFactory.getLogger(DownloadDocumentFromEVaultIM.class);
    /**
     * Used only to parse the index mapping JSON in buildIndexes; Gson instances hold no per-call
     * state, so one static instance serves every run.
     */
    private static final Gson GSON = new Gson();

    @Autowired
    private EVaultServiceImpl eVaultService;

    @Autowired
    private ArchiveDocumentService archiveDocumentService;

    /**
     * Registers the task id, category and parameters, and marks the task cancelable. Only
     * indexMappingJson and maximumExecutionTime are marked optional; their values reach execute by
     * matching parameter names.
     */
    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder
                .id("plus-evault.download-document-from-evault")
                .name("plus-evault.download-document-from-evault.name")
                .description("plus-evault.download-document-from-evault.desc")
                .category(Categories.PLUS_EVAULT_INTEGRATOR)
                .cancelable()
                .parameter()
                    .id("classId")
                    .name("classId.name")
                    .description("classId.desc")
                    .type(Types.INTEGER)
                .create()
                .parameter()
                    .id("status")
                    .name("status.name")
                    .description("status.desc")
                    .type(Types.INTEGER)
                .create()
                .parameter()
                    .id("newStatus")
                    .name("newStatus.name")
                    .description("newStatus.desc")
                    .type(Types.INTEGER)
                .create()
                .parameter()
                    .id("documentClassName")
                    .name("documentClassName.name")
                    .description("documentClassName.desc")
                    .type(Types.STRING)
                .create()
                  .parameter()
                  .id("indexMappingJson")
                  .name("indexMappingJson.name")
                  .description("indexMappingJson.desc")
                  .optional()
                  .type(Types.STRING)
                  .create()
                  .parameter()
                  .id("saveAsNewVersion")
                  .name("saveAsNewVersion.name")
                  .description("saveAsNewVersion.desc")
                  .type(Types.BOOLEAN)
                  .create()
              .parameter()
                .id("maximumExecutionTime")
                .name("maximumExecutionTime.name")
                .description("maximumExecutionTime.desc")
                .type(Types.INTEGER)
                .optional()
                .create();

    }

    /**
     * Reads the API URL once and passes it to every batch, then repeats batches until one reports
     * there is nothing more to do or the time limit passes. The returned string is the accumulated
     * summary.
     */
    public String execute(
            @Param Integer classId,
            @Param Integer status,
            @Param Integer newStatus,
            @Param String documentClassName,
            @Param String indexMappingJson,
            @Param Boolean saveAsNewVersion,
            @Param Long maximumExecutionTime,
            ScheduledTaskInstanceInfo scheduledTaskInfo,
            org.apache.log4j.Logger taskLog) throws Exception {
        taskLog.debug("START: " + scheduledTaskInfo.getName());
        SummaryTask summaryTask = new SummaryTask();

        String eVaultApiUrl = SystemProperties.getString(SystemPropertiesKey.PARAM_API_URL.getName());
        // Fails with IllegalArgumentException before any remote call when the URL is blank, so a
        // misconfigured system never authorizes.
        Assert.isTrue(StringUtils.isNotBlank(eVaultApiUrl), "API URL is not set in System Parameter configuration");

        DateTime startTime = DateTime.now();
        try {
            // Must be reassigned on every pass because the do-while tests it after each batch.
            Boolean checkMoreData;
            do {
                checkMoreData = downloadOnePackageDocumentFromEVault(
                  classId, status, newStatus, documentClassName, indexMappingJson, saveAsNewVersion, taskLog, summaryTask, eVaultApiUrl);
                // The limit is checked only between batches, so a batch that has started always
                // finishes. With maximumExecutionTime 30 and a start at 10:00, a batch ending at
                // 10:29 lets the next one start, and the first batch ending at or after 10:30
                // stops the loop. A null limit means the loop ends only when a batch returns false
                // or throws.
                if (maximumExecutionTime != null && DateTime.now().getMillis() >= startTime.plusMinutes(maximumExecutionTime.intValue()).getMillis()) {
                    checkMoreData = false;
                    summaryTask.setTimeoutType();
                    taskLog.info("Task Time out");
                }
            } while (checkMoreData);
        } catch (Exception e) {
            // Logged to the task log and rethrown, so the scheduler sees the run as failed and no
            // summary is returned.
            taskLog.error(e.getMessage(), e);
            throw e;
        } finally {
            taskLog.debug("STOP: " + scheduledTaskInfo.getName());
        }
        return summaryTask.getSummary();
    }

    /**
     * Authorizes again on each call and uses the fresh access token for every request in this
     * batch. Returns true after a non-empty batch is processed, whatever the status update result
     * was. Returns false when the list is empty or listing fails. A failed authorization throws
     * EVaultAuthorizationException, which ends the whole run.
     */
    private Boolean downloadOnePackageDocumentFromEVault(
            Integer classId,
            Integer status,
            Integer newStatus,
            String documentClassName,
            String indexMappingJson,
            Boolean saveAsNewVersion,
            org.apache.log4j.Logger taskLog,
            SummaryTask summaryTask,
            String eVaultApiUrl) throws IOException, EVaultAuthorizationException {

        final AuthorizationResponse response = eVaultService.authorization(buildAuthorizationRequest(), eVaultApiUrl);

        if (response.getResult()) {
            taskLog.debug("Authorization: Success");
            final DownloadGUIDRequest guidRequest = buildDownloadGUIDRequest(classId, status);
            final String accessToken = response.getData().getAccessToken();
            final DownloadGUIDResponse guidResponse = eVaultService.downloadGUID(guidRequest, accessToken, eVaultApiUrl);
            taskLog.debug("Get document GUID List");

            if (guidResponse.getResult()) {
                taskLog.debug("Get " + guidResponse.getData().size() + " results");
                // An empty GUID list is the normal end of work: the run is marked successful and
                // the loop stops.
                if (guidResponse.getData().isEmpty()) {
                    summaryTask.setSuccessType();
                    return false;
                }
                // Adds this batch size to the running total rather than replacing it; batches of
                // 10 and 4 give a maximum count of 14.
                summaryTask.setMaxCount(guidResponse.getData().size() + summaryTask.getMaxCount());
                // Collects only the documents that were actually stored, so only they are sent in
                // the status update below.
                List<Document> savedDocumentInArchive = new LinkedList<>();
                for (DataGUID dataGUID : guidResponse.getData()) {
                    final String documentId = dataGUID.getDocumentGuid();
                    taskLog.debug("Download document by GUID: " + documentId);
                    final DownloadDocumentResponse documentResponse = eVaultService.downloadDocument(documentId, accessToken, eVaultApiUrl);
                    taskLog.debug(buildDownloadedDocumentLog(documentResponse));
                    // A download with a false result is skipped and only turns the summary to a
                    // warning. An exception while saving propagates out of the loop, and the
                    // status update for earlier documents in this batch is then not sent.
                    if (documentResponse.getResult()) {
                        final WfDocument newDocument =
                                saveDownloadDocumentInArchive(documentClassName, indexMappingJson, savedDocumentInArchive, documentResponse, saveAsNewVersion);
                        logNewDocumentInArchive(newDocument, taskLog);
                        summaryTask.incSuccess();
                    } else {
                        summaryTask.setWarnType();
                    }
                }
                taskLog.debug("Update document status in eVault");
                // Sent even when no document in the batch was stored, in which case the GUID list
                // in the request is empty.
                final UpdateStatusResponse updateResponse = updateStatus(newStatus, accessToken, savedDocumentInArchive, eVaultApiUrl);
                if (updateResponse.getResult()) {
                    taskLog.debug(getStatusUpdateSummary(updateResponse));
                    summaryTask.setSuccessType();
                } else {
                    taskLog.warn("WARN: " + updateResponse.getMessage());
                    summaryTask.setWarnType();
                }
                // The update outcome affects only the summary type and the log, so the caller
                // always goes on to the next batch here.
                return true;
            } else {
                // A failed GUID listing is treated as a warning and stops the loop instead of
                // throwing.
                taskLog.warn("WARN: " + guidResponse.getMessage());
                summaryTask.setWarnType();
                return false;
            }
        } else {
            throw new EVaultAuthorizationException(response.getMessage());
        }
    }

    /**
     * Builds a multi-line debug text for one download: on success the GUID, file name, class id
     * and each attribute set with its attributes indented beneath it; otherwise the server
     * message.
     */
    private String buildDownloadedDocumentLog(DownloadDocumentResponse documentResponse) {
        StringBuilder stringBuilder = new StringBuilder("\nDownloaded document info:\n");
        stringBuilder.append("Response status: ").append(documentResponse.getResult());
        if (documentResponse.getResult()) {
            final Document documentData = documentResponse.getData();
            stringBuilder.append("GUID: ").append(documentData.getDocumentGuid()).append("\n");
            stringBuilder.append("OriginalFileName: ").append(documentData.getOriginalFileName()).append("\n");
            stringBuilder.append("ClassId: ").append(documentData.getClassId()).append("\n");
            stringBuilder.append("Attributes: ").append("\n");
            documentData.getSets().forEach( attributeSet -> {
                stringBuilder.append("|-> ").append("SetId:").append(attributeSet.getSetid()).append("\n");
                attributeSet.getAttributes().forEach( attribute -> stringBuilder.append("\t|->")
                      .append(" Id: ").append(attribute.getId())
                      .append(" Name: ").append(attribute.getName())
                      .append(" Value: ").append(attribute.getValue())
                      .append("\n"));
            });
        } else {
            stringBuilder.append("WARN: ").append(documentResponse.getMessage());
        }
        return stringBuilder.toString();
    }

    private void logNewDocumentInArchive(WfDocument newDocument, org.apache.log4j.Logger taskLog) {
        // Reads the archive's id, stored file name and version number of the newly added document.
        taskLog.debug("New document in archive docId: " + newDocument.getId() + " fileName: " + newDocument.getFile().getFileName() + " version: " + newDocument.getVersion().getVersion());
    }

    /**
     * Decodes the content and resolves index values before the archive call. The document is added
     * to the saved list only after addNewDocumentToArchive returns, so a failure there keeps it
     * out of the status update. saveAsNewVersion is handed through unchanged to the archive
     * service.
     */
    private WfDocument saveDownloadDocumentInArchive(
            String documentClassName,
            String indexMappingJson,
            List<Document> savedDocumentInArchive,
            DownloadDocumentResponse documentResponse,
            Boolean saveAsNewVersion) {
        final Document document = documentResponse.getData();
        final InputStream decodedInputStream = decodeDocument(document);
        final Map<Long, Object> indexes = buildIndexes(documentClassName, indexMappingJson, document.getSets());
        final WfDocument newDocument = archiveDocumentService.addNewDocumentToArchive(
              documentClassName, document.getOriginalFileName(), decodedInputStream, indexes, saveAsNewVersion);
        log.debug(buildSavedLog(newDocument));
        savedDocumentInArchive.add(document);
        return newDocument;
    }

    /**
     * Unlike logNewDocumentInArchive, this appends the version object itself rather than its
     * version number.
     */
    private String buildSavedLog(WfDocument newDocument) {
        return "Saved new Document: \nid: " + newDocument.getId() +
                "\nname:" + newDocument.getFile().getFileName() +
                "\nversion: " + newDocument.getVersion() ;
    }

    /**
     * The file field carries Base64 text; the basic decoder throws IllegalArgumentException on
     * characters outside that alphabet. The whole decoded file is held in memory.
     */
    private InputStream decodeDocument(Document document) {
        byte[] decodeBytes = Base64.getDecoder().decode(document.getFile().getBytes(StandardCharsets.UTF_8));
        return new ByteArrayInputStream(decodeBytes);
    }

    private UpdateStatusResponse updateStatus(Integer newStatus, String accessToken, List<Document> savedDocumentInArchive, String apiUrl) throws IOException {
        final UpdateStatusRequest updateStatusRequest = buildUpdateStatusRequest(newStatus, savedDocumentInArchive);
        return eVaultService.updateDocumentStatus(updateStatusRequest, accessToken, apiUrl);
    }

    /**
     * Builds one UpdateGUID per stored document, all carrying the same newStatus value.
     */
    private UpdateStatusRequest buildUpdateStatusRequest(Integer newStatus, List<Document> savedDocumentInArchive) {
        final List<UpdateGUID> documentsToBeUpdated = savedDocumentInArchive.stream()
              .map( document -> UpdateGUID.builder()
                    .documentGuid(document.getDocumentGuid())
                    .status(newStatus)
                    .build()
              ).collect(Collectors.toList());
        return UpdateStatusRequest.builder()
              .guidList(documentsToBeUpdated)
              .build();
    }

    /**
     * Lists each entry of the update response with its GUID and boolean status. The error message
     * is added only for entries whose status is false.
     */
    private String getStatusUpdateSummary(UpdateStatusResponse updateResponse) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Status update summary\n");
        Stream.of(updateResponse.getData())
              .forEach(dataGUID -> {
                  stringBuilder.append("\nDocument GUID: ").append(dataGUID.getGuid()).append(" status:").append(dataGUID.getStatus());
                  if (!dataGUID.getStatus()) {
                      stringBuilder.append("\nMessageError: ").append(dataGUID.getMessageError());
                  }
              });
        return stringBuilder.toString();
    }

    /**
     * Turns the downloaded attributes into archive index values keyed by index id. The mapping
     * JSON is an object from index name to attribute name, for example {"InvoiceNo":"number"}. A
     * blank mapping yields an empty map, so the document is stored without index values. An
     * attribute name absent from the document, or an index name unknown in the class, throws
     * RuntimeException and aborts the batch.
     */
    private Map<Long, Object> buildIndexes(
            String documentClassName,
            String indexMappingJson,
            List<AttributeSet> attributeSets) {
        if (StringUtils.isBlank(indexMappingJson)) {
            return new HashMap<>();
        }
        final Map<String, List<String>> attributeMap = buildAttributeMap(attributeSets);
        // LinkedHashMap keeps index ids in the order the mapping JSON lists them.
        final Map<Long, Object> indexes = new LinkedHashMap<>();
        final Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        log.debug("attributeMap: " + attributeMap.toString());
        // Gson maps each JSON property to one entry, so an index name can appear only once while
        // several indexes may read the same attribute.
        Map<String, String> indexMapping = GSON.fromJson(indexMappingJson, type);
        indexMapping.forEach((indexName, attributeName) -> {
            if (!attributeMap.containsKey(attributeName)) {
                throw new RuntimeException("Document attribute with name:  " + attributeName + " does not  exist in downloaded document");
            }
            final DocumentClassIndex documentClassIndex = archiveDocumentService.getDocumentClassIndex(indexName, documentClassName);
            if (documentClassIndex == null) {
                throw new RuntimeException("Index name " + indexName + "does not existing in document class " + documentClassName);
            }
            final Long indexId = documentClassIndex.getId();
            // String indexes keep all attribute values joined, other types take the first one
            if (documentClassIndex.getType() == IndexType.STRING) {
                // For attribute "tags" with values "a" and "b", a STRING index receives "a;b" and
                // any other index type receives "a".
                indexes.put(indexId, String.join(";",attributeMap.get(attributeName)));
            } else {
                indexes.put(indexId, attributeMap.get(attributeName).get(0));
            }
        });
        return indexes;
    }

    /**
     * Flattens all attribute sets into one map from attribute name to its values, in encounter
     * order. Attributes with a blank name are dropped. A name repeated across sets gathers every
     * value into the same list, which is why buildIndexes may see several values per name.
     */
    private Map<String, List<String>> buildAttributeMap(List<AttributeSet> attributeSets) {
        return attributeSets.stream()
              .map(AttributeSet::getAttributes)
              .flatMap(Collection::stream)
              .filter( attr -> StringUtils.isNotBlank(attr.getName()))
              .collect(Collectors.groupingBy(Attribute::getName,
                    Collectors.mapping(Attribute::getValue, Collectors.toList())));
    }

    /**
     * Selects which documents the GUID listing returns: those of the given class id that currently
     * have the given status.
     */
    private DownloadGUIDRequest buildDownloadGUIDRequest(Integer classId, Integer status) {
        return DownloadGUIDRequest.builder()
                .classid(classId)
                .status(status).build();
    }

    /**
     * Rebuilt on every batch from system properties, so credential changes take effect on the next
     * authorization. The password is read through getPassword, and the client GUID is always
     * flagged as internal.
     */
    private AuthorizationRequest buildAuthorizationRequest() {
        return AuthorizationRequest.builder()
                .customerGuid(SystemProperties.getString(SystemPropertiesKey.PARAM_GUID.getName()))
                .isInternalClientGuid(true)
                .userPassword(SystemProperties.getPassword(SystemPropertiesKey.PARAM_USER_PASSWORD.getName()))
                .userName(SystemProperties.getString(SystemPropertiesKey.PARAM_USERNAME.getName())).build();
    }

}
