/*
 * Changes a single user's permission through the shared template. It checks that the definition is
 * a user permission, resolves the user from the definition's user id and supplies no team.
 */
package com.valdador.plugin.plusproject.core.security.action.add;

import com.valdador.plugin.plusproject.core.cache.CacheService;
import com.valdador.plugin.plusproject.core.security.ObjectPermissionRepo;
import com.valdador.plugin.plusproject.core.security.PermissionDef;
import com.valdador.plugin.plusproject.core.user.Team;
import com.valdador.plugin.plusproject.core.user.TeamService;
import com.valdador.pwfl.administration.user.User;

import org.eclipse.jdt.internal.core.Assert;

public class ChangeUserPermission extends ChangePermissionTemplate {

	public ChangeUserPermission(PermissionDef def, CacheService cache, TeamService teamService,
			ObjectPermissionRepo repo) {
		super(def, cache, teamService, repo);
	}

	@Override
	protected void validate() {
		// Assert.isTrue throws when the condition is false, so a non-user definition stops
		// changePermission before any lookup or save.
		Assert.isTrue(def.isUserPermission());		
	}

	@Override
	protected Team getTeam() {
		return null;
	}

	@Override
	protected User getUser() {
		// The user is loaded through the cache service rather than a repository, and the team
		// stays null.
		return cache.loadUser(def.getUserId());
	}

}
