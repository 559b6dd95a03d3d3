package com.valdador.plugin.plusksef.invoice.enums;

import com.valdador.pwfl.core.type.Type;

/**
 * Interfejs dla kluczy danych FA z dokumentu
 */
public interface KsefKeys {
    /**
     * Separator wartości, jeśli w drugim poziomie znajduje się więcej elementów
     */
    String SECOND_LEVEL_VALUE_SEPARATOR = ",";

    /**
     * Flaga zależna od implementacji klucza
     *
     * @return true, jeśli wartość klucza można ustawić, inaczej false
     */
    boolean isPossibleToSet();

    /**
     * Used as the data map key. A repeated key overwrites the earlier value.
     */
    String getKey();

    Type<?> getType();

    String getDesc();
}
