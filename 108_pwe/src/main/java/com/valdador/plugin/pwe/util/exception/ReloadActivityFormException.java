/*
 * Checked exception for a failed activity form reload; it can carry the offending variable id,
 * which stays null when only a message is given, and the setter can change it later.
 */
package com.valdador.plugin.pwe.util.exception;

public class ReloadActivityFormException extends Exception {

	private static final long serialVersionUID = -6211522612297900698L;

	private String incorrectVariableId;

	public ReloadActivityFormException(String msg) {
		super(msg);
	}

	public ReloadActivityFormException(String msg, String incorrectVariableId) {
		super(msg);
		this.incorrectVariableId = incorrectVariableId;
	}

	public String getIncorrectVariableId() {
		return incorrectVariableId;
	}

	public void setIncorrectVariableId(String incorrectVariableId) {
		this.incorrectVariableId = incorrectVariableId;
	}

}
