// Stands in for the workflow server's message-bundle translator: a Translator over a Spring MessageSource.
package com.valdador.pwfl.translation;

import java.util.Locale;

import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;

public class MessageSourceTranslator implements Translator {

	private final MessageSource messageSource;

	public MessageSourceTranslator(MessageSource messageSource) {
		this.messageSource = messageSource;
	}

	@Override
	public String getMessage(String key, Object... args) {
		return getMessage(key, LocaleContextHolder.getLocale(), args);
	}

	@Override
	public String getMessage(String key, Locale locale, Object... args) {
		return messageSource.getMessage(key, args, key, locale);
	}
}
