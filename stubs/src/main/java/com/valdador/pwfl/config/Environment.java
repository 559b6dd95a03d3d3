// Stands in for the workflow server's environment settings: read from the system properties the server is started with.
package com.valdador.pwfl.config;

public final class Environment {

	private Environment() {
	}

	public static String get(String key) {
		return System.getProperty(key);
	}
}
