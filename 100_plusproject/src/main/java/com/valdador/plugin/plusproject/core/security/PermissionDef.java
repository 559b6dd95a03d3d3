/*
 * Describes one permission change: the target object by class and oid, the permissions to touch,
 * the PermissionValue to apply and a change mode (ADD by default), aimed at either a user or a
 * team. changePermission applies the mode to an ObjectPermission once per listed permission.
 */
package com.valdador.plugin.plusproject.core.security;

import com.valdador.plugin.plusproject.core.security.action.PermissionChangeMode;

import org.springframework.util.Assert;

public class PermissionDef {

	private Long userId;
	private Long teamId;
	/**
	 * Derived by the id setters; with neither id set it is false, so a fresh def reads as a team
	 * permission.
	 */
	private boolean isUserPermission;

	private Long oid;
	private Class<?> type;

	private PermissionValue permissionValue;
	private Permission[] permissions;

	private PermissionChangeMode changeMode = PermissionChangeMode.ADD;

	public PermissionDef(Class<?> type, Long oid, Permission[] permissions, PermissionValue permissionValue) {
		// Spring Assert throws IllegalArgumentException if any of the four arguments is null; the
		// permissions array is stored, not copied.
		Assert.noNullElements(new Object[]{type, oid, permissions, permissionValue}, "new Object[]{type, oid, permissions, permissionValue} must not contain null elements");
		this.type = type;
		this.oid = oid;
		this.permissions = permissions;
		this.permissionValue = permissionValue;
	}

	public PermissionDef(Class<?> type, Long oid, Permission[] permissions, PermissionValue permissionValue,
                         PermissionChangeMode changeMode) {
		this(type, oid, permissions, permissionValue);
		Assert.notNull(changeMode, "changeMode must not be null");
		this.changeMode = changeMode;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		if (teamId != null && userId != null) {
			throw new IllegalArgumentException("Uprawnienie może być dla użytkownika lub dla zespołu");
		}
		// E.g. setUserId(5) makes this a user permission and a later setTeamId(3) throws, whereas
		// setUserId(null) first clears it and then allows the team id.
		isUserPermission = userId != null;
		this.userId = userId;
	}

	public Long getTeamId() {
		return teamId;
	}

	public void setTeamId(Long teamId) {
		if (userId != null && teamId != null) {
			throw new IllegalArgumentException("Uprawnienie może być dla użytkownika lub dla zespołu");
		}
		// Passing null here marks the def as a user permission even with no user id; validate
		// still requires one of the ids.
		isUserPermission = teamId == null;
		this.teamId = teamId;
	}

	public boolean isUserPermission() {
		return isUserPermission;
	}

	public boolean isTeamPermission() {
		return !isUserPermission;
	}

	public void validate() {
		Assert.isTrue(userId != null || teamId != null, "Team ID or User ID can't be null");
	}

	public Long getOid() {
		return oid;
	}

	public Class<?> getType() {
		return type;
	}

	public PermissionValue getPermissionValue() {
		return permissionValue;
	}

	public Permission[] getPermissions() {
		return permissions;
	}

	public ObjectPermissionType getObjectPermissionType() {
		return ObjectPermissionType.getType(type);
	}

	public void changePermission(ObjectPermission perm) {
		for (Permission permission : permissions) {
			changeMode.change(perm, permissionValue, permission);
		}
	}

}
