/*
 * A checked exception that carries only a message, so callers must catch or declare it.
 */
package com.valdador.plugin.pzmodule.api.exception;

public class RecordProviderException extends Exception {
	
	private static final long serialVersionUID = -6410305767007423108L;

	public RecordProviderException(String message) {
		super(message);
	}
	
}
