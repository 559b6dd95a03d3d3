/*
 * Checked exception for import-of-attached failures that carries only a message.
 */
package com.valdador.plugin.pzmodule.exception;

public class ImportAttachedException extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	public ImportAttachedException(String msg) {
		super(msg);
	}
}
