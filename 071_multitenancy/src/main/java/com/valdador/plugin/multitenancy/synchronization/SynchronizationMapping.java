package com.valdador.plugin.multitenancy.synchronization;

import java.util.List;
import com.google.common.collect.Lists;

/**
 * Base of the sync requests: the ids of the clients the synchronized data goes to.
 */
public class SynchronizationMapping {

	private List<String> clients = Lists.newArrayList();

	public List<String> getClients() {
		return clients;
	}

	public void setClients(List<String> clients) {
		this.clients = clients;
	}

}
