/*
 * Reads a raw value as the requested class through the given pwfl Type; null input returns null.
 */
package com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.utils;

import com.valdador.pwfl.core.type.Type;

public class TypeConverter {

    private TypeConverter() {

    }

    public static <T> T fromRawData(Object rawData, Type<?> type, Class<T> clazz) {
        return rawData == null ? null : (T) ((Type) type).readAs(rawData, clazz);
    }
}
