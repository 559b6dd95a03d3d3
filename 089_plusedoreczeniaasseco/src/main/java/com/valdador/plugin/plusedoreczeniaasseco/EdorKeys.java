/*
 * Describes one named, typed value that can be read from an object of type T, with a translated
 * description.
 */
package com.valdador.plugin.plusedoreczeniaasseco;

import com.valdador.pwfl.core.type.Type;

public interface EdorKeys<T> {

    String getKey();

    Type<?> getType();

    String getDescription();

    Object getValue(T obj);
}
