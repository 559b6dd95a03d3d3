/*
 * Function whose body may throw checked exceptions; apply rethrows them unchecked. safe returns
 * the same instance typed as Function.
 */
package com.valdador.plugin.framework.util;

import java.util.function.Function;

import lombok.SneakyThrows;

public interface SafeFunction<T, R> extends Function<T, R> {

    @SneakyThrows
    @Override
    default R apply(T t) {
        return applySafe(t);
    }

    R applySafe(T t) throws Exception;

    static <T, R> Function<T, R> safe(SafeFunction<T, R> fn) {
        return fn;
    }
}
