// Stands in for the workflow server's experimental configuration: the one switch of experimental features.
package com.valdador.pwfl.experimental;

public final class ExperimentalConfiguration {

	private static final Experimental EXPERIMENTAL = new Experimental();

	private ExperimentalConfiguration() {
	}

	public static Experimental getExperimentalInstance() {
		return EXPERIMENTAL;
	}
}
