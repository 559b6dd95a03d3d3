// Stands in for the workflow server's helpers over the workflow engine.
package com.valdador.pwfl.util;

import org.enhydra.shark.Shark;
import org.enhydra.shark.api.client.wfservice.ExecutionAdministration;

public final class SharkUtils {

	private SharkUtils() {
	}

	/** An execution administration connected as the engine's administrator. */
	public static ExecutionAdministration getExecutionAdministration() {
		ExecutionAdministration ea = Shark.getInstance().getAdminInterface().getExecutionAdministration();
		try {
			ea.connect(null, Shark.getInstance().getProperties().getProperty("DEFAULT_ADMINISTRATOR_USERNAME"),
					Shark.getInstance().getProperties().getProperty("DEFAULT_ADMINISTRATOR_PASSWORD"), "", null);
		} catch (Exception e) {
			throw new IllegalStateException("The engine's administrator cannot connect", e);
		}
		return ea;
	}
}
