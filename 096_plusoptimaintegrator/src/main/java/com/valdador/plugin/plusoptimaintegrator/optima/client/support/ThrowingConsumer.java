/*
 * Single-method callback that, unlike Consumer, may throw checked exception E.
 */
package com.valdador.plugin.plusoptimaintegrator.optima.client.support;

public interface ThrowingConsumer<T, E extends Exception> {
	void accept(T t) throws E;
}
