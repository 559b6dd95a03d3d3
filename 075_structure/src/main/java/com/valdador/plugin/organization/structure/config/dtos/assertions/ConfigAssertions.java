/*
 * Static checks on a parsed structure configuration; only the detach-unused-users section is
 * validated, and a broken rule throws IllegalArgumentException.
 */
package com.valdador.plugin.organization.structure.config.dtos.assertions;

import com.valdador.plugin.organization.structure.config.dtos.Configuration;
import com.valdador.plugin.organization.structure.config.dtos.DetachUnusedUser;
import com.valdador.plugin.organization.structure.config.dtos.StructureConfigurationDto;
import com.valdador.plugin.organization.structure.config.enums.UserDetachType;

public class ConfigAssertions {

	private ConfigAssertions() {
		// private constructor
	}

	/**
	 * Expects a non-null dto with a non-null config, because the check below reads from the config
	 * directly.
	 */
	public static void valid(StructureConfigurationDto configDto) {
		Configuration config = configDto.getConfig();
		assertDetachUnusedUsers(config);
	};

	private static void assertDetachUnusedUsers(Configuration config) {
		DetachUnusedUser detachUnusedUsers = config.getDetachUnusedUsers();
		// A missing section passes. When it is present, the type must be set, and any type but
		// NONE needs at least one assignment user, so DELETE with an empty list throws.
		if (detachUnusedUsers != null) {
			if (detachUnusedUsers.getType() == null) {
				throw new IllegalArgumentException("The detachUnusedUsers.type parameter is not set");
			} else if (detachUnusedUsers.getType() != UserDetachType.NONE) {
				if (detachUnusedUsers.getAssignmentUsers() == null || detachUnusedUsers.getAssignmentUsers().isEmpty()) {
					throw new IllegalArgumentException(
							"Not property parameter detachUnusedUsers.assignmentUsers :"
									+ detachUnusedUsers.getAssignmentUsers());
				}
			}
		}
	}
}
