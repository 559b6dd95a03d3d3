// Stands in for the workflow server's form of a document class action: its name, source (event), type, the process it starts or the URL it runs, and the index-to-variable mapping.
package com.talrarex.struts.form;

import org.apache.struts.action.ActionForm;

public class AddActionForm extends ActionForm {

	private String docclassId;
	private String actionName;
	private String actionSource;
	private String actionType;
	private String actionProcess;
	private String actionURL;
	private String values;

	public String getDocclassId() {
		return docclassId;
	}

	public void setDocclassId(String docclassId) {
		this.docclassId = docclassId;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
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

	public String getActionProcess() {
		return actionProcess;
	}

	public void setActionProcess(String actionProcess) {
		this.actionProcess = actionProcess;
	}

	public String getActionURL() {
		return actionURL;
	}

	public void setActionURL(String actionURL) {
		this.actionURL = actionURL;
	}

	/** The mapping "indexId=variableId&amp;..." of a process-starting action. */
	public String getValues() {
		return values;
	}

	public void setValues(String values) {
		this.values = values;
	}
}
