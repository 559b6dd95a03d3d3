// Stands in for the workflow server's RoleFilter: role ids, optionally narrowed to a package and process definition.
package com.valdador.pwfl.administration.structure.role;

import java.util.ArrayList;
import java.util.List;

public class RoleFilter {

	private List<String> roleIds = new ArrayList<String>();
	private String packageId;
	private String processDefId;

	public List<String> getRoleIds() {
		return roleIds;
	}

	public void setRoleIds(List<String> roleIds) {
		this.roleIds = roleIds;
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
