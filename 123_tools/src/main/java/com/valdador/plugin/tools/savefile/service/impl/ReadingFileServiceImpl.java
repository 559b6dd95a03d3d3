/*
 * Finds archive files for the save-file tool in three ways: through the documents attached to a
 * process, optionally limited to some document classes; through index values within one document
 * class; or through explicit file ids. The first two take each found document's file and keep it
 * only if its whole file name matches a regular expression. For the index search, the caller's
 * text values are converted to the type each index declares before they become filters.
 */
package com.valdador.plugin.tools.savefile.service.impl;

import com.talrarex.database.dbspecific.NativeDatabase;
import com.talrarex.database.dbspecific.NativeSql;
import com.valdador.plugin.tools.savefile.service.ReadingFileService;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.IndexType;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.archive.search.IndexFilter;
import com.valdador.pwfl.archive.search.SimpleIndexFilter;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class ReadingFileServiceImpl implements ReadingFileService {

    private static final Logger log = LoggerFactory.getLogger(ReadingFileServiceImpl.class);

    @Autowired
    private DocumentFinder documentFinder;

    @Autowired
    private DocumentClassService documentClassService;

    @Autowired
    private FileService fileService;

    /**
     * The regex must match the entire file name, so .*\.pdf keeps a.pdf but pdf alone keeps
     * nothing. An empty class array means all documents of the process; a null one fails on the
     * length check.
     */
    @Override
    public List<WfFile> readFilesFromProcess(String processId, String[] documentClassNames, String regex) {
        Pattern pattern = Pattern.compile(regex);
        if (documentClassNames.length == 0) {
            List<WfDocument> documents = documentFinder.getDocumentsFromProcess(processId);
            // This count is of documents before the name filter, unlike the count logged in the
            // other branch.
            log.debug("Found " + documents.size() + " files attached to the process '" + processId + "'");
            return documents.stream()
                    .map(document -> document.getFile())
                    .filter(document -> {
                        Matcher matcher = pattern.matcher(document.getFileName());
                        return matcher.matches();
                    }).collect(Collectors.toList());
        } else {
            // Duplicate class names collapse so each class is queried once; the HashSet has no set
            // order, so files from different classes can come back in any class order.
            Set<String> distinctDocumentClasses = new HashSet<>(Arrays.asList(documentClassNames));
            List<WfFile> allWfFiles = new LinkedList<>();
            distinctDocumentClasses.stream().forEach(documentClass -> {
                List<WfDocument> documents = documentFinder.getDocumentsFromProcessAndClass(processId, documentClass, "documentClass");
                List<WfFile> wfFiles = documents.stream()
                        .map(document -> document.getFile())
                        .filter(document -> {
                            Matcher matcher = pattern.matcher(document.getFileName());
                            return matcher.matches();
                        }).collect(Collectors.toList());
                allWfFiles.addAll(wfFiles);
            });
            log.debug("Found " + allWfFiles.size() + " files attached to the process '" + processId + "'");
            return allWfFiles;
        }
    }

    /**
     * Throws IllegalArgumentException when the mapping names no index of the class; otherwise it
     * searches that class with the converted filters and applies the same whole-name regex filter.
     */
    @Override
    public List<WfFile> readFilesFromArchive(String documentClassName, Map<String, String> indexesMapping, String regex) {
        Pattern pattern = Pattern.compile(regex);
        DocumentClass documentClass = documentClassService.getDocumentClass(documentClassName, "indexes");
        if (!indexesNamesExist(indexesMapping, documentClass)) {
            throw new IllegalArgumentException("An entered index/indexes do not exist in the document class '" + documentClass.getName() + "'");
        }
        List<IndexFilter> indexFilters = createIndexFilterList(documentClass, indexesMapping);
        List<WfDocument> documents = documentFinder.findByIndexes(documentClass.getId(), indexFilters, null, 0, 0).getData();
        log.debug("Found " + documents.size() + " files in the archive in document Class: " + documentClassName);
        return documents.stream()
                .map(document -> document.getFile())
                .filter(document -> {
                    Matcher matcher = pattern.matcher(document.getFileName());
                    return matcher.matches();
                }).collect(Collectors.toList());
    }

    /**
     * Keeps the input order; the first id with no file aborts the whole call with a
     * RuntimeException, so no partial list is returned. A null element fails on longValue().
     */
    @Override
    public List<WfFile> readSelectedFilesByIds(Integer[] fileIdList) {
        return Arrays.stream(fileIdList).map(fileId -> {
            WfFile file = fileService.getFile(fileId.longValue());
            if (file == null) {
                throw new RuntimeException("A file with id '" + fileId + "' does not exist in the archive");
            }
            return file;
        }).collect(Collectors.toList());
    }

    /**
     * Walks the class's indexes rather than the map keys, so keys naming no index are dropped and
     * blank values add no filter; with indexes number and status, {number: 42, status: blank,
     * other: x} yields one filter, for number. Filters follow the class's index order.
     */
    private List<IndexFilter> createIndexFilterList(DocumentClass documentClass, Map<String, String> indexesMapping) {
        return documentClass.getIndexes().stream()
                .filter(index -> indexesMapping.containsKey(index.getName()) && StringUtils.isNotBlank(indexesMapping.get(index.getName())))
                .map(index -> buildIndexFilter(indexesMapping.get(index.getName()), index))
                .collect(Collectors.toList());
    }

    /**
     * An empty mapping passes. Otherwise one matching key is enough: with indexes {a, b}, the keys
     * {a, zzz} pass while {zzz} alone fails.
     */
    private boolean indexesNamesExist(Map<String, String> indexesMapping, DocumentClass documentClass) {
        try {
            if (indexesMapping.isEmpty()) {
                return true;
            }
            Set<String> documentClassIndexes = documentClass.getIndexes()
                    .stream()
                    .map(index -> index.getName())
                    .collect(Collectors.toSet());

            return CollectionUtils.containsAny(indexesMapping.keySet(), documentClassIndexes);
        } catch (Throwable e) {
            throw e;
        }
    }

    private SimpleIndexFilter buildIndexFilter(String stringValue, DocumentClassIndex documentClassIndex) {
        Object value = indexConverter(stringValue, documentClassIndex.getType());
        return new SimpleIndexFilter(documentClassIndex.getId(), value);
    }

    private Object indexConverter(String stringValue, IndexType indexType) {
        switch (indexType) {
            case DATE:
                // DATE text goes through Joda's ISO parser, such as yyyy-MM-dd, and becomes a
                // java.sql.Date at midnight UTC.
                return convertLocaldateToDate(new LocalDate(stringValue));
            case DATETIME:
                // DATETIME text must follow exactly yyyy-MM-dd HH:mm:ss; the later toDateTime()
                // places it in the JVM's default time zone, not UTC as for DATE.
                LocalDateTime localDateTime = LocalDateTime.parse(stringValue, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"));
                return convertLocaldatetimeToTimestamp(localDateTime);
            case DOUBLE:
                // A decimal comma is accepted by turning every comma into a dot, so 3,5 parses as
                // 3.5.
                stringValue = stringValue.replaceAll(",", ".");
                return indexType.parse(stringValue);
            case BOOLEAN:
                // database-specific representation of the boolean value
                boolean booleanValue = StringUtils.isBlank(stringValue) ? false : stringValue.toLowerCase().equals("true") || stringValue.equals("1");
                NativeSql databaseImpl = NativeDatabase.getImplementation();
                return databaseImpl.getBooleanValue(booleanValue);
            default:
                return indexType.parse(stringValue);
        }
    }

    /**
     * Null gives null; otherwise the result holds the epoch milliseconds of the day's start in
     * UTC.
     */
    private Date convertLocaldateToDate(LocalDate date) {
        return date == null ? null : new Date(date.toDateTimeAtStartOfDay(DateTimeZone.forID("UTC")).getMillis());
    }

    private Timestamp convertLocaldatetimeToTimestamp(LocalDateTime dateTime) {
        return dateTime == null ? null : new Timestamp(dateTime.toDateTime().getMillis());
    }
}
