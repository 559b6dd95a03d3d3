/*
 * Unchecked wrapper for failures while preparing a form preview; the cause is kept.
 */
package com.valdador.plugin.pwe.util.exception;

public class FormPreviewPreparationException extends RuntimeException {

	private static final long serialVersionUID = 8394415630449781564L;

	public FormPreviewPreparationException(Throwable throwable) {
		super(throwable);
	}

}
