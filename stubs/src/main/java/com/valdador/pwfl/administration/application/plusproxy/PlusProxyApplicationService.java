// Stands in for the workflow server's PlusProxyApplicationService: the proxy application's default configuration, in memory.
package com.valdador.pwfl.administration.application.plusproxy;

import java.util.Map;
import java.util.Optional;

public class PlusProxyApplicationService {

	private static volatile Map<String, String> defaultConfiguration;

	public void saveDefaultConfiguration(Map<String, String> configuration) {
		defaultConfiguration = configuration;
	}

	/** The default configuration, if one has been saved. */
	public Optional<Map<String, String>> findDefaultConfiguration() {
		return Optional.ofNullable(defaultConfiguration);
	}
}
