/*
 * Unchecked exception for template generation that wraps the underlying cause.
 */
package com.valdador.plugin.pzmodule.exception;

public class TemplateGenerationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public TemplateGenerationException(Throwable throwable) {
		super(throwable);
	}
}
