// Stands in for the workflow server's row of a document class's protections: a user or group, the rights it holds on the class and its conditions on the class's documents.
package com.talrarex.util;

import java.util.ArrayList;
import java.util.List;

public class DocClassProtection {

	private final String userId;
	private final boolean group;
	private final List<String> rights = new ArrayList<String>();
	private final List<String> conditions = new ArrayList<String>();

	public DocClassProtection(String userId, boolean group) {
		this.userId = userId;
		this.group = group;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isGroup() {
		return group;
	}

	/** The rights held on the class: read, modify, delete, release, printing, tasks, ... */
	public List<String> getRights() {
		return rights;
	}

	/** The conditions ("type: condition") on the class's documents. */
	public List<String> getConditions() {
		return conditions;
	}

	@Override
	public String toString() {
		return (group ? "group " : "") + userId + " " + rights + (conditions.isEmpty() ? "" : " " + conditions);
	}
}
