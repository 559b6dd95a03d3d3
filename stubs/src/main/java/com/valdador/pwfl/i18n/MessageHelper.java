// Stands in for the workflow server's MessageHelper: the server's own messages, from its message bundle.
package com.valdador.pwfl.i18n;

import com.valdador.pwfl.translation.MessageSourceTranslator;
import com.valdador.pwfl.translation.Translator;

import java.util.Locale;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.ResourceBundleMessageSource;

/** Messages come from the bundle com/valdador/pwfl/i18n/messages; a key without a message stays as it is. */
public final class MessageHelper {

	private static final Translator TRANSLATOR;

	static {
		ResourceBundleMessageSource messages = new ResourceBundleMessageSource();
		messages.setBasename("com/valdador/pwfl/i18n/messages");
		messages.setDefaultEncoding("UTF-8");
		TRANSLATOR = new MessageSourceTranslator(messages);
	}

	private MessageHelper() {
	}

	public static Translator translator() {
		return TRANSLATOR;
	}

	public static String getMessage(String key) {
		return TRANSLATOR.getMessage(key);
	}

	public static String getMessage(String key, Object[] args) {
		return TRANSLATOR.getMessage(key, args);
	}

	public static String getMessage(String key, Locale locale) {
		return TRANSLATOR.getMessage(key, locale);
	}

	public static String getOptionalMessage(String key) {
		return getOptionalMessage(key, LocaleContextHolder.getLocale());
	}

	public static String getOptionalMessage(String key, Locale locale) {
		return key == null ? null : TRANSLATOR.getMessage(key, locale);
	}
}
