/*
 * Raised when a team name is rejected; only a message key goes to the base exception.
 */
package com.valdador.plugin.plusproject.core.exception.user;

import com.valdador.plugin.plusproject.core.exception.PlusProjectException;

public class InvalidTeamNameException extends PlusProjectException {

	private static final long serialVersionUID = 1L;

	public InvalidTeamNameException() {
		super("invalid.team.name");
	}
	
}
