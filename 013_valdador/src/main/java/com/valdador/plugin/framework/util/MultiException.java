/*
 * Joins several failures into one unchecked exception. The message lists at most five causes, each
 * as class name and message. The first five are also attached as suppressed exceptions, while
 * getCauses returns the full immutable copy. With seven causes, five are listed and seven are
 * kept.
 */
package com.valdador.plugin.framework.util;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.stream.Collectors;

public class MultiException extends RuntimeException {

    private static final int MAX_CAUSES_TO_TRACK = 5;

    private final List<Throwable> causes;

    public MultiException(String message, List<? extends Throwable> causes) {
        super(composeMessage(message, causes));
        // The message is built before this check, because super must come first; an empty list
        // throws IllegalArgumentException.
        Preconditions.checkArgument(!causes.isEmpty(), "Requires at least 1 cause to compose multi-exception");
        this.causes = ImmutableList.copyOf(causes);
        this.causes.stream().limit(5).forEach(this::addSuppressed);
    }

    private static String composeMessage(String message, List<? extends Throwable> causes) {
        return message + causes.stream().limit(5).map(t -> "\n -" + t.getClass().getName() + ": " + t.getMessage())
                .collect(Collectors.joining());
    }

    public List<Throwable> getCauses() {
        return causes;
    }
}
