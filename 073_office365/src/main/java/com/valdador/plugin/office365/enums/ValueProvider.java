/*
 * Contract for enums that extract typed, keyed values from a source object, and stream lists an
 * enum class's constants.
 */
package com.valdador.plugin.office365.enums;

import com.valdador.pwfl.core.type.Type;

import java.util.stream.Stream;

public interface ValueProvider<P> {

    static <P, T extends Enum<T> & ValueProvider<P>> Stream<T> stream(Class<T> clazz) {
        return Stream.of(clazz.getEnumConstants());
    }

    Object getValue(P provider);

    Type<?> getType();

    String getKey();
}
