/*
 * Replaces time placeholders in a string with parts of a timestamp: either the start time of the
 * task's latest successful run, read from pm_scheduled_tasks_history, or the current time. Both
 * public methods return the input unchanged, without any query, when it is blank or holds none of
 * their markers. Otherwise they pass their marker array and a Timestamp to replaceTime. The two
 * marker sets don't overlap, so both methods can be applied to one string.
 */
package com.valdador.plugin.administrationtools.scheduledtask.utils;

import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.SortDirection;
import com.valdador.pwfl.search.Sorter;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.support.hibernate.type.StandardBasicTypes;
import com.valdador.pwfl.util.FinderFactory;

import java.sql.Timestamp;
import java.time.Instant;
import java.util.Arrays;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

/***
 * Util class containing helper methods for injecting properties in selected strings.
 * Those strings have to contain keys that can be replaced
 **/
public class PropertyInjector {
    private PropertyInjector(){

    }

    public static String injectLastSuccessfulExecutionTime(String replacedString,
                                                           ScheduledTaskInstanceInfo scheduledTaskInstanceInfo) {
        // Order matters: replaceTime reads markers by index 0 to 8 as epoch millis, day, month,
        // two-digit year, four-digit year, hour, minute, second and millisecond.
        String[] markers = new String[]{ "{timestamp}",
                "{DD}","{MM}", "{YY}","{YYYY}",
                "{hh}", "{mm}", "{ss}", "{nnn}"};
        /*When string is null or it is not correct key we do not even try to check if it contains keys*/
        if (StringUtils.isBlank(replacedString) || Arrays.stream(markers).noneMatch(replacedString::contains)) {
            return replacedString;
        }

        // Finds the latest successful start for this task id: filters on taskid and success, sorts
        // startdate descending and reads at most one row from offset 0.
        SQLFinder finder = FinderFactory.getSQLFinder();
        SQLBuilder builder = new SQLBuilder();
        builder.setQuery("SELECT startdate FROM pm_scheduled_tasks_history");
        builder.addFilter(new SimpleSQLFilter("taskid", scheduledTaskInstanceInfo.getId()));
        builder.addFilter(new SimpleSQLFilter("success", true));
        builder.addSorter(new Sorter("startdate", SortDirection.DESC));
        builder.addScalar("startdate", StandardBasicTypes.TIMESTAMP);
        CountedResult<Map<String, Object>> data = finder.find(builder, 0, 1);
        Optional<Map<String, Object>> taskInfo = data.getData().stream().findFirst();
        // With no successful run yet, Timestamp(0), the epoch, is used, so {timestamp} becomes 0.
        Timestamp timestamp = taskInfo.isPresent() ? (Timestamp) taskInfo.get().get("startdate") : new Timestamp(0);

        return replaceTime(replacedString, markers, timestamp);
    }

    public static String injectCurrentTime(String replacedString) {

        String[] markers = new String[]{"{current_timestamp}",
                "{current_DD}","{current_MM}", "{current_YY}","{current_YYYY}",
                "{current_hh}", "{current_mm}", "{current_ss}", "{current_nnn}"};

        /*When string is null or it is not correct key we do not even try to check if it contains keys*/
        if (StringUtils.isBlank(replacedString) || Arrays.stream(markers).noneMatch(replacedString::contains)) {
            return replacedString;
        }

        Timestamp timestamp = java.sql.Timestamp.from(Instant.now());
        return replaceTime(replacedString, markers, timestamp);
    }

    /**
     * Date parts come from toLocalDateTime, so they follow the JVM's default time zone, while
     * markers[0] gets epoch milliseconds. Values are zero-padded: day 5 gives "05", year 1987
     * gives "87" and "1987", and 123456789 nanoseconds give "123". Hours run from 0 to 23. "{YY}"
     * cannot match inside "{YYYY}" because of the closing brace.
     */
    private static String replaceTime(String replacedString, String[] markers, Timestamp timestamp) {
        return replacedString.replace(markers[0], Long.toString(timestamp.getTime()))
                .replace(markers[1], String.format("%02d", timestamp.toLocalDateTime().getDayOfMonth()))
                .replace(markers[2], String.format("%02d", timestamp.toLocalDateTime().getMonthValue()))
                .replace(markers[3], String.format("%02d", timestamp.toLocalDateTime().getYear()).substring(2))
                .replace(markers[4], Integer.toString(timestamp.toLocalDateTime().getYear()))
                .replace(markers[5], String.format("%02d", timestamp.toLocalDateTime().getHour()))
                .replace(markers[6], String.format("%02d", timestamp.toLocalDateTime().getMinute()))
                .replace(markers[7], String.format("%02d", timestamp.toLocalDateTime().getSecond()))
                .replace(markers[8], String.format("%03d", timestamp.toLocalDateTime().getNano() / 1000000));
    }

}
