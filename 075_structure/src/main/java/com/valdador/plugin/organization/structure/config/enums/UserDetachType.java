/*
 * How unused users are handled; NONE is the one type that needs no assignment users.
 */
package com.valdador.plugin.organization.structure.config.enums;

public enum UserDetachType {
	DEACTIVATE,
	DELETE,
	NONE;
}
