// Stands in for the workflow server's filter on process indexes (variables).
package com.valdador.pwfl.workflow.process.search;

import java.util.Map;

public interface IndexFilter {

	/** True when the process variables pass the filter. */
	boolean matches(Map<String, Object> variables);
}
