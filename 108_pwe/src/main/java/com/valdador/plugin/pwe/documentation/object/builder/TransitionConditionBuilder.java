/*
 * Parses a condition string into TransitionCondition objects, one per subcondition that yields an
 * operator, a variable id and a value. build splits the condition and finds the first Operator
 * name contained in each piece. The trimmed text before that name becomes the variable id, and the
 * text after it, with surrounding single quotes removed, becomes the value. Pieces where any of
 * the three is blank are dropped.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.enumeration.Operator;
import com.valdador.plugin.pwe.documentation.object.TransitionCondition;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class TransitionConditionBuilder {

	private static final String VALUE_START_END_SIGN = "'";
	
	public List<TransitionCondition> build(String condition, String joinSign) {
		List<TransitionCondition> transitionConditions = new ArrayList<>();
		List<String> operatorsStart = buildOperatorsStart();
		// StringUtils.split treats joinSign as a set of separator characters, not a whole token,
		// and merges adjacent separators, so "&&" splits on each '&' without leaving empty pieces.
		String[] subconditions = StringUtils.split(condition, joinSign);
		for (String subcondition : subconditions) {
			String operator = "";
			String variableId = "";
			String value = "";
			// Operators are tried in Operator declaration order, and the first name contained
			// anywhere in the subcondition wins. If one operator name contains another, the
			// declaration order decides which one is matched.
			for (String operatorStart : operatorsStart) {
				if (StringUtils.contains(subcondition, operatorStart)) {
					operator = new String(operatorStart);
					int operatorIndex = StringUtils.indexOf(subcondition, operatorStart);
					variableId = StringUtils.trim(StringUtils.substring(subcondition, 0, operatorIndex));
					value = buildValue(subcondition, operatorIndex, operatorStart);
					break;
				}
			}
			if (shouldBuild(operator, variableId, value)) {
				transitionConditions.add(build(operator, variableId, value));
			}
		}
		return transitionConditions;
	}
	
	private List<String> buildOperatorsStart() {
		List<String> operatorsStart = new ArrayList<>();
		for (Operator operator : Operator.values()) {
			operatorsStart.add(operator.getName());
		}
		return operatorsStart;
	}

	/**
	 * For a subcondition like x OP 'abc', the text after the operator trims to 'abc' and then to
	 * abc. stripStart and stripEnd remove every leading and trailing quote, so ''abc'' also
	 * becomes abc.
	 */
	private String buildValue(String subcondition, int operatorIndex, String operator) {
		String value = "";
		value = StringUtils.substring(subcondition, operatorIndex + operator.length());
		value = StringUtils.trim(value);
		if (StringUtils.startsWith(value, VALUE_START_END_SIGN)) {
			value = StringUtils.stripStart(value, VALUE_START_END_SIGN);
		}
		if (StringUtils.endsWith(value, VALUE_START_END_SIGN)) {
			value = StringUtils.stripEnd(value, VALUE_START_END_SIGN);
		}
		return value;
	}
	
	/**
	 * A subcondition with no known operator keeps all three fields empty and is skipped, as is one
	 * whose value is blank after quote stripping.
	 */
	private boolean shouldBuild(String operator, String variableId, String value) {
		return StringUtils.isNotBlank(operator) && StringUtils.isNotBlank(variableId) && StringUtils.isNotBlank(value);
	}

	private TransitionCondition build(String operator, String variableId, String value) {
		TransitionCondition transitionCondition = new TransitionCondition();
		transitionCondition.setOperator(Operator.getByName(operator));
		transitionCondition.setVariableId(variableId);
		transitionCondition.setValue(value);
		return transitionCondition;
	}
	
}
