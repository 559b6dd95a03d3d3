package com.valdador.plugin.multitenancy.support.rest.exception;

/**
 * No URL of the external server has been configured.
 */
public class UrlNotFoundException extends RestException {

	private static final long serialVersionUID = 1L;

	public UrlNotFoundException(String message) {
		super(message);
	}
}
