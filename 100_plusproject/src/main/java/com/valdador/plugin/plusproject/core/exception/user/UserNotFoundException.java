/*
 * Reports that a user could not be found, passing the looked-up user name as the message argument.
 */
package com.valdador.plugin.plusproject.core.exception.user;

import com.valdador.plugin.plusproject.core.exception.PlusProjectException;

public class UserNotFoundException extends PlusProjectException {

	private static final long serialVersionUID = 1L;

	public UserNotFoundException(String userName) {
		super("user.not.found", userName);
	}
	
}
