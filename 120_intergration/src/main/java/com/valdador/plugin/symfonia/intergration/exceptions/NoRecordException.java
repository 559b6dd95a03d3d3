package com.valdador.plugin.symfonia.intergration.exceptions;

/**
 * No row of the table matches the record looked up.
 */
public class NoRecordException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoRecordException() {
		super("No record");
	}
}
