// Stands in for the workflow server's error raised by its services.
package com.valdador.pwfl.util.exception;

public class ServiceException extends RuntimeException {

	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
