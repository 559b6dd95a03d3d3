// Stands in for the workflow server's Translator: messages of one plugin (or of the server) by key.
package com.valdador.pwfl.translation;

import java.util.Locale;

public interface Translator {

	/** The message in the current locale, with the arguments put in; the key itself when there is none. */
	String getMessage(String key, Object... args);

	/** The message in the given locale, with the arguments put in; the key itself when there is none. */
	String getMessage(String key, Locale locale, Object... args);
}
