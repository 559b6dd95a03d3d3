// Stands in for the workflow engine's (Enhydra Shark API) refusal of a client connection.
package org.enhydra.shark.api.client.wfservice;

public class ConnectFailed extends Exception {

	private static final long serialVersionUID = 1L;

	public ConnectFailed(String message) {
		super(message);
	}
}
