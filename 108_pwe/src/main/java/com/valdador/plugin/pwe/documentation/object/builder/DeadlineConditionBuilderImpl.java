/*
 * Parses a deadline's condition script into a DeadlineCondition that holds the date variable it
 * shifts, a whole-number amount and a time unit. The build method finds the setTime and getTime
 * markers, then cuts out the added-time expression that runs from the end of getTime() to the next
 * closing bracket. It splits that expression into a multiplier chain, which chooses the unit, and
 * a trailing amount. An unknown unit chain or a badly shaped expression ends in an
 * IllegalArgumentException.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.enumeration.DeadlineConditionUnitFragment;
import com.valdador.plugin.pwe.documentation.object.DeadlineCondition;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.enhydra.shark.xpdl.elements.Deadline;
import org.springframework.stereotype.Component;

@Component
public class DeadlineConditionBuilderImpl implements DeadlineConditionBuilder {

	private static final String SET_TIME_TAG = ".setTime(";

	private static final String GET_TIME_TAG = ".getTime()";

	private static final String BRACKET_END_TAG = ")";

	private static final String MULTIPLY_TAG = "*";

	private static final String THOUSAND_TAG = "1000";

	private static final String SECONDS = "seconds";

	private static final String MINUTES = "minutes";

	private static final String HOURS = "hours";

	private static final String DAYS = "days";

	private static final String WEEKS = "weeks";

	private static final String MONTHS = "months";

	@Override
	public DeadlineCondition build(Deadline deadline) {
		String condition = deadline.getDeadlineCondition();

		// The condition is expected to look like "x.setTime(variable.getTime()+1000*...*amount)"
		int setTimeTagIndex = StringUtils.indexOf(condition, SET_TIME_TAG);
		// Worked example: for "x.setTime(var.getTime()+1000*60*5)" the setTime index is 1 and the
		// getTime index is 13. The search for ")" starts at 23, just past "getTime()", so the
		// bracket of getTime() is skipped and the final bracket is found; addedTime is then
		// "+1000*60*5".
		int getTimeTagIndex = StringUtils.indexOf(condition, GET_TIME_TAG);
		int bracketEndTagIndexStartPos = getTimeTagIndex + StringUtils.length(GET_TIME_TAG);
		int bracketEndTagIndex = StringUtils.indexOf(condition, BRACKET_END_TAG, bracketEndTagIndexStartPos);

		String addedTime = StringUtils.substring(condition, bracketEndTagIndexStartPos, bracketEndTagIndex);

		// The amount is everything after the last "*", "5" in the example. With no "*",
		// lastIndexOf returns -1, so the whole expression becomes the amount.
		int amountStartPos = StringUtils.lastIndexOf(addedTime, MULTIPLY_TAG) + 1;
		int amountStopPos = StringUtils.length(addedTime);
		String amount = StringUtils.substring(addedTime, amountStartPos, amountStopPos);

		int variableIdStartPos = setTimeTagIndex + StringUtils.length(SET_TIME_TAG);
		// The variable ID is the text between "setTime(" and ".getTime()", "var" in the example.
		String variableId = StringUtils.substring(condition, variableIdStartPos, getTimeTagIndex);

		int thousandIndex = StringUtils.indexOf(addedTime, THOUSAND_TAG);
		int unitFragmentStopPos = StringUtils.length(addedTime) - StringUtils.length(amount);
		// The unit fragment runs from the first "1000" up to the amount, trailing "*" included:
		// "1000*60*" in the example.
		String unitFragment = StringUtils.substring(addedTime, thousandIndex, unitFragmentStopPos);

		String unit = "";
		// Paired constants such as _1000_3600 and _1000_60_60 give the same unit. This unit check
		// runs before the shape check below, so an unknown unit is reported first.
		switch (DeadlineConditionUnitFragment.getByName(unitFragment)) {
		case _1000:
			unit = new String(SECONDS);
			break;
		case _1000_60:
			unit = new String(MINUTES);
			break;
		case _1000_3600:
		case _1000_60_60:
			unit = new String(HOURS);
			break;
		case _1000_3600_24:
		case _1000_60_60_24:
			unit = new String(DAYS);
			break;
		case _1000_3600_24_7:
		case _1000_60_60_24_7:
			unit = new String(WEEKS);
			break;
		case _1000_3600_24_30:
		case _1000_60_60_24_30:
			unit = new String(MONTHS);
			break;
		default:
			throw new IllegalArgumentException("Nieznana jednostka warunku wystapienia terminu ostatecznego");
		}

		// This rejects an amount that is empty or not all digits, a blank variable ID, and a
		// second ".setTime(" after the getTime marker. Passing isDigits is what lets
		// Integer.valueOf parse the amount.
		if (isUnknownDeadlineCondition(amount, variableId, condition, getTimeTagIndex)) {
			throw new IllegalArgumentException("Nieznana definicja warunku wystapienia terminu ostatecznego");
		}

		DeadlineCondition deadlineCondition = new DeadlineCondition();
		deadlineCondition.setAmount(Integer.valueOf(amount));
		deadlineCondition.setUnit(unit);
		deadlineCondition.setVariableId(variableId);

		return deadlineCondition;
	}

	private boolean isUnknownDeadlineCondition(String amount, String variableId, String condition,
			int getTimeTagIndex) {
		return !NumberUtils.isDigits(amount) || StringUtils.isBlank(variableId)
				|| StringUtils.indexOf(condition, SET_TIME_TAG, getTimeTagIndex) != -1;
	}
}
