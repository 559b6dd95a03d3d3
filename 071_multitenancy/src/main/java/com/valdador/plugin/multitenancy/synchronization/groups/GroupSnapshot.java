/*
 * fromUserGroup copies only a group's name and description into a new bean; members and other
 * group data are not carried.
 */
package com.valdador.plugin.multitenancy.synchronization.groups;

import com.valdador.pwfl.administration.user.UserGroup;

/**
 * A user group as sent to the external server.
 */
public class GroupSnapshot {

	private String name;
	private String description;

	public static GroupSnapshot fromUserGroup(UserGroup group) {
		GroupSnapshot snapshot = new GroupSnapshot();
		snapshot.setName(group.getName());
		snapshot.setDescription(group.getDescription());
		return snapshot;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
