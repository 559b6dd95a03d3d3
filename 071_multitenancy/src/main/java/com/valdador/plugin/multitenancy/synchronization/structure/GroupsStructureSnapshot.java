/*
 * Extends the unit and position snapshot with a list of group snapshots, which StructureController
 * fills for getForPositions; the list stays null until it is set.
 */
package com.valdador.plugin.multitenancy.synchronization.structure;

import com.valdador.plugin.multitenancy.synchronization.groups.GroupSnapshot;

import java.util.List;

public class GroupsStructureSnapshot extends StructureSnapshot {
	
	private List<GroupSnapshot> groups;

	public List<GroupSnapshot> getGroups() {
		return groups;
	}

	public void setGroups(List<GroupSnapshot> groups) {
		this.groups = groups;
	}

}
