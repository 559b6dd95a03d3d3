// Stands in for the workflow engine's (Enhydra Shark API) refusal to change a closed process or activity.
package org.enhydra.shark.api.client.wfmodel;

import org.enhydra.shark.api.client.wfbase.BaseException;

public class UpdateNotAllowed extends BaseException {

	private static final long serialVersionUID = 1L;

	public UpdateNotAllowed(String message) {
		super(message);
	}
}
