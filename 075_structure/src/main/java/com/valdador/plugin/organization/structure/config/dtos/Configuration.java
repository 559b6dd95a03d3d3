/*
 * Holds the global settings of a structure configuration, filled by Gson from JSON and exposed
 * through getters only. The lists default to empty, the split characters and detach settings to
 * null, and the flags to false. JSON keys that are absent keep these defaults, while an explicit
 * JSON null replaces them.
 */
package com.valdador.plugin.organization.structure.config.dtos;

import java.util.ArrayList;
import java.util.List;

public class Configuration {

	private List<String> ignoredGroups = new ArrayList<>();

	public List<String> getIgnoredGroups() {
		return ignoredGroups;
	}
	
	private List<String> ignoredGroupsByRegex = new ArrayList<>();

	public List<String> getIgnoredGroupsByRegex() {
		return ignoredGroupsByRegex;
	}

	private List<String> defaultGroups = new ArrayList<>();

	public List<String> getDefaultGroups() {
		return defaultGroups;
	}

	/**
	 * Nothing sets a default here, so callers get null unless the JSON gives a value.
	 */
	private String splitGroupNamesCharacter = null;

	public String getSplitGroupNamesCharacter() {
		return splitGroupNamesCharacter;
	}

	private String splitRolesCharacter = null;

	public String getSplitRolesCharacter() {
		return splitRolesCharacter;
	}

	/**
	 * Stays null when the JSON omits it, and ConfigAssertions checks it only when it is set.
	 */
	private DetachUnusedUser detachUnusedUsers = null;

	public DetachUnusedUser getDetachUnusedUsers() {
		return detachUnusedUsers;
	}

	private Boolean deleteUnusedGroups = false;

	public Boolean getDeleteUnusedGroups() {
		return deleteUnusedGroups;
	}

	private Boolean deleteUnusedPositions = false;

	public Boolean getDeleteUnusedPositions() {
		return deleteUnusedPositions;
	}

	private Boolean deleteUnusedOrganizationUnits = false;

	public Boolean getDeleteUnusedOrganizationUnits() {
		return deleteUnusedOrganizationUnits;
	}

	private Boolean skipImportErrors = false;

	public Boolean getSkipImportErrors() {
		return skipImportErrors;
	}
}
