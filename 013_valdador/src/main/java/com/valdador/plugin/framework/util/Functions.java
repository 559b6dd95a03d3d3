/*
 * Passes a value to a consumer for its side effects and returns that same value, so it can be set
 * up inline.
 */
package com.valdador.plugin.framework.util;

import java.util.function.Consumer;

public final class Functions {

    public static <T> T apply(T value, Consumer<T> consumer) {
        consumer.accept(value);
        return value;
    }

    private Functions() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
