/*
 * Synchronization payload that RightsController fills with snapshots of all stored rights before
 * posting it to the remote rights sync endpoint.
 */
package com.valdador.plugin.multitenancy.synchronization.rights;

import com.valdador.plugin.multitenancy.synchronization.SynchronizationMapping;

import java.util.List;

public class RightMapping extends SynchronizationMapping {
	
	private List<RightSnapshot> rights;

	public List<RightSnapshot> getRights() {
		return rights;
	}

	public void setRights(List<RightSnapshot> rights) {
		this.rights = rights;
	}
	
	
}
