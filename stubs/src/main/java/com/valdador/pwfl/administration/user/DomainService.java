// Stands in for the workflow server's DomainService: the domains the server knows, in memory.
package com.valdador.pwfl.administration.user;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DomainService {

	private static final Map<String, Domain> DOMAINS = new ConcurrentHashMap<String, Domain>();

	public void save(Domain domain) {
		DOMAINS.put(domain.getDomainName(), domain);
	}

	/** The domain with the name, or null. */
	public Domain getByName(String name) {
		return name == null ? null : DOMAINS.get(name);
	}

	public List<Domain> getDomainList() {
		return new ArrayList<Domain>(DOMAINS.values());
	}
}
