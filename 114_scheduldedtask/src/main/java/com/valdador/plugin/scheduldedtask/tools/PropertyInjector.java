/*
 * Fills placeholders in a command string with times. These are the last run of this scheduled
 * task, the latest last run among other tasks with the same class and method, the start of this
 * task's latest successful run, and the current time. Each inject method returns the command
 * unchanged when it holds none of its placeholders. Otherwise the first three query the
 * scheduled-task tables through an SQLFinder and use the epoch when no row is found.
 */
package com.valdador.plugin.scheduldedtask.tools;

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

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Inserts the appropriate date.
 */
public class PropertyInjector {
	
	private static final Logger log = LoggerFactory.getLogger(PropertyInjector.class);
	
	private PropertyInjector() {}

	public static String injectLastInstanceExecutionDate(
			String command,
			ScheduledTaskInstanceInfo scheduledTaskInstanceInfo) {
		final String LAST_TIME_PARAM = "{last_scheduledtask_instance_execute_time}";
		String modified = command;
		Timestamp timestamp;

		// The database is queried only when the placeholder appears; the query reads last_run from
		// this task's own row.
		if ( ! command.isEmpty() && command.contains(LAST_TIME_PARAM) ) {
			SQLBuilder builder = new SQLBuilder();
			builder.setQuery(
					"select last_run "
					+ "from pm_scheduled_tasks "
					+ "where scheduled_task_id "
					+ "= :taskInstanceId");
			builder.setParameter("taskInstanceId", scheduledTaskInstanceInfo.getId());
			builder.addScalar("last_run", StandardBasicTypes.TIMESTAMP);

			SQLFinder finder = FinderFactory.getSQLFinder();

			CountedResult<Map<String, Object>> data = finder.find(builder, 0, 1);
			// With no row, Timestamp(0).toString() writes the epoch in the JVM default time zone,
			// such as "1970-01-01 00:00:00.0" under UTC. String.replace changes every occurrence
			// of the placeholder.
			if ( data.getTotal() == 0 ) {
				timestamp = new Timestamp(0);
				modified = modified.replace(LAST_TIME_PARAM, timestamp.toString() );
			} else {
				modified = modified.replace(LAST_TIME_PARAM, data.getData().get(0).get("last_run").toString() );
			}
		}

		return modified;
	}

	public static String injectLastExecutionDate(String command, ScheduledTaskInstanceInfo scheduledTaskInstanceInfo) {
		final String LAST_TIME_PARAM = "{last_scheduledtask_execute_time}";
		String modified = command;
		Timestamp timestamp;

		if ( ! command.isEmpty() && command.contains(LAST_TIME_PARAM) ) {
			SQLBuilder builder = new SQLBuilder();
			// The subquery finds this task's class_name and method_name, and the outer query takes
			// last_run of every other task with that pair. Grouping removes duplicate times and
			// the descending sorter puts the latest first, so the first row is the most recent.
			builder.setQuery(
					"select pm_scheduled_tasks.last_run "
					+ "from "
					+ "pm_scheduled_tasks inner join "
					+ "(select class_name, method_name from pm_scheduled_tasks where scheduled_task_id = :taskInstanceId) taskinstance "
					+ "on pm_scheduled_tasks.class_name = taskinstance.class_name and pm_scheduled_tasks.method_name = taskinstance.method_name "
					+ "where pm_scheduled_tasks.scheduled_task_id != :taskInstanceId "
					+ "group by pm_scheduled_tasks.last_run");
			builder.setParameter("taskInstanceId", scheduledTaskInstanceInfo.getId());
			builder.addSorter(new Sorter("last_run", SortDirection.DESC));
			builder.addScalar("last_run", StandardBasicTypes.TIMESTAMP);

			SQLFinder finder = FinderFactory.getSQLFinder();

			CountedResult<Map<String, Object>> data = finder.find(builder, 0, 1);
			if ( data.getTotal() == 0 ) {
				timestamp = new Timestamp(0);
				modified = modified.replace(LAST_TIME_PARAM, timestamp.toString() );
			} else {
				modified = modified.replace(LAST_TIME_PARAM, data.getData().get(0).get("last_run").toString() );
			}
		}

		return modified;
	}

	public static String injectLastSuccessfulExecutionTime(String command,
			ScheduledTaskInstanceInfo scheduledTaskInstanceInfo)
	{
		String[] tags = {"{timestamp}", "{DD}", "{MM}", "{YY}", "{YYYY}", "{hh}", "{mm}", "{ss}", "{nnn}"};
		
		// Returning early when no tag is present means the history table is queried only when a
		// replacement will happen.
		if ( StringUtils.isBlank(command) || Arrays.stream(tags).noneMatch(command::contains) ) {
			return command;
		}
		
		SQLBuilder builder = new SQLBuilder();

		// The filters keep this task's successful runs, and the descending sort on startdate puts
		// the latest first.
		builder.setQuery("SELECT startdate FROM pm_scheduled_tasks_history");
		builder.addFilter(new SimpleSQLFilter("taskid", scheduledTaskInstanceInfo.getId()));
		builder.addFilter(new SimpleSQLFilter("success", true));
		builder.addSorter(new Sorter("startdate", SortDirection.DESC));

		builder.addScalar("startdate", StandardBasicTypes.TIMESTAMP);

		SQLFinder finder = FinderFactory.getSQLFinder();

		CountedResult<Map<String, Object>> data = finder.find(builder, 0,
				1);
		Timestamp timestamp;

		// An empty result makes get(0) throw IndexOutOfBoundsException, which is turned into the
		// epoch time.
		try {
			timestamp = (Timestamp) data.getData().get(0).get("startdate");
		} catch (IndexOutOfBoundsException ex) {
			timestamp = new Timestamp(0);
		}

		return replaceTime(command, tags, timestamp);
	}
	
	public static String injectCurrentTime(String command) {
		// The current_ prefix keeps these tags apart from those of
		// injectLastSuccessfulExecutionTime, since "{current_DD}" does not contain "{DD}".
		String[] tags = {"{current_timestamp}", "{current_DD}", "{current_MM}", "{current_YY}", "{current_YYYY}", "{current_hh}", "{current_mm}", "{current_ss}", "{current_nnn}"};
		
		if ( StringUtils.isBlank(command) || Arrays.stream(tags).noneMatch(command::contains) ) {
			return command;
		}
		
		Timestamp timestamp = Timestamp.from(Instant.now());

		return replaceTime(command, tags, timestamp);
	}

	/**
	 * Replaces the nine tags by position with fields of the timestamp in the JVM default time
	 * zone. In order these are epoch milliseconds, two-digit day and month, two-digit year, full
	 * year, 24-hour hour, minute, second and three-digit milliseconds, so tags must be passed in
	 * that order. For 2024-03-07 09:05:02.045, the two-digit year is "24", the last two characters
	 * of "2024". The milliseconds tag is "045", from 45,000,000 ns divided by 1,000,000.
	 */
	private static String replaceTime(String command, String[] tags, Timestamp timestamp) {
		return command
				.replace(tags[0], Long.toString(timestamp.getTime()))
				.replace(tags[1], String.format("%02d", timestamp.toLocalDateTime().getDayOfMonth()))
				.replace(tags[2], String.format("%02d", timestamp.toLocalDateTime().getMonthValue()))
				.replace(tags[3], String.format("%02d", timestamp.toLocalDateTime().getYear()).substring(2))
				.replace(tags[4], Integer.toString(timestamp.toLocalDateTime().getYear()))
				.replace(tags[5], String.format("%02d", timestamp.toLocalDateTime().getHour()))
				.replace(tags[6], String.format("%02d", timestamp.toLocalDateTime().getMinute()))
				.replace(tags[7], String.format("%02d", timestamp.toLocalDateTime().getSecond()))
				.replace(tags[8], String.format("%03d", timestamp.toLocalDateTime().getNano() / 1000000));
	}
}
