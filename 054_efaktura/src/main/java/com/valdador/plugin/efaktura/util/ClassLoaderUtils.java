/*
 * Runs a callback with the current thread's context class loader switched to the loader that
 * loaded this class, then restores the previous loader.
 */
package com.valdador.plugin.efaktura.util;

public class ClassLoaderUtils {

	public interface Action<E extends Throwable> {
		void perform() throws E;
	}

	public interface ActionWithResult<R, E extends Throwable> {
		R perform() throws E;
	}

	/**
	 * The finally block restores the previous loader even when the action throws. The generic E
	 * lets the action's checked exception type pass through unchanged.
	 */
	public static <E extends Throwable> void doInContextClassLoader(Action<E> action) throws E {
		ClassLoader prevContextClassLoader = Thread.currentThread().getContextClassLoader();
		try {
			Thread.currentThread().setContextClassLoader(ClassLoaderUtils.class.getClassLoader());
			action.perform();
		} finally {
			Thread.currentThread().setContextClassLoader(prevContextClassLoader);
		}
	}

	/**
	 * Same as above, but returns the action's result.
	 */
	public static <R, E extends Throwable> R doInContextClassLoader(ActionWithResult<R, E> action) throws E {
		ClassLoader prevContextClassLoader = Thread.currentThread().getContextClassLoader();
		try {
			Thread.currentThread().setContextClassLoader(ClassLoaderUtils.class.getClassLoader());
			return action.perform();
		} finally {
			Thread.currentThread().setContextClassLoader(prevContextClassLoader);
		}
	}
}
