/*
 * Checked exception carrying the error text the web service returned.
 */
package com.talrarex.util.extension.P0015.ckd.integrations.ws;

public class IPAOException extends Exception{

	private static final long serialVersionUID = 1L;

	public IPAOException(String msg) {
		super(msg);
	}
}
