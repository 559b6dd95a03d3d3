/*
 * Declares the plugin's workflow operations: finding open activities of one definition across a
 * process definition's open processes, accepting an activity with a context and action, and
 * reading or replacing an activity context.
 */
package com.valdador.plugin.plusksef.activity.service;

import com.valdador.pwfl.workflow.activity.Activity;

import java.util.List;
import java.util.Map;

public interface KsefActivityService {

    List<Activity> findOpenActivities(String processDefinitionId, String activityDefinitionId);

    void acceptActivity(String processId, String activityId, Map<String,Object> activityContextMap, String actionName);

    Map<String,Object> getActivityContext(String processId, String activityId);

    void setActivityContext(String processId, String activityId, Map<String,Object> context);

}
