package com.valdador.plugin.datasource.soap.util;

import java.util.function.Function;

/**
 * Lets lambdas that throw checked exceptions be used where java.util.function types are expected:
 * the exception is rethrown as it is, unchecked by the compiler.
 */
public final class LambdaExceptionUtil {

    private LambdaExceptionUtil() {
    }

    @FunctionalInterface
    public interface FunctionWithExceptions<T, R, E extends Exception> {
        R apply(T t) throws E;
    }

    public static <T, R, E extends Exception> Function<T, R> rethrowFunction(FunctionWithExceptions<T, R, E> function) {
        return t -> {
            try {
                return function.apply(t);
            } catch (Exception exception) {
                throwAsUnchecked(exception);
                return null;
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> void throwAsUnchecked(Exception exception) throws E {
        throw (E) exception;
    }
}
