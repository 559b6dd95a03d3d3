/*
 * Converts raw values into a value of a workflow variable's type and builds typed variable maps
 * from a context. readNewValue and readValue both map a list of raw values onto one variable,
 * following MultipleValueSupport for non-array variables. The implementation of the other two
 * methods hands the work to VariableFactory.
 */
package com.valdador.plugin.scheduldedtask.activity.service;

import com.valdador.plugin.scheduldedtask.activity.common.MultipleValueSupport;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.List;
import java.util.Map;

import org.enhydra.shark.xpdl.elements.Package;

public interface VariableProcessingService {
	Object readNewValue(MultipleValueSupport multiValues, List<Object> rawValues, Variable respectiveVariable);

	Object readValue(MultipleValueSupport multiValues, Boolean overwriteArray, List<Object> rawValues, Variable var);

    Map<String, Variable> convertContextToVariables(String processId, String activityId, Map<String, Object> context);

    Map<String, Variable> getProcessVariables(Package pack, String processDefId, String activityDefId, Map<String, Object> context, boolean compatibleValuesTypes);

}
