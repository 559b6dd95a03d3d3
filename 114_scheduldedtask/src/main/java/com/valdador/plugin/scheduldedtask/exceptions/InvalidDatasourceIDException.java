/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.valdador.plugin.scheduldedtask.exceptions;

public class InvalidDatasourceIDException extends RuntimeException {

	public InvalidDatasourceIDException(String msg) {
		super(msg);
	}

}
