/*
 * Localized message looked up by key through I18NCustom, using the current thread's Spring locale
 * on each call. getRequiredMessage does not use the empty StaticMessageSource handed to the
 * superclass.
 */
package com.valdador.plugin.dataviewer.menu;

import com.talrarex.i18n.I18NCustom;
import com.valdador.plugin.framework.support.LocalizedMessage;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.StaticMessageSource;

public class I18nCustomLocalizedMessage extends LocalizedMessage {

    private String key;

    public I18nCustomLocalizedMessage(String key) {
        super(new StaticMessageSource(), key);
        this.key = key;
    }

    @Override
    public String getRequiredMessage() {
        return new I18NCustom(LocaleContextHolder.getLocale()).getStringSilent(key);
    }
}
