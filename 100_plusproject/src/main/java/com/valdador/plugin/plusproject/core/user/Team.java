/*
 * Team entity stored in its own table with its own id sequence: name, description and creator as
 * columns, members in the pm_mpp_team_user join table keyed by team_id and user_id. As a
 * PermissionHolder it also carries a permission map that is never stored and stays null until
 * setPermissions fills it.
 */
package com.valdador.plugin.plusproject.core.user;

import com.valdador.plugin.plusproject.core.security.Permission;
import com.valdador.plugin.plusproject.core.support.Base;
import com.valdador.pwfl.administration.user.User;

import java.util.Map;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * A named group of users; permissions given to a team apply to each of its members.
 */
@Entity
@Table(name = "pm_mpp_team")
@SequenceGenerator(name = "id_gen", sequenceName = "pm_mpp_team_seq")
public class Team extends Base implements PermissionHolder {

	private String name;

	private String description;

	@ManyToOne
	@JoinColumn(name = "creator")
	private User creator;

	/**
	 * The join table is declared on this side, so adding or removing users in this set changes the
	 * join rows when the team is flushed.
	 */
	@ManyToMany
	@JoinTable(name = "pm_mpp_team_user", joinColumns = @JoinColumn(name = "team_id"), inverseJoinColumns = @JoinColumn(name = "user_id"))
	private Set<User> users;

	/**
	 * Not persisted; the team's permissions on the object asked about.
	 */
	@Transient
	private Map<Permission, Boolean> permissions;

	/**
	 * Left for the persistence provider; code creates teams by name.
	 */
	protected Team() {
	}

	public Team(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public User getCreator() {
		return creator;
	}

	public void setCreator(User creator) {
		this.creator = creator;
	}

	/**
	 * Returns the field itself, so changes a caller makes to the set go straight to the entity.
	 */
	public Set<User> getUsers() {
		return users;
	}

	public void setUsers(Set<User> users) {
		this.users = users;
	}

	/**
	 * Null on a freshly loaded team; only setPermissions fills it for the object being checked.
	 */
	@Override
	public Map<Permission, Boolean> getPermissions() {
		return permissions;
	}

	@Override
	public void setPermissions(Map<Permission, Boolean> permissions) {
		this.permissions = permissions;
	}

}
