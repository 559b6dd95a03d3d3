/*
 * Accumulates validation errors as translated messages; the status is valid exactly while no error
 * has been added, and toString joins the messages with semicolons for exception text.
 */
package com.valdador.plugin.framework.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;

/**
 * Collects the errors found while validating a plugin descriptor, as messages of the framework
 * message source.
 */
public class ValidationStatus {

    /**
     * Optional; without it each error is stored as its raw code.
     */
    private MessageSource messageSource;

    private final List<String> errors = new ArrayList<>();

    public void setMessageSource(MessageSource messageSource) {
        this.messageSource = messageSource;
    }

    public void error(String code, Object... args) {
        // The code doubles as default message, so a code unknown to the message source is kept as
        // is; translation uses the current thread's locale.
        errors.add(messageSource != null
                ? messageSource.getMessage(code, args, code, LocaleContextHolder.getLocale())
                : code);
    }

    public boolean isValid() {
        return errors.isEmpty();
    }

    public List<String> getErrors() {
        return Collections.unmodifiableList(errors);
    }

    @Override
    public String toString() {
        return String.join("; ", errors);
    }
}
