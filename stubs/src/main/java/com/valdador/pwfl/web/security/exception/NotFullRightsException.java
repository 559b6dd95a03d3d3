// Stands in for the workflow server's refusal of a request the user has not the full rights for; the server answers it with 403.
package com.valdador.pwfl.web.security.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(value = HttpStatus.FORBIDDEN, reason = "Not full rights")
public class NotFullRightsException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NotFullRightsException() {
		super("Not full rights");
	}
}
