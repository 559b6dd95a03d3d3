/*
 * Changes a team's permission through the shared template. It checks that the definition is a team
 * permission, resolves the team from the definition's team id and supplies no user.
 */
package com.valdador.plugin.plusproject.core.security.action.add;

import com.valdador.plugin.plusproject.core.cache.CacheService;
import com.valdador.plugin.plusproject.core.security.ObjectPermissionRepo;
import com.valdador.plugin.plusproject.core.security.PermissionDef;
import com.valdador.plugin.plusproject.core.user.Team;
import com.valdador.plugin.plusproject.core.user.TeamService;
import com.valdador.pwfl.administration.user.User;

import org.eclipse.jdt.internal.core.Assert;

public class ChangeTeamPermission extends ChangePermissionTemplate {

	public ChangeTeamPermission(PermissionDef def, CacheService cache, TeamService teamService,
			ObjectPermissionRepo repo) {
		super(def, cache, teamService, repo);
	}

	@Override
	protected void validate() {
		// Eclipse's Assert.isTrue throws when the condition is false, which stops changePermission
		// before anything is read or saved.
		Assert.isTrue(def.isTeamPermission());
	}

	@Override
	protected Team getTeam() {
		return teamService.load(def.getTeamId());
	}

	@Override
	protected User getUser() {
		// A null user makes any newly created ObjectPermission belong to the team only.
		return null;
	}

}
