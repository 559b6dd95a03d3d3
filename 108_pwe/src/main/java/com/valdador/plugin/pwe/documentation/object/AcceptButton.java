/*
 * Holds an accept button's display name, a check-form flag and its own action list, on top of the
 * action name and form actions inherited from Button.
 */
package com.valdador.plugin.pwe.documentation.object;

import java.util.List;

public class AcceptButton extends Button {

	/**
	 * AcceptButtonBuilder sets this in both build and buildDefault, so buttons it makes carry a
	 * list here, possibly empty.
	 */
	private List<AcceptButtonAction> actions;
	private String buttonName;
	private boolean checkForm;

	public List<AcceptButtonAction> getActions() {
		return actions;
	}

	public void setActions(List<AcceptButtonAction> actions) {
		this.actions = actions;
	}

	public String getButtonName() {
		return buttonName;
	}

	public void setButtonName(String buttonName) {
		this.buttonName = buttonName;
	}

	public boolean isCheckForm() {
		return checkForm;
	}

	public void setCheckForm(boolean checkForm) {
		this.checkForm = checkForm;
	}

}
