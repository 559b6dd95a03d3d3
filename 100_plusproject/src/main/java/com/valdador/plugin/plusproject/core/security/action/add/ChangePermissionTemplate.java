/*
 * Template for changing one stored permission described by a PermissionDef. changePermission runs
 * subclass validation first, then finds the ObjectPermission for the definition or creates one,
 * applies the definition's change to it and writes it back. Subclasses supply validate, getUser
 * and getTeam, which decide who owns a newly created record.
 */
package com.valdador.plugin.plusproject.core.security.action.add;

import com.valdador.plugin.plusproject.core.cache.CacheService;
import com.valdador.plugin.plusproject.core.security.ObjectPermission;
import com.valdador.plugin.plusproject.core.security.ObjectPermissionRepo;
import com.valdador.plugin.plusproject.core.security.PermissionDef;
import com.valdador.plugin.plusproject.core.user.Team;
import com.valdador.plugin.plusproject.core.user.TeamService;
import com.valdador.pwfl.administration.user.User;

public abstract class ChangePermissionTemplate {
	
	protected PermissionDef def;
	protected CacheService cache;
	protected TeamService teamService;
	protected ObjectPermissionRepo repo;
	
	public ChangePermissionTemplate(PermissionDef def, CacheService cache, TeamService teamService,
			ObjectPermissionRepo repo) {
		this.def = def;
		this.cache = cache;
		this.teamService = teamService;
		this.repo = repo;
	}

	public void changePermission() {
		validate();
		ObjectPermission perm = findOrCreateObjectPermission();
		def.changePermission(perm);
		repo.update(perm);
	}

	/**
	 * A record is created only when the repository finds none for the definition; it is saved
	 * first and updated again after the change.
	 */
	private ObjectPermission findOrCreateObjectPermission() {
		ObjectPermission perm = repo.getObjectPermission(def);
		if (perm == null) {
			User user = getUser();
			Team team = getTeam();
			// The user and team come from the subclass, and the shown subclasses return null for
			// one of them, so a new record is owned by either a user or a team.
			perm = new ObjectPermission(def.getObjectPermissionType(), def.getOid(), user, team);
			repo.save(perm);
		}
		return perm;
	}
	
	protected abstract Team getTeam();

	protected abstract User getUser();

	protected abstract void validate();

}
