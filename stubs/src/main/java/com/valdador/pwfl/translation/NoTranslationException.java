// Stands in for the workflow server's NoTranslationException.
package com.valdador.pwfl.translation;

public class NoTranslationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NoTranslationException(String key) {
		super("No translation for " + key);
	}
}
