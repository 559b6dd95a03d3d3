// Stands in for the workflow server's record of a document class action: run on an event of its documents (source), of a type (start a process, run a script), with its value (the process or URL) and mapping.
package com.talrarex.database;

public class ActionTable {

	private Long id;
	private Long docclassId;
	private String actionName;
	private String actionSource;
	private String actionType;
	private String actionValue;
	private String actionValue2;

	public ActionTable() {
	}

	public ActionTable(Long docclassId, String actionName, String actionSource, String actionType, String actionValue, String actionValue2) {
		UpdateActionTable(docclassId, actionName, actionSource, actionType, actionValue, actionValue2);
	}

	public void UpdateActionTable(Long docclassId, String actionName, String actionSource, String actionType, String actionValue,
			String actionValue2) {
		this.docclassId = docclassId;
		this.actionName = actionName;
		this.actionSource = actionSource;
		this.actionType = actionType;
		this.actionValue = actionValue;
		this.actionValue2 = actionValue2;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getDocclassId() {
		return docclassId;
	}

	public String getActionName() {
		return actionName;
	}

	public String getActionSource() {
		return actionSource;
	}

	public void setActionSource(String actionSource) {
		this.actionSource = actionSource;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getActionValue() {
		return actionValue;
	}

	public String getActionValue2() {
		return actionValue2;
	}

	@Override
	public String toString() {
		return actionName + " (" + actionSource + ", " + actionType + ", " + actionValue + ")";
	}
}
