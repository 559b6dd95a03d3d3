/*
 * The entry point for accepting an activity with optional new data, for listing open activities by
 * definition or by assignees, and for reading variable values from an open activity.
 */
package com.valdador.plugin.scheduldedtask.activity.service;

import com.valdador.plugin.scheduldedtask.activity.common.AcceptActivityConfig;
import com.valdador.pwfl.workflow.activity.Activity;

import java.util.List;

public interface AcceptActivityService {

    void acceptActivityWithData(AcceptActivityConfig acceptActivityConfig);

    List<Activity> getOpenActivities(String userNames, String processDefId, String activityId);

    Object[] readParametersFromOpenActivity(String variableIds, String activityId, String processId);
}
