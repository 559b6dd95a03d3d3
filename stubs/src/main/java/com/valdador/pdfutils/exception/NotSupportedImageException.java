// Stands in for the server's PDF library: an image of the PDF that cannot be read to be compressed.
package com.valdador.pdfutils.exception;

public class NotSupportedImageException extends Exception {

	private static final long serialVersionUID = 1L;

	public NotSupportedImageException(String message, Throwable cause) {
		super(message, cause);
	}
}
