/*
 * Expands brace-delimited markers in a template string with values from a file path, from the
 * start time of a scheduled task's last successful run, or from the current time. Each public
 * method returns its input unchanged when it is blank or holds none of that method's markers,
 * which for the history variant also skips the database query. Both time-based methods hand off to
 * replaceTime, which depends on its marker array being in a fixed order.
 */
package com.valdador.plugin.scheduled_tasks.utils;

import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.SortDirection;
import com.valdador.pwfl.search.Sorter;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.support.hibernate.type.StandardBasicTypes;
import com.valdador.pwfl.util.FinderFactory;

import java.nio.file.Path;
import java.sql.Timestamp;
import java.time.Instant;
import java.util.Arrays;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

public class PropertyInjector {

    private PropertyInjector() {
    }

    /**
     * Path parts come from commons-io FilenameUtils: for /data/in/report.csv, {fileName} is
     * report.csv, {baseFileName} report, {fileExtension} csv, {directoryPath} /data/in/ and
     * {filePath} the whole path. The path is only read once a marker is found.
     */
    public static String injectFilesProperty(String replacedString, Path path) {
        String[] markers = { "{fileName}", "{baseFileName}", "{fileExtension}", "{directoryPath}", "{filePath}" };

        if (StringUtils.isBlank(replacedString)) {
            return replacedString;
        }

        if (Arrays.stream(markers).noneMatch(replacedString::contains)) {
            return replacedString;
        }

        // String.replace substitutes every occurrence of a marker, not just the first.
        return replacedString.replace(markers[0], FilenameUtils.getName(path.toString()))
                .replace(markers[1], FilenameUtils.getBaseName(path.toString()))
                .replace(markers[2], FilenameUtils.getExtension(path.toString()))
                .replace(markers[3], FilenameUtils.getFullPath(path.toString()))
                .replace(markers[4], path.toString());
    }

    /**
     * Reads the history table, so it should only be called with a task whose id exists there; a
     * task with no successful run gets the fallback below.
     */
    public static String injectLastSuccessfulExecutionTime(String replacedString,
            ScheduledTaskInstanceInfo scheduledTaskInstanceInfo) {
        String[] markers = { "{timestamp}", "{DD}", "{MM}", "{YY}", "{YYYY}", "{hh}", "{mm}", "{ss}", "{nnn}" };
        if (StringUtils.isBlank(replacedString)) {
            return replacedString;
        }

        if (Arrays.stream(markers).noneMatch(replacedString::contains)) {
            return replacedString;
        }

        // Requests one row at offset 0, filtered to this task's successful runs and sorted by
        // start date descending, which yields the latest successful start.
        SQLFinder finder = FinderFactory.getSQLFinder();
        SQLBuilder builder = new SQLBuilder();
        builder.setQuery("SELECT startdate FROM pm_scheduled_tasks_history");
        builder.addFilter(new SimpleSQLFilter("taskid", scheduledTaskInstanceInfo.getId()));
        builder.addFilter(new SimpleSQLFilter("success", true));
        builder.addSorter(new Sorter("startdate", SortDirection.DESC));
        builder.addScalar("startdate", StandardBasicTypes.TIMESTAMP);
        CountedResult<Map<String, Object>> data = finder.find(builder, 0, 1);
        Timestamp timestamp;

        try {
            // An empty result makes get(0) throw, which the catch turns into the fallback.
            timestamp = (Timestamp) data.getData().get(0).get("startdate");
        } catch (IndexOutOfBoundsException e) {
            // no successful run recorded yet, fall back to the epoch
            timestamp = new Timestamp(0);
        }

        return replaceTime(replacedString, markers, timestamp);
    }

    /**
     * Uses the same nine fields as the history variant, but with a current_ prefix, so both
     * methods can run on one template without matching each other's markers.
     */
    public static String injectCurrentTime(String replacedString) {
        String[] markers = { "{current_timestamp}", "{current_DD}", "{current_MM}", "{current_YY}", "{current_YYYY}",
                "{current_hh}", "{current_mm}", "{current_ss}", "{current_nnn}" };

        if (StringUtils.isBlank(replacedString)) {
            return replacedString;
        }

        if (Arrays.stream(markers).noneMatch(replacedString::contains)) {
            return replacedString;
        }

        Timestamp timestamp = Timestamp.from(Instant.now());
        return replaceTime(replacedString, markers, timestamp);
    }

    // markers are expected in the order: timestamp, day, month, 2-digit year, 4-digit year, hour, minute, second, millis
    private static String replaceTime(String replacedString, String[] markers, Timestamp timestamp) {
        // {timestamp} is epoch milliseconds; every other field comes from toLocalDateTime, so it
        // follows the JVM default time zone. Example: day 5 and month 3 give 05 and 03, year 1987
        // gives YY 87 and YYYY 1987, and 45,000,000 nanoseconds give nnn 045.
        return replacedString.replace(markers[0], Long.toString(timestamp.getTime()))
                .replace(markers[1], String.format("%02d", timestamp.toLocalDateTime().getDayOfMonth()))
                .replace(markers[2], String.format("%02d", timestamp.toLocalDateTime().getMonthValue()))
                .replace(markers[3],
                        String.format("%02d", timestamp.toLocalDateTime().getYear()).substring(2))
                .replace(markers[4], Integer.toString(timestamp.toLocalDateTime().getYear()))
                .replace(markers[5], String.format("%02d", timestamp.toLocalDateTime().getHour()))
                .replace(markers[6], String.format("%02d", timestamp.toLocalDateTime().getMinute()))
                .replace(markers[7], String.format("%02d", timestamp.toLocalDateTime().getSecond()))
                .replace(markers[8], String.format("%03d", timestamp.toLocalDateTime().getNano() / 1000000));
    }
}
