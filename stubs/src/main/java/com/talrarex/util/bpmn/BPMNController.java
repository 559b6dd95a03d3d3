// Stands in for the workflow server's BPMN support: whether processes can be simulated (the boolean system parameter ProcessSimulation.Enabled).
package com.talrarex.util.bpmn;

import com.valdador.pwfl.administration.configuration.SystemProperties;

public final class BPMNController {

	private BPMNController() {
	}

	public static boolean isProcessSimulationAvailable() {
		return Boolean.TRUE.equals(SystemProperties.getBoolean("ProcessSimulation.Enabled"));
	}
}
