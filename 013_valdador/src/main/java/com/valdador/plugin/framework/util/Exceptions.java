/*
 * Runs code that may throw checked exceptions and passes anything it throws to a handler instead.
 * The default handler logs the exception at warn level with an empty message. Only Exception is
 * caught, so Errors still propagate.
 */
package com.valdador.plugin.framework.util;

import java.util.function.Consumer;

import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Exceptions {

    private static final Logger log = LoggerFactory.getLogger(Exceptions.class);

    public static void safe(ThrowingRunnable safeOp) {
        safe(safeOp, e -> log.warn("", e));
    }

    public static void safe(ThrowingRunnable safeOp, Consumer<Exception> onError) {
        try {
            safeOp.run();
        } catch (Exception e) {
            onError.accept(e);
        }
    }

    @FunctionalInterface
    public interface ThrowingRunnable extends Runnable {

        void throwingRun() throws Exception;

        @SneakyThrows
        @Override
        default void run() {
            throwingRun();
        }
    }

    private Exceptions() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
