/*
 * The package-private contract for reading variable values out of an activity's context and for
 * checking that a variable id is present in it.
 */
package com.valdador.plugin.scheduldedtask.activity.service;

import com.valdador.pwfl.workflow.variable.Variable;

import java.util.List;
import java.util.Map;

interface ActivityContextService {
    Object[] readParametersFromActivity(List<String> variableIds, String activityId, String processId);

    Boolean activityContextContainsVariable(Map<String, Variable> activityContextMap, String variableId, String activityId);
}
