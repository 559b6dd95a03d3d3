/*
 * Base of DataResult and DatumResult, and through DataResult of CountedDataResult. The boolean
 * flags start false, so a new result reports failure and an invalid save until they are set.
 */
package com.valdador.plugin.pzmodule.web.rest.support;

import com.valdador.plugin.pzmodule.object.ValidationError;

import java.util.List;

/**
 * Outcome of a request: whether it succeeded, a message, and whether the save was valid with its errors.
 */
public class Result {

	private boolean success;

	private String message;

	private boolean saveValid;

	/**
	 * Stays null until set; nothing here fills it from the saveValid flag.
	 */
	private List<ValidationError> validationErrors;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean getSaveValid() {
		return saveValid;
	}

	public void setSaveValid(boolean saveValid) {
		this.saveValid = saveValid;
	}

	public List<ValidationError> getValidationErrors() {
		return validationErrors;
	}

	public void setValidationErrors(List<ValidationError> validationErrors) {
		this.validationErrors = validationErrors;
	}
}
