/*
 * Resolves a message key to text in the locale bound to the current thread by Spring's
 * LocaleContextHolder.
 */
package com.valdador.plugin.efaktura.i18n;

import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;

@Service
public class TranslatorService {
    
    @Autowired
    private MessageSource messageSource;
    
    public String translateMessage(String key) {
        Locale locale = LocaleContextHolder.getLocale();
        // The key is also the default message, so an unknown key comes back unchanged instead of
        // throwing.
        return messageSource.getMessage(key,
                null,
                key,
                locale);
    }
    
}
