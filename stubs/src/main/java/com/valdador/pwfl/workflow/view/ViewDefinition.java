// Stands in for the workflow server's saved search view: the activities of a process definition shown with chosen process variables.
package com.valdador.pwfl.workflow.view;

import java.util.ArrayList;
import java.util.List;

public class ViewDefinition {

	private final Long id;
	private final String processDefId;
	private final String activityDefId;
	private final List<ViewResultColumn> columns = new ArrayList<>();

	/** A view of the open activities of the definition (of the one activity definition, when given). */
	public ViewDefinition(Long id, String processDefId, String activityDefId) {
		this.id = id;
		this.processDefId = processDefId;
		this.activityDefId = activityDefId;
	}

	public Long getId() {
		return id;
	}

	public String getProcessDefId() {
		return processDefId;
	}

	public String getActivityDefId() {
		return activityDefId;
	}

	/** The columns, each showing the process variable of the column's id. */
	public List<ViewResultColumn> getColumns() {
		return columns;
	}
}
