/*
 * Abstract base of AcceptButton, AddFileButton, BarcodePrintButton, FormButton and
 * GeneratePdfButton, holding the action name and form-action list they all share.
 */
package com.valdador.plugin.pwe.documentation.object;

import java.util.List;

public abstract class Button {

	private String actionName;
	private List<FormAction> formActions;

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public List<FormAction> getFormActions() {
		return formActions;
	}

	public void setFormActions(List<FormAction> formActions) {
		this.formActions = formActions;
	}

}
