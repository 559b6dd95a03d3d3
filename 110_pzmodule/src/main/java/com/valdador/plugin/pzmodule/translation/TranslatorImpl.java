/*
 * Resolves a message key to text in the current thread's locale, read from Spring's
 * LocaleContextHolder, by looking it up in the injected MessageSource.
 */
package com.valdador.plugin.pzmodule.translation;

import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

@Component
public class TranslatorImpl implements Translator {

	@Autowired
	private MessageSource messageSource;

	@Override
	public String translateMessage(String message) {
		Locale locale = LocaleContextHolder.getLocale();
		// The key also serves as the default message, so an unknown key comes back unchanged
		// instead of raising NoSuchMessageException.
		return messageSource.getMessage(message, null, message, locale);
	}
	
}
