// Stands in for the workflow engine's (Enhydra Shark API) failure of a call made without a connected user.
package org.enhydra.shark.api.client.wfservice;

import org.enhydra.shark.api.client.wfbase.BaseException;

public class NotConnected extends BaseException {

	private static final long serialVersionUID = 1L;

	public NotConnected(String message) {
		super(message);
	}
}
