/*
 * Lists the three ways generated keys can be requested, and gives each one a localized label.
 */
package com.valdador.plugin.datasource.jdbc.component.enums;

import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

import java.util.stream.Stream;

public enum WayOfGenerateKeys {
    NO_ARGUMENT("NO_ARGUMENT"),
    NO_GENERATED_KEYS("NO_GENERATED_KEYS"),
    RETURN_GENERATED_KEYS("RETURN_GENERATED_KEYS");

    private static final Translator translator = Translators.get("com.valdador.plugin.jdbc-datasources");
    private final String key;

    /**
     * Each key equals its constant's name, so getKey and name() return the same text.
     */
    WayOfGenerateKeys(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public static Stream<WayOfGenerateKeys> stream() {
        return Stream.of(WayOfGenerateKeys.values());
    }

    /**
     * Builds the message key from the lowercased constant name, so RETURN_GENERATED_KEYS becomes
     * jdbcDatasource.enum.return_generated_keys. The key is then resolved through the one
     * translator shared by all constants.
     */
    public String getTranslation() {
        LocalizedString text = new LocalizedString("jdbcDatasource.enum." + name().toLowerCase(), translator);
        return text.getOptional();
    }
}
