/*
 * Checked ExecutionException carrying only a message, thrown when a cancellation is detected.
 */
package com.valdador.plugin.drosed.exception;

import java.util.concurrent.ExecutionException;

public class CancelTaskException extends ExecutionException {
	
	public CancelTaskException(String message) {
		super(message);
	}
}
