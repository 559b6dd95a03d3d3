/*
 * A checked ExecutionException that carries an int count, read through getNumberOfImportedDoc,
 * alongside its message.
 */
package com.valdador.plugin.scheduldedtask.exceptions;

import java.util.concurrent.ExecutionException;

public class CancelImportDocumentTaskException extends ExecutionException {

	private static final long serialVersionUID = 20210212l;
	
	private final int numberOfImportedDoc;

	public CancelImportDocumentTaskException(String message,int numberOfImportedDoc) {
		super(message);
		this.numberOfImportedDoc = numberOfImportedDoc;
	}
	
	public CancelImportDocumentTaskException(String message) {
		super(message);
		// Without a count the field is fixed at zero, so callers cannot tell this from a real
		// count of zero.
		this.numberOfImportedDoc = 0;
	}
	
	public int getNumberOfImportedDoc() {
		return numberOfImportedDoc;
	}

}
