package com.valdador.plugin.framework.support;

import com.valdador.plugin.framework.Plugin;

import org.springframework.context.MessageSource;
import org.springframework.context.NoSuchMessageException;
import org.springframework.context.i18n.LocaleContextHolder;

/**
 * A message code resolved, when asked for, in the current locale: from a plugin's messages or
 * from a message source.
 */
public class LocalizedMessage {

    private final Plugin plugin;

    private final MessageSource messageSource;

    private final String code;

    private final Object[] args;

    public LocalizedMessage(Plugin plugin, String code) {
        this(plugin, null, code, null);
    }

    public LocalizedMessage(Plugin plugin, String code, Object[] args) {
        this(plugin, null, code, args);
    }

    public LocalizedMessage(MessageSource messageSource, String code) {
        this(null, messageSource, code, null);
    }

    public LocalizedMessage(MessageSource messageSource, String code, Object[] args) {
        this(null, messageSource, code, args);
    }

    private LocalizedMessage(Plugin plugin, MessageSource messageSource, String code, Object[] args) {
        this.plugin = plugin;
        this.messageSource = messageSource;
        this.code = code;
        this.args = args;
    }

    public String getCode() {
        return code;
    }

    /**
     * The message, or its code when no message is defined for it.
     */
    public String getMessage() {
        try {
            return getRequiredMessage();
        } catch (NoSuchMessageException e) {
            return code;
        }
    }

    /**
     * @throws NoSuchMessageException when no message is defined for the code
     */
    public String getRequiredMessage() {
        MessageSource source = plugin != null ? plugin.getContext() : messageSource;
        return source.getMessage(code, args, LocaleContextHolder.getLocale());
    }

    @Override
    public String toString() {
        return getMessage();
    }
}
