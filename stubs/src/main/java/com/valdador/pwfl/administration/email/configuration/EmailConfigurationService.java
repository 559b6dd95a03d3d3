// Stands in for the workflow server's EmailConfigurationService: the mail configurations, in memory; the first saved is the default.
package com.valdador.pwfl.administration.email.configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

public class EmailConfigurationService {

	private static final Map<Long, EmailConfiguration> CONFIGURATIONS = new ConcurrentSkipListMap<Long, EmailConfiguration>();
	private static final AtomicLong IDS = new AtomicLong();

	/** Stores the configuration, giving a new one its id. */
	public EmailConfiguration save(EmailConfiguration configuration) {
		if (configuration.getId() == null) {
			configuration.setId(IDS.incrementAndGet());
		}
		CONFIGURATIONS.put(configuration.getId(), configuration);
		return configuration;
	}

	/** The configuration with the id, or null. */
	public EmailConfiguration get(Long id, String... fetch) {
		return id == null ? null : CONFIGURATIONS.get(id);
	}

	public List<EmailConfiguration> getAll() {
		return new ArrayList<EmailConfiguration>(CONFIGURATIONS.values());
	}

	/** The first configuration saved, or null. */
	public EmailConfiguration getDefault() {
		return CONFIGURATIONS.isEmpty() ? null : CONFIGURATIONS.values().iterator().next();
	}
}
