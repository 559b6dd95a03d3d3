package com.valdador.plugin.dataviewer.util;

import java.util.function.Supplier;

/**
 * A value loaded on first use and kept until invalidated.
 */
public class LazyCache<T> {

	private final Supplier<T> loader;

	private T value;

	private boolean loaded;

	public LazyCache(Supplier<T> loader) {
		this.loader = loader;
	}

	public synchronized T get() {
		if (!loaded) {
			value = loader.get();
			loaded = true;
		}
		return value;
	}

	public synchronized void invalidate() {
		loaded = false;
		value = null;
	}
}
