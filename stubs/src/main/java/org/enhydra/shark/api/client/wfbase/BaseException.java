// Stands in for the workflow engine's (Enhydra Shark API) general failure of a client call.
package org.enhydra.shark.api.client.wfbase;

public class BaseException extends org.enhydra.shark.api.RootException {

	private static final long serialVersionUID = 1L;

	public BaseException(String message) {
		super(message);
	}
}
