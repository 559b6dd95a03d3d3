// Stands in for the workflow server's CUF exception: a failure of the server's custom-function helpers.
package com.talrarex.CUF.util.extension;

public class CUFException extends Exception {

	private static final long serialVersionUID = 1L;

	public CUFException(String message) {
		super(message);
	}
}
