/*
 * Checked exception for watermark failures that carries an ErrorMessage category next to the text
 * message and optional cause, so callers can get a translated message for the category.
 */
package com.valdador.plugin.watermark.hook.exception;

import com.valdador.plugin.watermark.hook.exception.message.ErrorMessage;

public class WatermarkException extends Exception {

	private static final long serialVersionUID = 22032021L;

	ErrorMessage errorType;

	public WatermarkException(ErrorMessage bpmErrorMessage, String errorMessage) {
		super(errorMessage);
		this.errorType = bpmErrorMessage;
	}

	public WatermarkException(ErrorMessage bpmErrorMessage, String errorMessage, Throwable cause) {
		super(errorMessage, cause);
		this.errorType = bpmErrorMessage;
	}

	public ErrorMessage getErrorType() {
		return errorType;
	}
}
