package com.valdador.plugin.pzmodule.api.translation;

import java.util.HashMap;

/**
 * Klasa reprezentująca mapę przechowującą mapowanie id pola <code>columnId</code>
 * na tłumaczenie <code>translation</code> oraz odwrotnie
 *
 */
public class ColumnTranslation extends HashMap<String, String> {

    private static final long serialVersionUID = -93416105775845636L;

    /**
     * Dodaje mapowanie id pola <code>columnId</code> na tłumaczenie <code>translation</code> oraz odwrotnie
     *
     * @param columnId    - id pola
     * @param translation - tłumaczenie
     */
    public void addTranslation(String columnId, String translation) {
        put(columnId, translation);
        put(translation, columnId);
    }

    /**
     * Zwraca tłumaczenie na podstawie id pola.
     * Zwraca <code>columnId</code> w przypadku, kiedy nie znajdzie tłumaczenia.
     *
     * @param columnId - id pola
     * @return tłumaczenie
     */
    public String getTranslation(String columnId) {
        return getValue(columnId);
    }

    /**
     * Zwraca id pola na podstawie tłumaczenia.
     * Zwraca <code>translation</code> w przypadku, kiedy nie znajdzie id pola.
     *
     * @param translation - tłumaczenie
     * @return id pola
     */
    public String getRealName(String translation) {
        return getValue(translation);
    }

    /**
     * The containsValue check works as a key check only because addTranslation stores each key
     * also as a value. An entry added with plain put in one direction falls through and returns
     * the key unchanged.
     */
    private String getValue(String key) {
        return this.containsValue(key) ? this.get(key) : key;
    }
}
