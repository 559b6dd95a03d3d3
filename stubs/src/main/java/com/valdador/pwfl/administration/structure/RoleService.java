// Stands in for the workflow server's RoleService: process roles kept in the host database.
package com.valdador.pwfl.administration.structure;

import com.valdador.pwfl.standin.HostDatabase;

import java.util.List;

import org.hibernate.query.Query;

public class RoleService {

	/** The role with the id in the package and process definition; a null process definition means a package-level role. */
	public Role getRole(String packageId, String processDefId, String roleId) {
		return HostDatabase.inSession(session -> {
			Query<Role> query = session.createQuery("from Role r where r.roleId = :roleId and r.packageId = :packageId and "
					+ (processDefId == null ? "r.processDefId is null" : "r.processDefId = :processDefId"), Role.class);
			query.setParameter("roleId", roleId).setParameter("packageId", packageId);
			if (processDefId != null) {
				query.setParameter("processDefId", processDefId);
			}
			List<Role> roles = query.list();
			return roles.isEmpty() ? null : roles.get(0);
		});
	}

	/** Gives the position the role. */
	public void addRole(Long positionId, Long roleId) {
		HostDatabase.inSession(session -> {
			Position position = session.get(Position.class, positionId);
			Role role = session.get(Role.class, roleId);
			if (position == null || role == null) {
				throw new IllegalArgumentException("No position with id " + positionId + " or no role with id " + roleId);
			}
			position.getRoles().add(role);
			return null;
		});
	}

	/** Takes the role from the position. */
	public void detachRole(Long positionId, Long roleId) {
		HostDatabase.inSession(session -> {
			Position position = session.get(Position.class, positionId);
			if (position != null) {
				position.getRoles().removeIf(role -> role.getId().equals(roleId));
			}
			return null;
		});
	}

	/** Takes all roles from the position. */
	public void detachAllRoles(Long positionId) {
		HostDatabase.inSession(session -> {
			Position position = session.get(Position.class, positionId);
			if (position != null) {
				position.getRoles().clear();
			}
			return null;
		});
	}
}
