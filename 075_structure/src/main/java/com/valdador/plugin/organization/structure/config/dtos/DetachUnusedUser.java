/*
 * Detach settings for unused users: the detach type and the list of assignment users, which
 * ConfigAssertions requires to be non-empty unless the type is NONE.
 */
package com.valdador.plugin.organization.structure.config.dtos;

import com.valdador.plugin.organization.structure.config.enums.UserDetachType;

import java.util.ArrayList;
import java.util.List;

public class DetachUnusedUser {

	private UserDetachType type = null;

	public UserDetachType getType() {
		return type;
	}

	private List<String> assignmentUsers = new ArrayList<>();

	public List<String> getAssignmentUsers() {
		return assignmentUsers;
	}
}
