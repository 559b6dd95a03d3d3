/*
 * Wraps literal text as a LocalizedMessage: getMessage and getRequiredMessage both return it
 * unchanged, with no locale lookup. The private constructor leaves of() as the only way to create
 * one.
 */
package com.valdador.plugin.dataviewer.menu;

import com.valdador.plugin.framework.support.LocalizedMessage;

import org.springframework.context.support.StaticMessageSource;

public class SimpleLocalizedMessage extends LocalizedMessage {

    private String message;

    private SimpleLocalizedMessage(String message) {
        super(new StaticMessageSource(), message);
        this.message = message;
    }

    public static SimpleLocalizedMessage of(String message) {
        return new SimpleLocalizedMessage(message);
    }

    @Override
    public String getMessage(){
        return message;
    };

    @Override
    public String getRequiredMessage() {
        return message;
    }
}
