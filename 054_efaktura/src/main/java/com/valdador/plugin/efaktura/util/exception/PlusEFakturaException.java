/*
 * Checked exception built from a message string only, with no cause.
 */
package com.valdador.plugin.efaktura.util.exception;

public class PlusEFakturaException extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	public PlusEFakturaException(String msg) {
		super(msg);
	}
	
	
}
