// Stands in for the workflow server's Role: a process role (package, process definition, role id), a row of pm_roles.
package com.valdador.pwfl.administration.structure;

import java.util.Objects;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

@Entity
@Table(name = "pm_roles")
public class Role {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private Long id;

	@Column(name = "roleid")
	private String roleId;

	@Column(name = "rolename")
	private String roleName;

	@Column(name = "packageid")
	private String packageId;

	@Column(name = "processdefid")
	private String processDefId;

	public Role() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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

	@Override
	public boolean equals(Object other) {
		return this == other || other instanceof Role && id != null && id.equals(((Role) other).id);
	}

	@Override
	public int hashCode() {
		return Objects.hash(Role.class);
	}
}
