package com.valdador.plugin.pwe.documentation.object;

import com.valdador.pwfl.workflow.form.action.ActionTarget;

/**
 * An action of a form and what it acts on.
 */
public class FormAction extends IntegrationComponent {

	private ActionTarget target;

	public ActionTarget getTarget() {
		return target;
	}

	public void setTarget(ActionTarget target) {
		this.target = target;
	}
}
