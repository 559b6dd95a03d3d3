/*
 * Consumer whose body may throw checked exceptions; accept rethrows them unchecked. safe returns
 * the same instance typed as Consumer.
 */
package com.valdador.plugin.framework.util;

import java.util.function.Consumer;

import lombok.SneakyThrows;

public interface SafeConsumer<T> extends Consumer<T> {

    @SneakyThrows
    @Override
    default void accept(T t) {
        acceptSafe(t);
    }

    void acceptSafe(T t) throws Exception;

    static <T> Consumer<T> safe(SafeConsumer<T> consumer) {
        return consumer;
    }
}
