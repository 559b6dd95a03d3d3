// Stands in for the workflow server's LocalizedString: a message key with its translator and arguments.
package com.valdador.pwfl.translation;

public class LocalizedString {

	private final String key;
	private final Translator translator;
	private final Object[] args;

	public LocalizedString(String key, Translator translator, Object... args) {
		this.key = key;
		this.translator = translator;
		this.args = args;
	}

	public String getKey() {
		return key;
	}

	/** The translation, or the key when there is no translator or no translation. */
	public String getOptional() {
		if (translator == null) {
			return key;
		}
		try {
			return translator.getMessage(key, args);
		} catch (NoTranslationException e) {
			return key;
		}
	}

	@Override
	public String toString() {
		return getOptional();
	}
}
