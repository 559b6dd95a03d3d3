/*
 * Reads a workflow raw value as the requested Java class through its Type, returning null for null
 * input.
 */
package com.valdador.plugin.plusbnpparibasintegrator.elixir.util;

import com.valdador.pwfl.core.type.Type;

public class TypeConverter {
    private TypeConverter() {
    }

    public static <O> O fromRawData(Object rawData, Type<?> type, Class<O> clazz) {
        return rawData == null ? null : type.readAs(rawData, clazz);
    }
}
