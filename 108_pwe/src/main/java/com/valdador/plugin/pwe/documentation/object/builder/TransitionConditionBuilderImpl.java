/*
 * Parses a transition condition string into TransitionCondition objects, one per subcondition,
 * each holding an Operator, a variable id and a value. The string is split by the join sign, and
 * each piece is searched for the Operator enum's names. The text before the first operator found
 * becomes the variable id, and the text after it becomes the value with surrounding quotes
 * removed. Pieces lacking any of the three are dropped.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.enumeration.Operator;
import com.valdador.plugin.pwe.documentation.object.TransitionCondition;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class TransitionConditionBuilderImpl implements TransitionConditionBuilder {

	private static final String VALUE_START_END_SIGN = "'";
	
	@Override
	public List<TransitionCondition> build(String condition, String joinSign) {
		List<TransitionCondition> transitionConditions = new ArrayList<>();
		
		List<String> operatorsStart = buildOperatorsStart();
		
		// StringUtils.split treats joinSign as a set of separator characters and merges adjacent
		// ones, so a join sign of "&&" splits on every '&' and produces no empty pieces.
		String[] subconditions = StringUtils.split(condition, joinSign);
		
		for (String subcondition : subconditions) {
			String operator = "";
			String variableId = "";
			String value = "";
			
			// Operators are tried in enum declaration order, and the first one found anywhere in
			// the piece wins. So if one operator name contains another, the one declared first is
			// chosen.
			for (String operatorStart : operatorsStart) {
				if (!StringUtils.contains(subcondition, operatorStart)) {
					continue;
				}
				
				operator = new String(operatorStart); 
				int operatorIndex = StringUtils.indexOf(subcondition, operatorStart);
				variableId = StringUtils.trim(StringUtils.substring(subcondition, 0, operatorIndex));
				
				value = buildValue(subcondition, operatorIndex, operatorStart);
				
				break;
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
	
	private String buildValue(String subcondition, int operatorIndex, String operator) {
		String value = "";
		
		value = StringUtils.substring(subcondition, operatorIndex + operator.length());
		value = StringUtils.trim(value);
		
		// stripStart and stripEnd remove every leading and trailing quote, so "''a'" becomes "a".
		// A lone "'" becomes empty, and that piece is then dropped by shouldBuild.
		if (StringUtils.startsWith(value, "'")) {
			value = StringUtils.stripStart(value, "'");
		}
		
		if (StringUtils.endsWith(value, "'")) {
			value = StringUtils.stripEnd(value, "'");
		}
		
		return value;
	}
	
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
