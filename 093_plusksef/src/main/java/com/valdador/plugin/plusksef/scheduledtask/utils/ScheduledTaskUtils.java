package com.valdador.plugin.plusksef.scheduledtask.utils;

import com.valdador.pwfl.workflow.activity.Activity;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

/**
 * Utility class providing helper methods for KSeF scheduled tasks.
 * This class cannot be instantiated and contains only static methods.
 */
public final class ScheduledTaskUtils {

	public static final String CONFIG_ID_SEPARATOR = ",";

	/**
	 * Logs activities that were not assigned to any KSeF configuration.
	 * 
	 * @param allActivities all activities that were checked
	 * @param processedActivityIds set of activity IDs that were exported
	 * @param configIds list of processed configuration IDs
	 * @param logger logger instance
	 */
	public static void logUnlinkedActivities(List<Activity> allActivities, 
			Set<String> processedActivityIds, List<String> configIds, Logger logger) {
		
		// Any activity whose ID is missing from processedActivityIds counts as unlinked. A null
		// processedActivityIds would throw here.
		List<Activity> unlinkedActivities = allActivities.stream()
				.filter(activity -> !processedActivityIds.contains(activity.getActivityId()))
				.collect(Collectors.toList());

		// An empty result logs nothing. Otherwise one summary warning is followed by one warning
		// per activity.
		if (!unlinkedActivities.isEmpty()) {
			logger.warn(String.format(
					"Found %d activity/activities not linked to any pcm_config_id. Checked configurations: %s",
					unlinkedActivities.size(), configIds));
			
			for (Activity unlinkedActivity : unlinkedActivities) {
				logger.warn(String.format(
						"Activity ID: %s, Process ID: %s was not exported by any of the provided configurations",
						unlinkedActivity.getActivityId(), unlinkedActivity.getProcessId()));
			}
		}
	}

	/**
	 * Private constructor to prevent instantiation of this utility class.
	 */
	private ScheduledTaskUtils() {
		throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
	}
}
