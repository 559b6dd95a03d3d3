// Stands in for the workflow server's RoleFinder: reads process roles from the host database.
package com.valdador.pwfl.administration.structure;

import com.valdador.pwfl.standin.EntityFinder;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.ActivityType;

public class RoleFinder extends EntityFinder<Role> {

	private final RoleService roleService = new RoleService();

	public RoleFinder() {
		super(Role.class);
	}

	/**
	 * The role that performs the activity definition of the process definition: the process's own
	 * role of that id, else the package's; null when the activity has no performer or no such role.
	 */
	public Role findByActivity(String packageId, String processDefId, String activityDefId) {
		String performer = null;
		for (ActivityType type : ServiceFactory.getProcessService().getActivityTypes(processDefId)) {
			if (type.getActivityDefId().equals(activityDefId)) {
				performer = type.getPerformer();
			}
		}
		if (performer == null) {
			return null;
		}
		Role role = roleService.getRole(packageId, processDefId, performer);
		return role != null ? role : roleService.getRole(packageId, null, performer);
	}
}
