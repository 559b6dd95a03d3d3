// Stands in for the workflow engine's (Enhydra Shark API) refusal of a value that does not fit a variable.
package org.enhydra.shark.api.client.wfmodel;

import org.enhydra.shark.api.client.wfbase.BaseException;

public class InvalidData extends BaseException {

	private static final long serialVersionUID = 1L;

	public InvalidData(String message) {
		super(message);
	}
}
