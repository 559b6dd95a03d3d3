/*
 * Unchecked exception that ExceptionUtils.checkTaskCancellation throws, with a message, once a
 * task reports being canceled.
 */
package com.valdador.plugin.tools.exception;

public class CancelTaskException extends RuntimeException {

	private static final long serialVersionUID = 20210623L;

	public CancelTaskException(String msg) {
	  super(msg);
	}

}
