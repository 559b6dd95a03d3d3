/*
 * An unchecked exception that signals a cancelled task. It can carry an imported-document count,
 * which stays 0 with the message-only constructor.
 */
package com.valdador.plugin.system.diagnostic.exception;

public class CancelTaskException extends RuntimeException {

	private int numberOfImportedDoc = 0;

	public CancelTaskException(String message, int numberOfImportedDoc) {
		super(message);
		this.numberOfImportedDoc = numberOfImportedDoc;
	}

	public CancelTaskException(String message) {
		super(message);
	}

	public int getNumberOfImportedDoc() {
		return numberOfImportedDoc;
	}

}
