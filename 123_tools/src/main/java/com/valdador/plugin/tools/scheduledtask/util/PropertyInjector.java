/*
 * Fills placeholder markers inside every value of a flat JSON object and returns the rewritten
 * JSON. Each value passes through three stages in fixed order: file markers from a freshly loaded
 * WfFile, then markers for the start time of the task's newest successful run, then markers for
 * the current time. Each stage returns its input untouched when it is blank or holds none of its
 * own markers, so the history query and the clock read only happen when needed.
 */
package com.valdador.plugin.tools.scheduledtask.util;

import com.valdador.plugin.tools.json.util.JsonConverter;
import com.valdador.plugin.tools.scheduledtask.dto.WfFileDto;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.SortDirection;
import com.valdador.pwfl.search.Sorter;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.support.hibernate.type.StandardBasicTypes;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.SpringContext;

import java.sql.Timestamp;
import java.time.Instant;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class PropertyInjector {

    /**
     * Keys stay as they are; only values are rewritten, each independently, so the file is fetched
     * once per value.
     */
    public static String injectProperties(String json, WfFileDto wfFileDto, ScheduledTaskInstanceInfo scheduledTaskInstanceInfo) {
        Map<String, String> updatedMap = JsonConverter.convertJsonToMap(json).entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getKey, e -> injectProperty(e.getValue(), wfFileDto, scheduledTaskInstanceInfo)));

        return JsonConverter.convertMapToJson(updatedMap);
    }

    /**
     * Order matters: text inserted from file fields, such as a description containing {DD}, is
     * then itself replaced by the later time stages.
     */
    private static String injectProperty(final String property, WfFileDto wfFileDto, ScheduledTaskInstanceInfo scheduledTaskInstanceInfo){
        String replacedString = injectFilesProperty(property, wfFileDto);
        replacedString = injectLastSuccessfulExecutionTime(replacedString, scheduledTaskInstanceInfo);
        return injectCurrentTime(replacedString);
    }


    public static String injectFilesProperty(String parameters, WfFileDto wfFileDto) {
        FileService fileService = SpringContext.getBean(FileService.class);
        // The file is fetched by id with its documentClass loaded, before the marker check, so
        // every call makes this lookup even when nothing is replaced.
        WfFile doc = fileService.getFile(wfFileDto.getId(), "documentClass");

        String[] markers = {"{id}", "{name}", "{org_name}", "{path}", "{cipher_algorithm}", "{cipher_key}", "{file_date}", "{uploader}", "{description}", "{file_size}", "{compressed}", "{encrypted}", "{doc_class_id}", "{doc_class_name}"};
        // The double negation amounts to anyMatch: true when the text is not blank and holds at
        // least one marker.
        boolean containsMarkerValues = !StringUtils.isBlank(parameters) && !Arrays.stream(markers).noneMatch(parameters::contains);
        if (!containsMarkerValues) return parameters;

        // String.replace swaps every occurrence. {org_name} comes from the DTO's systemFileName,
        // everything else from the fetched file. For values passed through String.valueOf, a null
        // becomes the text null, which passes the blank check and is written as is.
        return parameters
                .replace(markers[0], StringUtils.isNotBlank(String.valueOf(doc.getId())) ? String.valueOf(doc.getId()) : "")
                .replace(markers[1], StringUtils.isNotBlank(doc.getFileName()) ? doc.getFileName() : "")
                .replace(markers[2], StringUtils.isNotBlank(wfFileDto.getSystemFileName()) ? wfFileDto.getSystemFileName() : "")
                .replace(markers[3], StringUtils.isNotBlank(doc.getFullPath()) ? doc.getFullPath() : "")
                .replace(markers[4], StringUtils.isNotBlank(doc.getCipherAlgorithm()) ? doc.getCipherAlgorithm() : "")
                .replace(markers[5], StringUtils.isNotBlank(doc.getCipherKey()) ? doc.getCipherKey() : "")
                .replace(markers[6], StringUtils.isNotBlank(String.valueOf(doc.getFileDate())) ? String.valueOf(doc.getFileDate()) : "")
                .replace(markers[7], StringUtils.isNotBlank(doc.getUploader()) ? doc.getUploader() : "")
                .replace(markers[8], StringUtils.isNotBlank(doc.getDescription()) ? doc.getDescription() : "")
                .replace(markers[9], StringUtils.isNotBlank(String.valueOf(doc.getSize())) ? String.valueOf(doc.getSize()) : "")
                .replace(markers[10], StringUtils.isNotBlank(String.valueOf(doc.isCompressed())) ? String.valueOf(doc.isCompressed()) : "")
                .replace(markers[11], StringUtils.isNotBlank(String.valueOf(doc.isEncrypted())) ? String.valueOf(doc.isEncrypted()) : "")
                .replace(markers[12], StringUtils.isNotBlank(String.valueOf(doc.getDocumentClass().getId())) ? String.valueOf(doc.getDocumentClass().getId()) : "")
                .replace(markers[13], StringUtils.isNotBlank(doc.getDocumentClass().getName()) ? doc.getDocumentClass().getName() : "");
    }

    /**
     * One Timestamp, read once, feeds every marker so all parts describe the same instant.
     */
    public static String injectCurrentTime(String replacedString){
        String[] markers = {"{current_timestamp}", "{current_DD}", "{current_MM}", "{current_YY}", "{current_YYYY}", "{current_hh}", "{current_mm}", "{current_ss}", "{current_nnn}"};
        boolean containsMarkerValues = !StringUtils.isBlank(replacedString) && !Arrays.stream(markers).noneMatch(replacedString::contains);
        if (!containsMarkerValues) return replacedString;
        Timestamp timestamp = Timestamp.from(Instant.now());

        return replaceTime(replacedString, markers, timestamp);
    }

    /**
     * Shared by both time stages. {timestamp} becomes epoch milliseconds; the other parts use the
     * JVM's default time zone through toLocalDateTime and are zero-padded to two digits. YY keeps
     * the year's text from its third character on, so a four-digit year gives its last two digits.
     * nnn is whole milliseconds, e.g. 123456789 nanoseconds gives 123.
     */
    private static String replaceTime(String replacedString, String[] markers, Timestamp timestamp) {
        return replacedString
                .replace(markers[0], Long.toString(timestamp.getTime()))
                .replace(markers[1], String.format("%02d", timestamp.toLocalDateTime().getDayOfMonth()))
                .replace(markers[2], String.format("%02d", timestamp.toLocalDateTime().getMonthValue()))
                .replace(markers[3], String.format("%02d", timestamp.toLocalDateTime().getYear()).substring(2))
                .replace(markers[4], Integer.toString(timestamp.toLocalDateTime().getYear()))
                .replace(markers[5], String.format("%02d", timestamp.toLocalDateTime().getHour()))
                .replace(markers[6], String.format("%02d", timestamp.toLocalDateTime().getMinute()))
                .replace(markers[7], String.format("%02d", timestamp.toLocalDateTime().getSecond()))
                .replace(markers[8], String.format("%03d", timestamp.toLocalDateTime().getNano() / 1000000));
    }

    /**
     * Asks the task history for this task's successful runs, sorted by start date descending, and
     * takes only the first row (offset 0, one row).
     */
    public static String injectLastSuccessfulExecutionTime(String replacedString, ScheduledTaskInstanceInfo scheduledTaskInstanceInfo) {
        String[] markers = {"{timestamp}", "{DD}", "{MM}", "{YY}", "{YYYY}", "{hh}", "{mm}", "{ss}", "{nnn}"};
        boolean containsMarkerValues = !StringUtils.isBlank(replacedString) && !Arrays.stream(markers).noneMatch(replacedString::contains);
        if (!containsMarkerValues) return replacedString;

        SQLFinder finder = FinderFactory.getSQLFinder();
        SQLBuilder builder = new SQLBuilder();
        builder.setQuery("SELECT startdate FROM pm_scheduled_tasks_history");
        builder.addFilter(new SimpleSQLFilter("taskid", scheduledTaskInstanceInfo.getId()));
        builder.addFilter(new SimpleSQLFilter("success", true));
        builder.addSorter(new Sorter("startdate", SortDirection.DESC));
        builder.addScalar("startdate", StandardBasicTypes.TIMESTAMP);
        CountedResult<Map<String, Object>> data = finder.find(builder, 0, 1);

        Timestamp timestamp;
        // An empty result makes get(0) throw; the task then counts as never run and all markers
        // describe the epoch, for example {timestamp} becomes 0.
        try {
            timestamp = (Timestamp) data.getData().get(0).get("startdate");
        } catch (IndexOutOfBoundsException e) {
            // no successful run yet
            timestamp = new Timestamp(0);
        }

        return replaceTime(replacedString, markers, timestamp);
    }
}
