/*
 * Contract for a named, typed, described value read from an object of type T.
 */
package com.valdador.plugin.plusedoreczenia;

import com.valdador.pwfl.core.type.Type;

public interface EdorKeys<T> {
    String getKey();

    Type<?> getType();

    String getDescription();

    Object getValue(T object);
}
