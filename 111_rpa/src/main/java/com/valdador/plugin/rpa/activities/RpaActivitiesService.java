/*
 * Declares a lookup of workflow activities by process and activity identifiers, returned as a
 * list.
 */
package com.valdador.plugin.rpa.activities;

import com.valdador.pwfl.workflow.activity.Activity;

import java.util.List;

public interface RpaActivitiesService {

    List<Activity> findOpenActivitiesByIds(String processId, String activityId);

}
