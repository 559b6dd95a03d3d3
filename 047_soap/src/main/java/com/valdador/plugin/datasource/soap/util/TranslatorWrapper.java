/*
 * Spring component that resolves message keys through this plugin's translator. The translator is
 * looked up in the registry on first use and then kept for later calls.
 */
package com.valdador.plugin.datasource.soap.util;

import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.TranslatorRegistry;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TranslatorWrapper {

    private TranslatorRegistry registry;
    private Translator translator;

    @Autowired
    public TranslatorWrapper(TranslatorRegistry registry) {
        this.registry = registry;
    }

    public String getMessage(String key) {
        ensureTranslator();
        return translator.getMessage(key);
    }

    public String getMessage(String key, Object... args) {
        ensureTranslator();
        return translator.getMessage(key, args);
    }

    /**
     * The lookup is delayed until a message is needed and its result is cached. A null result from
     * the registry is looked up again on the next call.
     */
    private void ensureTranslator() {
        if (translator == null) {
            translator = registry.get("com.valdador.plugin-soap-datasources");
        }
    }
}
