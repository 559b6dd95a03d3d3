/*
 * Unchecked ReadableException subtype whose four constructors pass their arguments straight to the
 * matching superclass constructors, so details is never set through them.
 */
package com.valdador.plugin.zst.exception;

public class NullPropertyException extends ReadableException {
	public NullPropertyException() {
		super();
	}

	public NullPropertyException(String message, Throwable cause) {
		super(message, cause);
	}

	public NullPropertyException(String message) {
		super(message);
	}

	public NullPropertyException(Throwable cause) {
		super(cause);
	}
}
