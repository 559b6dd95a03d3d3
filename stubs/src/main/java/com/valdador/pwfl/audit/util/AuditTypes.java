// Stands in for the workflow server's audit types: the kinds of audit entry the server records, each in its category.
package com.valdador.pwfl.audit.util;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public enum AuditTypes {

	LOGIN(AuditCategories.USERS),
	LOGOUT(AuditCategories.USERS),
	SYSTEM_PARAMETER_CHANGE(AuditCategories.SYSTEM);

	private final AuditCategories category;

	AuditTypes(AuditCategories category) {
		this.category = category;
	}

	public AuditCategories getCategory() {
		return category;
	}

	/** The types of the category, in declaration order. */
	public static List<AuditTypes> getByCategory(AuditCategories category) {
		return Arrays.stream(values()).filter(type -> type.category == category).collect(Collectors.toList());
	}
}
