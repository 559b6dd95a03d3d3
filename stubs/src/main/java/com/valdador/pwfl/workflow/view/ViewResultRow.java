// Stands in for the workflow server's row of a search view result: one activity with its column values and actions.
package com.valdador.pwfl.workflow.view;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ViewResultRow {

	private String processId;
	private String processDefId;
	private String activityId;
	private String activityDefId;
	private Map<String, ViewResultColumnValue> values = new LinkedHashMap<>();
	private List<ViewResultAction> actions = new ArrayList<>();

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getProcessDefId() {
		return processDefId;
	}

	public void setProcessDefId(String processDefId) {
		this.processDefId = processDefId;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getActivityDefId() {
		return activityDefId;
	}

	public void setActivityDefId(String activityDefId) {
		this.activityDefId = activityDefId;
	}

	/** The values by column id. */
	public Map<String, ViewResultColumnValue> getValues() {
		return values;
	}

	public void setValues(Map<String, ViewResultColumnValue> values) {
		this.values = values;
	}

	public List<ViewResultAction> getActions() {
		return actions;
	}

	public void setActions(List<ViewResultAction> actions) {
		this.actions = actions;
	}
}
