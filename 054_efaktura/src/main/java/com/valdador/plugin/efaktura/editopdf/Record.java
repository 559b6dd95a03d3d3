/*
 * Holds the values of one parsed segment, in order after its label, and answers two questions
 * about them: whether a list of positional filters matches, and what value sits at a one-based
 * position once a chain of value functions has run. Filters are compared position by position,
 * with "*" matching anything. Value functions run in list order, each taking the previous result.
 */
package com.valdador.plugin.efaktura.editopdf;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Represents set of value for each column in the record.
 */
public class Record extends ArrayList<String> {

	private static final long serialVersionUID = 1L;

	private static final String ALL_VALUES_FILTER = "*";

	public void addValue(String value) {
		add(value);
	}

	/**
	 * A null or empty filter list matches every record. Filter i is compared with value i, so
	 * ["*", "X"] matches a record whose second value is "X". A filter past the last value fails
	 * unless it is "*".
	 */
	public boolean areFiltersFulfilled(List<String> filters) {
		if (CollectionUtils.isNotEmpty(filters)) {
			int counter = 0;
			for (String filter : filters) {
				if (!isFilterFulfilled(filter, counter)) {
					return false;
				}
				counter++;
			}
		}
		return true;
	}

	private boolean isFilterFulfilled(String filter, int counter) {
		return isAllValuesFilter(filter)
				|| (isCounterWithinSize(counter) && isValueEqualFilter(filter, counter));
	}

	private boolean isAllValuesFilter(String filter) {
		return StringUtils.equals(filter, ALL_VALUES_FILTER);
	}

	private boolean isCounterWithinSize(int counter) {
		return size() > counter;
	}

	private boolean isValueEqualFilter(String filter, int counter) {
		String value = get(counter);
		return StringUtils.equals(filter, value);
	}

	public String getValue(int index, List<ValueFunction> valueFunctions) {
		String value = getValue(index);
		return applayValueFunctions(value, valueFunctions);
	}

	/**
	 * The index is one-based: index 1 reads element 0, and an index past the end gives an empty
	 * string instead of an exception.
	 */
	private String getValue(int index) {
		int elementNo = index - 1;
		if (size() > elementNo) {
			return get(elementNo);
		}
		return StringUtils.EMPTY;
	}

	private String applayValueFunctions(String value, List<ValueFunction> valueFunctions) {
		if (CollectionUtils.isNotEmpty(valueFunctions)) {
			for (ValueFunction valueFunction : valueFunctions) {
				value = applyValuFunction(value, valueFunction);
			}
		}
		return value;
	}

	private String applyValuFunction(String value, ValueFunction valueFunction) {
		return ValueFunctionEvaluator.evaluate(value, valueFunction);
	}

}
