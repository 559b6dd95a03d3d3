/*
 * Unchecked exception for a user who lacks a required rights level; getMessage, which toString
 * also returns, appends the user name and level, e.g. "[u1:edit]".
 */
package com.valdador.plugin.dashboard.exception;

import com.valdador.pwfl.administration.user.User;

public class UnauthorizedException extends RuntimeException {
	
	private static final long serialVersionUID = 5156527760163318461L;
	private static final String MESSAGE = "User does not have required rights";
	
	private User user;
	private String level;

	public UnauthorizedException(User user, String requiredLevel) {
		this.user = user;
		this.level = requiredLevel;
	}

	@Override
	public String getMessage() {
		return MESSAGE+"["+this.user.getUserName()+":"+this.level+"]";
	}
	
	
	@Override
	public String toString() {
		return this.getMessage();
	}
	
}
