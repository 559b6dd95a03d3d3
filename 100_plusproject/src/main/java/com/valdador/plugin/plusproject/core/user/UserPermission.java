package com.valdador.plugin.plusproject.core.user;

import com.valdador.plugin.plusproject.core.security.Permission;
import com.valdador.pwfl.administration.user.User;

import java.util.Map;

/**
 * A user with the permissions he has on one object. The id of the user's own permission entry is
 * set only when he has one.
 */
public class UserPermission implements PermissionHolder {

	private User user;

	private Long objectPermissionId;

	private Map<Permission, Boolean> permissions;

	public UserPermission(User user) {
		this.user = user;
	}

	@Override
	public Long getId() {
		return user.getObjectId();
	}

	public User getUser() {
		return user;
	}

	public Long getObjectPermissionId() {
		return objectPermissionId;
	}

	public void setObjectPermissionId(Long objectPermissionId) {
		this.objectPermissionId = objectPermissionId;
	}

	@Override
	public Map<Permission, Boolean> getPermissions() {
		return permissions;
	}

	@Override
	public void setPermissions(Map<Permission, Boolean> permissions) {
		this.permissions = permissions;
	}

}
