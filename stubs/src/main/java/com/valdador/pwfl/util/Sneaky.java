// Stands in for the workflow server's Sneaky: runs code that throws checked exceptions where none can be declared.
package com.valdador.pwfl.util;

public final class Sneaky {

	private Sneaky() {
	}

	@FunctionalInterface
	public interface ThrowingSupplier<T> {
		T get() throws Exception;
	}

	/** The supplier's value; a checked exception it throws passes on unchanged and undeclared. */
	public static <T> T throwing(ThrowingSupplier<T> supplier) {
		try {
			return supplier.get();
		} catch (Exception e) {
			throw Sneaky.<RuntimeException>rethrow(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <E extends Throwable> E rethrow(Throwable thrown) throws E {
		throw (E) thrown;
	}
}
