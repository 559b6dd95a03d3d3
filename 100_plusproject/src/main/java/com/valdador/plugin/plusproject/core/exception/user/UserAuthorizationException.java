/*
 * Raised when no user is logged in; it passes a message key and no arguments.
 */
package com.valdador.plugin.plusproject.core.exception.user;

import com.valdador.plugin.plusproject.core.exception.PlusProjectException;

public class UserAuthorizationException extends PlusProjectException {

	private static final long serialVersionUID = 1L;

	public UserAuthorizationException() {
		super("user.not.logged");
	}
	
}
