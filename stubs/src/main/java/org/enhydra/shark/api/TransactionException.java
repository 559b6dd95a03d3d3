// Stands in for the workflow engine's (Enhydra Shark API) failure of a transaction.
package org.enhydra.shark.api;

public class TransactionException extends Exception {

	private static final long serialVersionUID = 1L;

	public TransactionException(String message) {
		super(message);
	}

	public TransactionException(String message, Throwable cause) {
		super(message, cause);
	}
}
