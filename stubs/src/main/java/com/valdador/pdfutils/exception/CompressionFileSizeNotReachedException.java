// Stands in for the server's PDF library: the PDF cannot be compressed to the requested size.
package com.valdador.pdfutils.exception;

public class CompressionFileSizeNotReachedException extends Exception {

	private static final long serialVersionUID = 1L;

	public CompressionFileSizeNotReachedException(String message) {
		super(message);
	}
}
