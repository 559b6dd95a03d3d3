/*
 * Unchecked, message-only exception that can escape methods without throws clauses.
 */
package com.valdador.plugin.scheduldedtask.exceptions;

public class TaskCanceledException extends RuntimeException {

	private static final long serialVersionUID = 20210705l;
	
	public TaskCanceledException(String msg) {
		super(msg);
	}

}
