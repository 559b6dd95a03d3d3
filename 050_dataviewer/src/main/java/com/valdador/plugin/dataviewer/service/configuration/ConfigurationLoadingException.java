/*
 * Wraps any failure to read or parse the configuration, with a fixed English message and the
 * localization key "data.viewer.configuration.notloaded".
 */
package com.valdador.plugin.dataviewer.service.configuration;

import com.valdador.plugin.dataviewer.support.TranslatorHolder;
import com.valdador.pwfl.SystemException;
import com.valdador.pwfl.translation.Translator;

public class ConfigurationLoadingException extends SystemException {

    private static final long serialVersionUID = 1L;

    /**
     * Fetched once, when the class is initialized, and shared by all instances.
     */
    static private Translator translator = TranslatorHolder.get();

    public ConfigurationLoadingException(Exception ex) {
        super("Configuration has not been loaded.", ex, translator);
        localizedMessage("data.viewer.configuration.notloaded");
    }

}
