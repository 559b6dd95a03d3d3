/*
 * Checked exception with only a message, thrown by ServerInfo when it rejects a request.
 */
package com.valdador.plugin.sapcontentserver.util.exception;

public class SapContentServerException extends Exception {

	private static final long serialVersionUID = 1L;

	public SapContentServerException(String msg) {
		super(msg);

	}

}
