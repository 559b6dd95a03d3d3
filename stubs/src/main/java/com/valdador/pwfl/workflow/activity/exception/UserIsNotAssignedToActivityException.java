// Stands in for the workflow server's error for a user acting on an activity not assigned to them.
package com.valdador.pwfl.workflow.activity.exception;

public class UserIsNotAssignedToActivityException extends RuntimeException {

	public UserIsNotAssignedToActivityException(String message) {
		super(message);
	}
}
