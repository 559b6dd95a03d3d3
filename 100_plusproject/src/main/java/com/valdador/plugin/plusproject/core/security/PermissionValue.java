/*
 * Levels 0 and 1, up to getBound, are reset states that replace a stored level and count as no
 * access; the others are flags added together.
 */
package com.valdador.plugin.plusproject.core.security;

public enum PermissionValue {

	INHERIT_NONE(0),
	REMOVE_MANUALLY(1),
	INHERIT_ADDED(2),
	ADDED_MANUALLY(4),
	EXECUTOR(8),
	ASSIGNMENT(32);

	private int value;

	private PermissionValue(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static int getBound() {
		return REMOVE_MANUALLY.getValue();
	}

	public static boolean isNoAccessValue(PermissionValue value) {
		return value.getValue() <= getBound();
	}

}
