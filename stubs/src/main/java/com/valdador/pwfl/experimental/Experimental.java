// Stands in for the workflow server's switch of experimental features: those turned on by the setting pwfl.experimental (their keys, separated by commas).
package com.valdador.pwfl.experimental;

import java.util.Arrays;

public class Experimental {

	public boolean hasFeature(ExperimentalFeature feature) {
		return Arrays.asList(System.getProperty("pwfl.experimental", "").split("\\s*,\\s*")).contains(feature.getKey());
	}
}
