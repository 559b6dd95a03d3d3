/*
 * Inspects transition-condition strings to decide whether they can be treated as subconditions
 * joined by a single operator and, if so, which operator that is.
 */
package com.valdador.plugin.pwe.documentation.util;

import org.apache.commons.lang3.StringUtils;

public class TransitionConditionUtils {

	private static final String CONJUNCTION_SIGN = "&&";
	private static final String DISJUNCTION_SIGN = "||";

	/**
	 * Any bracket or parenthesis, or a mix of && and ||, makes a condition custom: "a==1 && b==2"
	 * is not custom, "a==1 && b==2 || c" is.
	 */
	public static boolean isCustomTransitionCondition(String condition) {
		return StringUtils.contains(condition, "(")
				|| StringUtils.contains(condition, "[")
				|| StringUtils.contains(condition, ")")
				|| StringUtils.contains(condition, "]")
				|| isDoubleTypeCondition(condition);
	}

	private static boolean isDoubleTypeCondition(String condition) {
		return StringUtils.contains(condition, CONJUNCTION_SIGN)
				&& StringUtils.contains(condition, DISJUNCTION_SIGN);
	}

	/**
	 * Returns && when splitting on it gives more than one piece, otherwise ||, including for
	 * conditions with no operator at all; "&&" works as a regex here because & has no special
	 * meaning.
	 */
	public static String getSubconditionsJoinSign(String condition) {
		String[] subconditions = condition.split(CONJUNCTION_SIGN);
		if (subconditions.length > 1) {
			return CONJUNCTION_SIGN;
		} else {
			return DISJUNCTION_SIGN;
		}
	}
	
}
