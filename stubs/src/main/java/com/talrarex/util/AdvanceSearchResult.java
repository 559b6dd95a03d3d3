// Stands in for the workflow server's AdvanceSearchResult: a process the advanced search found, with its variables.
package com.talrarex.util;

import java.util.Map;

public class AdvanceSearchResult {

	private final String processId;
	private final String processDefId;
	private final String processName;
	private final Map<String, Object> variables;

	public AdvanceSearchResult(String processId, String processDefId, String processName, Map<String, Object> variables) {
		this.processId = processId;
		this.processDefId = processDefId;
		this.processName = processName;
		this.variables = variables;
	}

	public String getProcessId() {
		return processId;
	}

	public String getProcessDefId() {
		return processDefId;
	}

	public String getProcessName() {
		return processName;
	}

	public Map<String, Object> getVariables() {
		return variables;
	}
}
