// Stands in for the workflow server's register of the authenticators plugins offer: they join when their plugin starts and leave when it stops.
package com.valdador.pwfl.security;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AuthenticatorRegistry {

	private static final Map<String, List<Authenticator>> BY_PLUGIN = new LinkedHashMap<>();

	private AuthenticatorRegistry() {
	}

	public static synchronized void register(String pluginKey, List<Authenticator> authenticators) {
		if (!authenticators.isEmpty()) {
			BY_PLUGIN.put(pluginKey, new ArrayList<>(authenticators));
		}
	}

	public static synchronized void unregister(String pluginKey) {
		BY_PLUGIN.remove(pluginKey);
	}

	/** The authenticators of the started plugins, in the order their plugins started. */
	public static synchronized List<Authenticator> all() {
		List<Authenticator> all = new ArrayList<>();
		BY_PLUGIN.values().forEach(all::addAll);
		return all;
	}
}
