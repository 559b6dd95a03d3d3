// Stands in for the workflow server's SQLFilter: a condition that an SQLBuilder adds to its query.
package com.valdador.pwfl.search.sql;

import java.util.Map;

public interface SQLFilter {

	/**
	 * The SQL condition, with its values put into the parameters under new names; null when the
	 * filter adds no condition.
	 */
	String buildConditionFragment(Map<String, Object> parameters);
}
