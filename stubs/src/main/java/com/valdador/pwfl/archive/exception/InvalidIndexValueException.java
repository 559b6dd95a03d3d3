// Stands in for the workflow server's error for a value that does not fit its document index.
package com.valdador.pwfl.archive.exception;

import com.valdador.pwfl.archive.DocumentClassIndex;

public class InvalidIndexValueException extends RuntimeException {

	private final transient Object value;
	private final transient DocumentClassIndex index;

	public InvalidIndexValueException(String message, Object value, DocumentClassIndex index) {
		super(message);
		this.value = value;
		this.index = index;
	}

	public Object getValue() {
		return value;
	}

	public DocumentClassIndex getIndex() {
		return index;
	}
}
