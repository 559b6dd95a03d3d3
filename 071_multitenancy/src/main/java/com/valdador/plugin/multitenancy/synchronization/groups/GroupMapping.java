package com.valdador.plugin.multitenancy.synchronization.groups;

import com.valdador.plugin.multitenancy.synchronization.SynchronizationMapping;

import java.util.List;

/**
 * Adds to the shared synchronization mapping the list of group snapshots that the group sync
 * endpoint receives and forwards.
 */
public class GroupMapping extends SynchronizationMapping{
	
	private List<GroupSnapshot> groups;

	public List<GroupSnapshot> getGroups() {
		return groups;
	}

	public void setGroups(List<GroupSnapshot> groups) {
		this.groups=groups;
	}

}
