/*
 * fromRole copies a Role's id, name, package id and process definition id into a bean of plain
 * strings, as PositionSnapshot does for each of a position's roles.
 */
package com.valdador.plugin.multitenancy.synchronization.structure;

import com.valdador.pwfl.administration.structure.Role;

/**
 * A process role held by a position.
 */
public class RoleSnapshot {

	private String roleId;
	private String roleName;
	private String packageId;
	private String processDefId;

	/**
	 * The four fields are copied as they are; nulls stay null.
	 */
	public static RoleSnapshot fromRole(Role role) {
		RoleSnapshot snapshot = new RoleSnapshot();
		snapshot.setRoleId(role.getRoleId());
		snapshot.setRoleName(role.getRoleName());
		snapshot.setPackageId(role.getPackageId());
		snapshot.setProcessDefId(role.getProcessDefId());
		return snapshot;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getProcessDefId() {
		return processDefId;
	}

	public void setProcessDefId(String processDefId) {
		this.processDefId = processDefId;
	}

}
