/*
 * Lazily looks up this plugin's Translator in the registry on the first message request, keeps it,
 * and then delegates keyed message lookups with or without format arguments to it.
 */
package com.valdador.plugin.datasource.sap.util.translator;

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
     * The lookup is repeated on later calls while the registry returns null. There is no locking,
     * so concurrent first calls may each perform the lookup.
     */
    private void ensureTranslator() {
        if (translator == null) {
            this.translator = registry.get("com.valdador.plugin-sap-datasources");
        }
    }

}
