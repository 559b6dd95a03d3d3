/*
 * Turns lists of raw values into the value to store in a workflow variable, and builds variable
 * maps through VariableFactory. readValue, used by AcceptActivityServiceImpl, converts through
 * Converter and either replaces or extends array variables; readNewValue converts through the
 * variable's own Type by way of strings. For a non-array variable given several values, both apply
 * the MultipleValueSupport rule. An empty raw list throws IndexOutOfBoundsException on the
 * non-array paths.
 */
package com.valdador.plugin.scheduldedtask.activity.service;

import com.valdador.plugin.scheduldedtask.activity.common.MultipleValueSupport;
import com.valdador.plugin.scheduldedtask.tools.Converter;
import com.valdador.plugin.scheduldedtask.workflow.utils.WorkflowArrayUtils;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.workflow.variable.Variable;
import com.valdador.pwfl.workflow.variable.VariableFactory;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.NonNull;

import org.enhydra.shark.xpdl.elements.Package;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
class VariableProcessingServiceImpl implements VariableProcessingService {

	@Autowired
	private VariableFactory variableFactory;


	@Override
	public Object readNewValue(MultipleValueSupport multiValues, List<Object> rawValues, Variable respectiveVariable) {

		if (respectiveVariable.isArray()) {
			// Array values are joined with semicolons, with null written as empty text; for
			// example [1, null, 3] becomes "1;;3", and the variable's type converts that string.
			String stringRawValues = rawValues.stream()
											  .map(valueObj -> Objects.toString(valueObj, ""))
											  .collect(Collectors.joining(";"));

			return respectiveVariable.getType().convert(stringRawValues);
		}

		// The rule applies only when there is more than one value; a single value goes straight to
		// the conversion below.
		if (rawValues.size() > 1) {
			switch (multiValues) {
				case BLOCK:
					throw new IllegalArgumentException("Cannot add multiple values to a non-array variable with multiple value handling unspecified or set to BLOCK!");
				case FIRST:
					// A null first value stays null instead of being converted, and all later
					// values are ignored.
					return rawValues.get(0) == null ? null
							: respectiveVariable.getType().convert(rawValues.get(0).toString());
				case UNIQUE:
					// UNIQUE works only for string variables, since the result is one joined
					// string; any other type makes the assertion throw.
					Assert.isTrue(respectiveVariable.getType() == Types.STRING,
							"Cannot add multiple values to a non-array variable which is also of a different type than string!");
					return setMultipleValuesToStringVariable(rawValues);
				default:
					throw new IllegalArgumentException("Incorrect multiple values handling method specified!");
			}
		}
		
		return rawValues.get(0) == null ? null
				: respectiveVariable.getType().convert(rawValues.get(0).toString());
	}

	@Override
	public Object readValue(MultipleValueSupport multiValues, Boolean overwriteArray, List<Object> rawValues, Variable respectiveVariable) {

		// Arrays take every value, so MultipleValueSupport matters only for non-array variables
		// here.
		if (respectiveVariable.isArray()) {
			return prepareArrayValueToSet(rawValues, respectiveVariable, overwriteArray);
		} else {
			if (rawValues.size() > 1) {
				return handleMultipleValuesForNonArrayVariable(rawValues, respectiveVariable.getType(), multiValues);
			} else {
			    return setFirstValue(rawValues, respectiveVariable.getType());
            }
		}
	}

	private Object[] prepareArrayValueToSet(List<Object> returnedValues, Variable variable, boolean overwriteArray) {

		// The new values are converted to the variable's element type before either return path
		// uses them.
		Object[] data = Converter.dbArrayToPWFLArray(returnedValues.toArray(), variable.getType());

		// With overwrite set, the current array content is dropped and only the new values remain.
		if (overwriteArray) {
			return data;
		}

		Object[] variableValueArray = (Object[]) variable.getValue();
		// A column that counts as empty is treated as length 0, so nothing is copied from it. For
		// example, current [x, y] with new [z] gives [x, y, z].
		int currentColumnLength = WorkflowArrayUtils.isColumnEmpty((Object[]) variable.getValue()) ? 0 : variableValueArray.length;

		// The result array is created for the variable's type so that appended values keep the
		// element type the variable expects.
		Object[] result = WorkflowArrayUtils.createTableOfType(currentColumnLength + data.length, variable.getType());
		System.arraycopy(variableValueArray, 0, result, 0, currentColumnLength);
		System.arraycopy(data, 0, result, currentColumnLength, data.length);

		return result;
	}

	private Object handleMultipleValuesForNonArrayVariable(List<Object> returnedValues, Type<?> type, MultipleValueSupport multiVals) {
		switch (multiVals) {
			case BLOCK:
				// This path throws RuntimeException, while readNewValue throws
				// IllegalArgumentException for the same setting.
				throw new RuntimeException("Cannot add multiple values to a non-array variable with multiple value handling unspecified or set to BLOCK!");
			case FIRST:
				return setFirstValue(returnedValues, type);
			case UNIQUE:
				Assert.isTrue(type == Types.STRING, "Cannot add multiple values to a non-array variable which is also of a different type than string!");
				return setMultipleValuesToStringVariable(returnedValues);
			default:
				throw new RuntimeException("Incorrect multiple values handling method specified!");
		}
	}

	private Object setFirstValue(List<Object> returnedValues, Type<?> type) {
		// Conversion goes through Converter, unlike readNewValue, which goes through the type's
		// string conversion; a null first element gives null.
		return returnedValues.get(0) == null ? null : Converter.dbObjectToPWFLObject(returnedValues.get(0), type);
	}

	private Object setMultipleValuesToStringVariable(List<Object> returnedValues) {
		// Each value is read as a string and duplicates are removed in order of first appearance;
		// for example ["a", "b", "a"] gives "a;b".
		return returnedValues.stream()
				.map(Types.STRING::read)
				.distinct()
				.collect(Collectors.joining(";"));
	}

	@Override
	public Map<String, Variable> convertContextToVariables(String processId, String activityId, Map<String, Object> context) {
		return variableFactory.createVariables(processId, activityId, context, true);
	}

	@Override
	public Map<String, Variable> getProcessVariables(@NonNull Package pack, String processDefId, String activityDefId,
			Map<String, Object> context, boolean compatibleValuesTypes) {
		// A null pack ends in NullPointerException before VariableFactory is called.
		if (pack == null) {
			throw new NullPointerException("pack");
		} else {
			return this.variableFactory.createVariables(pack, processDefId, activityDefId, context, compatibleValuesTypes);
		}
	}
}
