// Stands in for the workflow engine's (Enhydra Shark API) root of its checked exceptions.
package org.enhydra.shark.api;

public class RootException extends Exception {

	private static final long serialVersionUID = 1L;

	public RootException(String message) {
		super(message);
	}
}
