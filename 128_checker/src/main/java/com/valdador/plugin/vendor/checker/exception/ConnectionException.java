package com.valdador.plugin.vendor.checker.exception;

/**
 * The register could not be asked (connection or HTTP failure).
 */
public class ConnectionException extends Exception {

	public ConnectionException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
