/*
 * Static form of Predicate.negate, taking the predicate to negate as an argument.
 */
package com.valdador.plugin.framework.util;

import java.util.function.Predicate;

public abstract class Predicates {

    public static <T> Predicate<T> not(Predicate<T> predicate) {
        return predicate.negate();
    }
}
