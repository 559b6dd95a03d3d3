// Stands in for the workflow server's error for a file larger than its document class allows.
package com.valdador.pwfl.archive.exception;

public class FileSizeLimitExceededException extends RuntimeException {

	public FileSizeLimitExceededException(String message) {
		super(message);
	}
}
