/*
 * Describes a button with a display name and a document class name, beyond the action name and
 * form actions it inherits from Button.
 */
package com.valdador.plugin.pwe.documentation.object;

public class AddFileButton extends Button {

	private String buttonName;
	private String documentClassName;

	public String getButtonName() {
		return buttonName;
	}

	public void setButtonName(String buttonName) {
		this.buttonName = buttonName;
	}

	public String getDocumentClassName() {
		return documentClassName;
	}

	public void setDocumentClassName(String documentClassName) {
		this.documentClassName = documentClassName;
	}

}
