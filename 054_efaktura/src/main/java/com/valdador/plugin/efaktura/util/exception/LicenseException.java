/*
 * Checked exception whose only state is the message given to its constructor.
 */
package com.valdador.plugin.efaktura.util.exception;

public class LicenseException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public LicenseException(String msg) {
		super(msg);
	}

}
