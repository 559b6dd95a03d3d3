package com.valdador.plugin.zst.util;

/**
 * Accept button of an activity: action name and button label.
 */
public class AcceptButton {

	private String actionName;

	private String buttonName;

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getButtonName() {
		return buttonName;
	}

	public void setButtonName(String buttonName) {
		this.buttonName = buttonName;
	}
}
