// Stands in for the workflow server's SystemException: an error with a message in English and, when set, a translated one.
package com.valdador.pwfl;

import com.valdador.pwfl.translation.Translator;

public class SystemException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final transient Translator translator;
	private String messageKey;
	private Object[] messageArgs;

	public SystemException(String message, Translator translator) {
		super(message);
		this.translator = translator;
	}

	public SystemException(String message, Throwable cause, Translator translator) {
		super(message, cause);
		this.translator = translator;
	}

	/** Sets the translated message: the translator's message of the key, with the arguments put in. */
	public void localizedMessage(String key, Object... args) {
		this.messageKey = key;
		this.messageArgs = args;
	}

	/** The translated message; the message in English when none is set. */
	@Override
	public String getLocalizedMessage() {
		if (messageKey == null || translator == null) {
			return getMessage();
		}
		return translator.getMessage(messageKey, messageArgs);
	}
}
