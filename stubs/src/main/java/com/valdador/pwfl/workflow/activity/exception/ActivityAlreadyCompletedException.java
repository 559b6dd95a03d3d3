// Stands in for the workflow server's error for an activity that is no longer open.
package com.valdador.pwfl.workflow.activity.exception;

public class ActivityAlreadyCompletedException extends Exception {

	public ActivityAlreadyCompletedException(String message) {
		super(message);
	}
}
