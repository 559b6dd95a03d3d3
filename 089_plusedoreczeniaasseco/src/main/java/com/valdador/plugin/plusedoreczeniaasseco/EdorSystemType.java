/*
 * Lists the two target environments, each carrying its API base URL from EdorApiUrl and a
 * translated display name looked up from the plugin's messages.
 */
package com.valdador.plugin.plusedoreczeniaasseco;

import com.valdador.pwfl.translation.EmptyTranslator;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

import java.util.stream.Stream;

public enum EdorSystemType {
    TEST(EdorApiUrl.PATH_TEST),
    PROD(EdorApiUrl.PATH_PROD);

    private static final String PLUGIN_ID = "com.valdador.plugin-plus-edoreczenia-asseco";
    private final String pathUrl;
    private Translator translator = Translators.get("com.valdador.plugin-plus-edoreczenia-asseco");

    EdorSystemType(String pathUrl) {
        this.pathUrl = pathUrl;
    }

    public static Stream<EdorSystemType> stream() {
        return Stream.of(EdorSystemType.values());
    }

    /**
     * While the stored translator is still the empty translator, it is looked up again by plugin
     * id and kept; the message key uses the lower-cased constant name, e.g.
     * plusedoreczeniaasseco.systemType.enum.prod for PROD.
     */
    public String getTranslation() {
        if (translator.equals(EmptyTranslator.INSTANCE)) {
            translator = Translators.get(PLUGIN_ID);
        }
        LocalizedString text = new LocalizedString("plusedoreczeniaasseco.systemType.enum." +
                name().toLowerCase(),
                translator);
        return text.getOptional();
    }

    public String getPathUrl() {
        return pathUrl;
    }

    public Translator getTranslator() {
        return translator;
    }
}
