// Stands in for the workflow server's AdvanceSearchResult: a process (or an activity of it) the advanced search found, with its variables.
package com.talrarex.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdvanceSearchResult {

	private final String processId;
	private final String processDefId;
	private final String processName;
	private final Map<String, Object> variables;
	private String activityId;
	private String activityDefinitionId;
	private final List<AdvanceVariable> alVariables = new ArrayList<>();

	public AdvanceSearchResult(String processId, String processDefId, String processName, Map<String, Object> variables) {
		this.processId = processId;
		this.processDefId = processDefId;
		this.processName = processName;
		this.variables = variables;
	}

	/** A row of an activity search: the activity of the process. */
	public AdvanceSearchResult(String processId, String processDefId, String processName, Map<String, Object> variables,
			String activityId, String activityDefinitionId) {
		this(processId, processDefId, processName, variables);
		this.activityId = activityId;
		this.activityDefinitionId = activityDefinitionId;
	}

	public String getProcessDefinitionId() {
		return processDefId;
	}

	/** The activity of the row; null in a process search. */
	public String getActivityId() {
		return activityId;
	}

	public String getActivityDefinitionId() {
		return activityDefinitionId;
	}

	/** The values the row shows, one for each shown field of the search, in the fields' order. */
	public List<AdvanceVariable> getAlVariables() {
		return alVariables;
	}

	/** A value a search result shows: the name of its search field and the text shown. */
	public static class AdvanceVariable {

		private final String name;
		private final String displayValue;

		public AdvanceVariable(String name, String displayValue) {
			this.name = name;
			this.displayValue = displayValue;
		}

		public String getName() {
			return name;
		}

		public String getDisplayValue() {
			return displayValue;
		}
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
