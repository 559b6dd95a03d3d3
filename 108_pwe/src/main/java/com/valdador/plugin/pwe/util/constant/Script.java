/*
 * Holds one fragment name constant; the private constructor prevents instances.
 */
package com.valdador.plugin.pwe.util.constant;

public final class Script {
	
	public static final String FRAGMENT_NAME = "pwe";
	
	private Script() {
	}

}
