/*
 * Button description with a display name, a check-form flag and a document class name, on top of
 * Button's action name and form actions. The flag stays false until set.
 */
package com.valdador.plugin.pwe.documentation.object;

public class GeneratePdfButton extends Button {

	private String buttonName;
	private boolean checkForm;
	private String documentClassName;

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

	public String getDocumentClassName() {
		return documentClassName;
	}

	public void setDocumentClassName(String documentClassName) {
		this.documentClassName = documentClassName;
	}

}
