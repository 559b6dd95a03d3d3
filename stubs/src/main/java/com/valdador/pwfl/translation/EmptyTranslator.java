// Stands in for the workflow server's EmptyTranslator: the translator of something without messages; every key stays as it is.
package com.valdador.pwfl.translation;

import java.util.Locale;

public final class EmptyTranslator implements Translator {

	public static final EmptyTranslator INSTANCE = new EmptyTranslator();

	private EmptyTranslator() {
	}

	@Override
	public String getMessage(String key, Object... args) {
		return key;
	}

	@Override
	public String getMessage(String key, Locale locale, Object... args) {
		return key;
	}
}
