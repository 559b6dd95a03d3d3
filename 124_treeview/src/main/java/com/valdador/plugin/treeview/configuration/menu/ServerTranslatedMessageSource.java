/*
 * Supplies a menu title whose text comes from the platform Translator instead of a Spring message
 * source.
 */
package com.valdador.plugin.treeview.configuration.menu;

import com.valdador.plugin.framework.support.LocalizedMessage;
import com.valdador.pwfl.translation.Translator;

import org.springframework.context.support.StaticMessageSource;

public class ServerTranslatedMessageSource extends LocalizedMessage {

    /**
     * Message key resolved by the translator.
     */
    private String key;

    private Translator translator;

    public ServerTranslatedMessageSource(String key, Translator translator) {
        // The parent gets an empty StaticMessageSource and no arguments because getRequiredMessage
        // below supplies the text.
        super(new StaticMessageSource(), key, new Object[0]);
        this.key = key;
        this.translator = translator;
    }

    @Override
    public String getRequiredMessage() {
        // Resolved on each call, so the text follows whatever the translator returns at render
        // time.
        return this.translator.getMessage(key);
    }
}
