/*
 * Button description that adds a display name and a handler string to Button's action name and
 * form actions.
 */
package com.valdador.plugin.pwe.documentation.object;

public class FormButton extends Button {

	private String buttonName;
	private String handler;

	public String getButtonName() {
		return buttonName;
	}

	public void setButtonName(String buttonName) {
		this.buttonName = buttonName;
	}

	public String getHandler() {
		return handler;
	}

	public void setHandler(String handler) {
		this.handler = handler;
	}

}
