// Stands in for the workflow engine's (Enhydra Shark) resource: a user the engine gives activities to.
package org.enhydra.shark;

import com.valdador.pwfl.util.ServiceFactory;

import org.enhydra.shark.api.SharkTransaction;
import org.enhydra.shark.api.client.wfbase.BaseException;

public class WfResourceImpl {

	private final String resourceKey;

	/** The resource of the user with the login; an unknown user is refused. */
	public WfResourceImpl(SharkTransaction transaction, String resourceKey) throws BaseException {
		if (resourceKey == null || ServiceFactory.getUserService().getUser(resourceKey) == null) {
			throw new BaseException("No resource " + resourceKey);
		}
		this.resourceKey = resourceKey;
	}

	public String resource_key(SharkTransaction transaction) {
		return resourceKey;
	}
}
