/*
 * Holds a validation outcome: a correct flag and at most one error detail, each read and written
 * through plain bean accessors.
 */
package com.valdador.plugin.pwe.web.support.dto.xpdl;

public class XpdlValidationDto {

	private Boolean correct;
	private XpdlValidationErrorDto validationError;

	public Boolean getCorrect() {
		return correct;
	}

	public void setCorrect(Boolean correct) {
		this.correct = correct;
	}

	public XpdlValidationErrorDto getValidationError() {
		return validationError;
	}

	public void setValidationError(XpdlValidationErrorDto validationErrors) {
		this.validationError = validationErrors;
	}
}
