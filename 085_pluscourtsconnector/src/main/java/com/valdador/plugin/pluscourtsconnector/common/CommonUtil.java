/*
 * Shared Spring helper for a connector that pulls documents from a remote API into an archive.
 * Setup methods load the auth context, split the semicolon-separated compare index names, resolve
 * them to class index ids and validate the JSON index mapping. Per document, the code fetches
 * metadata, applies the filters, builds index values from the mapping and decides whether to save
 * as a new version by searching the archive on the compare indices. It then downloads the bytes
 * and adds them to the archive, either in one call or split into a prepare step (DeliveryDocument)
 * and a save step. Scheduling helpers check the import time window, working days and the fetch log
 * used for the LAST_CALL_DATE start point.
 */
package com.valdador.plugin.pluscourtsconnector.common;

import com.talrarex.util.FreeDaysHelper;
import com.valdador.plugin.pluscourtsconnector.api.ApiHttpClientWrapper;
import com.valdador.plugin.pluscourtsconnector.api.exception.ApiResponseFailedException;
import com.valdador.plugin.pluscourtsconnector.api.model.AuthContext;
import com.valdador.plugin.pluscourtsconnector.api.service.ApiService;
import com.valdador.plugin.pluscourtsconnector.db.entity.IgnoredLawsuitEntity;
import com.valdador.plugin.pluscourtsconnector.db.service.FetchLogService;
import com.valdador.plugin.pluscourtsconnector.db.service.IgnoredLawsuitService;
import com.valdador.plugin.pluscourtsconnector.document.dto.DocumentDto;
import com.valdador.plugin.pluscourtsconnector.document.dto.DocumentInnerViewDto;
import com.valdador.plugin.pluscourtsconnector.document.service.ArchiveService;
import com.valdador.plugin.pluscourtsconnector.enums.DocumentKey;
import com.valdador.plugin.pluscourtsconnector.enums.FetchSource;
import com.valdador.plugin.pluscourtsconnector.pcm.service.ConfigurationService;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.util.AddDocumentResultMeta;
import com.valdador.pwfl.search.CountedResult;

import java.beans.ConstructorProperties;
import java.io.IOException;
import java.time.Instant;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CommonUtil {
    /**
     * Every task message is written here as well as to the per-task log passed into logMessage.
     */
    private static final Logger LOG = LoggerFactory.getLogger(CommonUtil.class);

    private static final String SEMICOLON_SEPARATOR = ";";
    private static final String ADMINISTRATOR_USERNAME = "admin";
    /**
     * Sentinel value for fromDate meaning "start from the last call recorded in the fetch log"
     * rather than from a literal date.
     */
    private static final String LAST_CALL_DATE = "LAST_CALL_DATE";
    /**
     * Appended to a date-only string so Instant.parse gets a full ISO-8601 UTC instant, so a
     * yyyy-MM-dd value becomes midnight UTC of that day.
     */
    private static final String INSTANT_TIME_SUFFIX = "T00:00:00.00Z";
    /**
     * Accepts one- or two-digit hours, so "7:05" and "17:05" both parse; values that fail to parse
     * fall back to the defaults in parseTimeOrSetDefault.
     */
    private static final DateTimeFormatter IMPORT_TIMES_FORMATTER = DateTimeFormatter.ofPattern("H:mm");


    @Autowired
    private ApiService service;
    @Autowired
    private DocumentFinder documentFinder;
    @Autowired
    private ArchiveService archiveService;
    @Autowired
    private ConfigurationService configurationService;
    @Autowired
    private IgnoredLawsuitService ignoredLawsuitService;
    @Autowired
    private FetchLogService fetchLogService;

    /**
     * Turns a null configuration into an IllegalArgumentException so callers never receive null;
     * an IOException from the reader propagates unchanged.
     */
    public AuthContext getAuthContext(String contextName) throws IOException {
        AuthContext authContext = configurationService.readConfigurationFromPcm(contextName);
        if (authContext == null) {
            throw new IllegalArgumentException("Failed to load PCM configuration!");
        }
        return authContext;
    }

    /**
     * Blank input (null, empty or whitespace) gives an empty list. Otherwise "a;b;" gives [a, b],
     * because split drops trailing empty strings. Names are not trimmed, so "a; b" yields " b".
     * The returned list is fixed-size.
     */
    public List<String> getCompareIndicesNames(String compareIndices) {
        return StringUtils.isNotBlank(compareIndices) ? Arrays.asList(compareIndices.split(SEMICOLON_SEPARATOR))
                : Collections.emptyList();
    }

    /**
     * Keeps the ids of class indices whose names appear in the compare list, in class-list order;
     * names with no matching index are dropped silently, which assertIndices detects by comparing
     * sizes.
     */
    public List<Long> getCompareIndicesIds(List<DocumentClassIndex> classIndicesList, List<String> compareIndicesNames) {
        return classIndicesList.stream()
                .filter(documentClassIndex -> compareIndicesNames.contains(documentClassIndex.getName()))
                .map(DocumentClassIndex::getId)
                .collect(Collectors.toList());
    }

    public Map<String, Long> getClassIndicesNamesAndIds(List<DocumentClassIndex> classIndicesList) {
        // Collectors.toMap throws IllegalStateException if two class indices share a name.
        return classIndicesList.stream().collect(Collectors.toMap(DocumentClassIndex::getName, DocumentClassIndex::getId));
    }

    /**
     * Three checks in order. First, every compare name must have resolved to an id; a size
     * mismatch also occurs for repeated names, e.g. "a;a" gives two names but one id. Second,
     * every mapping key must be an index of the class. Third, every compare name must be a mapping
     * key.
     */
    public void assertIndices(Map<String, String> indexMappingsFromJson, List<DocumentClassIndex> classIndicesList,
                              List<String> compareIndicesNames, List<Long> compareIndicesIds) {
        if (compareIndicesIds.size() != compareIndicesNames.size()) {
            throw new IllegalArgumentException("One or more of the specified indices does not belong to provided class name!");
        }
        boolean allIndicesExists = indexMappingsFromJson.entrySet().stream()
                .allMatch(indexMapping -> classIndicesList.stream()
                        .anyMatch(documentClassIndex -> documentClassIndex.getName().equals(indexMapping.getKey())));
        if (!allIndicesExists) {
            throw new IllegalArgumentException("All mapped indices must exist in given document class!");
        }
        if (!indexMappingsFromJson.keySet().containsAll(compareIndicesNames)) {
            throw new IllegalArgumentException("All compare indices must be mapped!");
        }
    }

    /**
     * Collects the signatures of all stored ignored lawsuits; duplicates are kept.
     */
    public List<String> getIgnoredLawsuits() {
        return ignoredLawsuitService.getAll().stream()
                .map(IgnoredLawsuitEntity::getLawsuitSignature)
                .collect(Collectors.toList());
    }

    @SneakyThrows
    public Optional<AddDocumentResultMeta> downloadAndSaveToArchive(ApiHttpClientWrapper httpClient, DocumentInnerViewDto document,
                                            List<Predicate<DocumentDto>> filters, Map<String, Long> classIndicesNamesAndIdsMap,
                                            Map<String, String> indexMappingsFromJson,
                                            List<Long> compareIndicesIds, Long docClassId,
                                            boolean newVersion, AtomicInteger fetchedCounter, boolean downloadAsPdf,
                                                                    org.apache.log4j.Logger taskLog) {
        try {
            // Metadata is fetched first so the filters can reject a document before its content is
            // downloaded.
            DocumentDto dto = service.getDocumentInfo(httpClient, document.getId());

            // Every predicate must accept the document; an empty filter list accepts all.
            boolean shouldProcess = filters.stream().allMatch(predicate -> predicate.test(dto));
            if (!shouldProcess) {
                logMessage(taskLog, String.format("Filtered-out document: %s", dto.getDocumentName()));
                // The shared counter is decremented for a filtered-out document and incremented
                // after a successful save.
                fetchedCounter.getAndDecrement();
                return Optional.empty();
            }
            Map<Long, Object> indices = setIndicesValues(classIndicesNamesAndIdsMap, indexMappingsFromJson, dto);
            // Keeps only the compare index values, keyed by index id, for the new-version lookup.
            // A null index value makes Collectors.toMap throw NullPointerException, which the
            // catch below logs and rethrows.
            Map<Long, Object> compareIndices = indices.entrySet()
                    .stream()
                    .filter(index -> compareIndicesIds.contains(index.getKey()))
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
            String filename = getFilename(document.getFileName(), downloadAsPdf);
            // Java evaluates the arguments left to right, so the content is downloaded before the
            // archive is searched for an existing version.
            AddDocumentResultMeta addDocumentResult = archiveService.addToArchive(
                    download(httpClient, document.getId(), downloadAsPdf),
                    indices, docClassId, filename, ADMINISTRATOR_USERNAME,
                    saveAsNewVersion(newVersion, docClassId, compareIndices));

            // getSavedAsNewVersion returns a Boolean; Boolean.TRUE.equals treats null as false.
            if (Boolean.TRUE.equals(addDocumentResult.getSavedAsNewVersion())) {
                logMessage(taskLog, String.format("Document: %s was saved as a new version.", document.getFileName()));
            }
            fetchedCounter.getAndIncrement();
            return Optional.of(addDocumentResult);

        } catch (Exception e) {
            // Logs to both logs and rethrows the same exception, so the caller still sees the
            // failure.
            logMessage(taskLog, String.format("Failed to download document: %s (%s)", document.getFileName(), e.getMessage()));
            throw e;
        }
    }

    // Downloads a document and prepares it for archiving without saving it; see savePreparedDocumentToArchive()
    @SneakyThrows
    public Optional<DeliveryDocument> downloadDeliveryDocument(ApiHttpClientWrapper httpClient, DocumentInnerViewDto document,
                                                                                           List<Predicate<DocumentDto>> filters,
                                                                                           Map<String, Long> classIndicesNamesAndIdsMap,
                                                                                           Map<String, String> indexMappingsFromJson,
                                                                                           List<Long> compareIndicesIds,
                                                                                           Long docClassId, boolean newVersion,
                                                                                           boolean downloadAsPdf,
                                                                                           org.apache.log4j.Logger taskLog) {
        try {
            DocumentDto dto = service.getDocumentInfo(httpClient, document.getId());

            // Same filtering and index building as downloadAndSaveToArchive, but the counter is
            // left alone and nothing is written to the archive here.
            boolean shouldProcess = filters.stream().allMatch(predicate -> predicate.test(dto));
            if (!shouldProcess) {
                logMessage(taskLog, String.format("Filtered-out document: %s", dto.getDocumentName()));
                return Optional.empty();
            }
            Map<Long, Object> indices = setIndicesValues(classIndicesNamesAndIdsMap, indexMappingsFromJson, dto);
            Map<Long, Object> compareIndices = indices.entrySet()
                    .stream()
                    .filter(index -> compareIndicesIds.contains(index.getKey()))
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
            String filename = getFilename(document.getFileName(), downloadAsPdf);
            // The whole document is held in memory inside the DeliveryDocument until
            // savePreparedDocumentToArchive is called.
            byte[] bytes = download(httpClient, document.getId(), downloadAsPdf);
            // The new-version decision is made now and stored, so the archive search reflects the
            // archive's state at prepare time rather than at save time.
            return Optional.of(new DeliveryDocument(
                    bytes, indices, filename, document.getFileName(),
                    saveAsNewVersion(newVersion, docClassId, compareIndices)));
        } catch (Exception e) {
            logMessage(taskLog, String.format("Failed to prepare document: %s (%s)", document.getFileName(), e.getMessage()));
            throw e;
        }
    }
    /**
     * Second half of the split flow; the shared counter is incremented only after the archive
     * write succeeds.
     */
    @SneakyThrows
    public Optional<AddDocumentResultMeta> savePreparedDocumentToArchive(DeliveryDocument deliveryDocument, Long docClassId,
                                            AtomicInteger fetchedCounter, org.apache.log4j.Logger taskLog) {
        try {
            AddDocumentResultMeta addDocumentResult = archiveService.addToArchive(deliveryDocument.getBytes(),
                    deliveryDocument.getIndices(), docClassId, deliveryDocument.getFilename(),
                    ADMINISTRATOR_USERNAME, deliveryDocument.isSaveAsNewVersion());
            if (Boolean.TRUE.equals(addDocumentResult.getSavedAsNewVersion())) {
                logMessage(taskLog, String.format("Document: %s was saved as a new version.", deliveryDocument.getOriginalFilename()));
            }
            fetchedCounter.getAndIncrement();
            return Optional.of(addDocumentResult);
        } catch (Exception e) {
            logMessage(taskLog, String.format("Failed to save document: %s (%s)", deliveryDocument.getOriginalFilename(), e.getMessage()));
            throw e;
        }
    }

    /**
     * Milliseconds since the epoch, used as the fetch log timestamp.
     */
    public long getCurrentTimestamp() {
        return new Date().getTime();
    }

    /**
     * Swaps only the last extension, e.g. "scan.docx" becomes "scan.pdf", "a.tar.gz" becomes
     * "a.tar.pdf", and "scan" becomes "scan.pdf".
     */
    private String getFilename(String filename, boolean pdf) {
        if (!pdf) return filename;
        return FilenameUtils.removeExtension(filename) + ".pdf";
    }

    public void logMessage(org.apache.log4j.Logger taskLog, String message) {
        taskLog.info(message);
        LOG.info(message);
    }

    /**
     * A blank value gives no start bound. LAST_CALL_DATE reads the fetch log. Any other value must
     * be yyyy-MM-dd, or Instant.parse throws DateTimeParseException.
     */
    public Optional<Instant> getFromDate(String username, String host, String fromDate, FetchSource fetchSource) {
        if (StringUtils.isBlank(fromDate)) {
            return Optional.empty();
        }
        return fromDate.equals(LAST_CALL_DATE)
                ? getLastCallDate(username, host, fetchSource)
                : Optional.of(Instant.parse(fromDate + INSTANT_TIME_SUFFIX));
    }

    public Optional<Instant> getLastCallDate(String username, String host, FetchSource fetchSource) {
        return fetchLogService.getLastCallDate(username, host, fetchSource);
    }

    /**
     * Records the current time as the call time for this user, host and source; later
     * LAST_CALL_DATE lookups read it back.
     */
    public void insertFetchLog(String username, String host, FetchSource fetchSource) {
        fetchLogService.insert(getCurrentTimestamp(), username, host, fetchSource);
    }

    /**
     * Calls the supplier until it returns an empty page, counting each non-empty page. The
     * supplier has to move to the next page on each call, for example by reading pageCounter; if
     * it keeps returning the same non-empty page, the loop never ends.
     */
    public <T> List<T> fetchLoop(AtomicInteger pageCounter, Supplier<List<T>> requestCall) {
        List<T> res = new ArrayList<>();
        for(;;) {
            List<T> documents = requestCall.get();
            if (documents.isEmpty()) return res;
            res.addAll(documents);
            pageCounter.getAndIncrement();
        }
    }

    /**
     * True only when the flag is set and the archive already holds at least one document of this
     * class matching the compare index values; a null search result counts as no match.
     */
    private boolean saveAsNewVersion(boolean newVersion, long docClassId, Map<Long, Object> indices) {
        if (!newVersion) return false;
        CountedResult<WfDocument> byIndexes = documentFinder.findByIndexes(docClassId, indices,
                Collections.emptyList(), null, null, new String[0]);
        return byIndexes != null && byIndexes.getTotal() > 0;
    }

    /**
     * For each mapping entry, the index name is turned into its id. The value is read from the DTO
     * when it names a DocumentKey constant, otherwise it is stored as the literal string, e.g. a
     * mapping value "letter" is stored as "letter". A HashMap collector is used because, unlike
     * Collectors.toMap, it accepts null values. An unmapped index name would produce a null key,
     * which assertIndices rules out.
     */
    private Map<Long, Object> setIndicesValues(Map<String, Long> indicesMap, Map<String, String> indexMappingsFromJson, DocumentDto dto) {
        return indexMappingsFromJson.entrySet()
                .stream()
                .collect(HashMap::new, (map, entry) -> map.put(indicesMap.get(entry.getKey()),
                        DocumentKey.contains(entry.getValue()) ? getDocumentKeyValue(entry.getValue(), dto) : entry.getValue()),
                        HashMap::putAll);
    }
    private byte[] download(ApiHttpClientWrapper httpClient, final Long id, boolean pdf)
            throws IOException, ApiResponseFailedException {
        return service.downloadDocument(httpClient, id, pdf);
    }
    private Object getDocumentKeyValue(String keyName, DocumentDto dto) {
        // valueOf throws for unknown names; the DocumentKey.contains check in setIndicesValues
        // guards this call.
        return DocumentKey.valueOf(keyName).getValue(dto);
    }

    public boolean shouldDownload(boolean importOnWorkingDaysOnly, String importPeriodStartTime, String importPeriodStopTime) {
        // Both the time window and the day rule must allow the import.
        return isTimeInRange(importPeriodStartTime, importPeriodStopTime) && isImportDay(importOnWorkingDaysOnly);
    }
    /**
     * Missing start and end default to 00:00 and the end of day, so no bounds means all day.
     * Bounds are inclusive. When start is not before end, the window wraps midnight: with 22:00 to
     * 6:00, 23:00 and 5:00 pass but 12:00 fails. Equal bounds make the wrapped test true at every
     * time.
     */
    private boolean isTimeInRange(String startTime, String endTime) {
        final LocalTime currentTime = LocalTime.now();
        final LocalTime startLocalTime = parseTimeOrSetDefault(startTime, LocalTime.MIN);
        final LocalTime endLocalTime  = parseTimeOrSetDefault(endTime,  LocalTime.MAX);
        if (startLocalTime.isBefore(endLocalTime)) {
            return (currentTime.equals(startLocalTime) || currentTime.isAfter(startLocalTime)) &&
                   (currentTime.equals(endLocalTime) || currentTime.isBefore(endLocalTime));
        } else {
            return currentTime.equals(startLocalTime) || currentTime.isAfter(startLocalTime) ||
                   currentTime.equals(endLocalTime) || currentTime.isBefore(endLocalTime);
        }
    }
    private boolean isImportDay(boolean importOnWorkingDaysOnly) {
        if (importOnWorkingDaysOnly) {
            final long epochMilli = Instant.now().toEpochMilli();
            // With the flag set, the current instant must not be a free day according to
            // FreeDaysHelper; without it, every day counts.
            return !FreeDaysHelper.isFreeDay(epochMilli, true, true);
        }
        return true;
    }
    /**
     * Blank or unparsable input returns the default; parse errors are logged but never thrown.
     */
    private LocalTime parseTimeOrSetDefault(String time, LocalTime defaultValue) {
        if (StringUtils.isBlank(time)) return defaultValue;
        try {
            return LocalTime.parse(time, IMPORT_TIMES_FORMATTER);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            return defaultValue;
        }
    }

   /**
    * Carries a downloaded, indexed document between downloadDeliveryDocument and
    * savePreparedDocumentToArchive. The constructor stores the given array and map references as
    * they are.
    */
   public static class DeliveryDocument {
       private final byte[] bytes;
       private final Map<Long, Object> indices;
       private final String filename;
       /**
        * The name from the source API, used in log messages; filename may have been changed to end
        * in .pdf and is the name stored in the archive.
        */
       private final String originalFilename;
       private final boolean saveAsNewVersion;

       public byte[] getBytes() {
           return bytes;
       }

       public Map<Long, Object> getIndices() {
           return indices;
       }

       public String getFilename() {
           return filename;
       }

       public String getOriginalFilename() {
           return originalFilename;
       }

       public boolean isSaveAsNewVersion() {
           return saveAsNewVersion;
       }

       @ConstructorProperties({"bytes", "indices", "filename", "originalFilename", "saveAsNewVersion"})
       public DeliveryDocument(byte[] bytes, Map<Long, Object> indices, String filename,
                           String originalFilename, boolean saveAsNewVersion) {
           this.bytes = bytes;
           this.indices = indices;
           this.filename = filename;
           this.originalFilename = originalFilename;
           this.saveAsNewVersion = saveAsNewVersion;
       }
   }
}
