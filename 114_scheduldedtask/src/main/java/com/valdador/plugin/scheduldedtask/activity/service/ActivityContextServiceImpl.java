/*
 * Reads variable values from an activity's context and checks that variable ids exist there. The
 * context comes from ActivityService, is turned into typed variables by VariableProcessingService
 * and is wrapped in an ActivityContextMap. readParametersFromActivity then returns the values of
 * the requested ids in the order given.
 */
package com.valdador.plugin.scheduldedtask.activity.service;

import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
class ActivityContextServiceImpl implements ActivityContextService {

	@Autowired
	private ActivityService activityService;

    @Autowired
    private VariableProcessingService variableProcessingService;

	@Override
	public Object[] readParametersFromActivity(List<String> variableIds, String activityId, String processId) {
		ActivityContextMap activityContextMap = getActivityContextMap(processId, activityId);

		// Blank ids are dropped and the rest trimmed; for example ["a", " ", " b"] yields the
		// values of a and b. An id absent from the context throws instead of being skipped.
		return variableIds.stream()
				.filter(StringUtils::isNotBlank)
				.map(String::trim)
				.filter(variableId -> activityContextContainsVariable(activityContextMap.getVariables(), variableId, activityId))
				.map(variableId -> activityContextMap.getVariable(variableId).getValue())
				.toArray();
	}
	
	private ActivityContextMap getActivityContextMap(String processId, String activityId) {
		// The context is fetched fresh on each call, so the values returned reflect the activity's
		// state at that moment.
		Map<String, Object> context = activityService.getActivityContext(processId, activityId);
		Map<String, Variable> variables = variableProcessingService.convertContextToVariables(processId, activityId, context);

		return new ActivityContextMap(processId, activityId, variables);
	}

	@Override
	public Boolean activityContextContainsVariable(Map<String, Variable> variables, String variableId, String activityId) {
		// Assert.isTrue throws IllegalArgumentException when the id is not a key, so this never
		// returns false. A stream using it as a filter either keeps every element or stops with
		// that exception.
		Assert.isTrue(variables.containsKey(variableId), "The activity with id " + activityId + " does not contain a variable with the id " + variableId);

		return true;
	}
	
}
