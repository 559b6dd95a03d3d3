// Stands in for the workflow server's error for an action on a suspended activity.
package com.valdador.pwfl.workflow.activity.exception;

public class ActivityIsSuspendedException extends RuntimeException {

	public ActivityIsSuspendedException(String message) {
		super(message);
	}
}
