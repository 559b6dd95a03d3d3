/*
 * Unchecked exception with the fixed message "Timeout", thrown by ExceptionUtils.checkIsTimeout;
 * distinct from java.util.concurrent.TimeoutException.
 */
package com.valdador.plugin.tools.exception;

public class TimeoutException extends RuntimeException {

	private static final long serialVersionUID = 20210623L;

	public TimeoutException() {
	  super("Timeout");
	}

}
