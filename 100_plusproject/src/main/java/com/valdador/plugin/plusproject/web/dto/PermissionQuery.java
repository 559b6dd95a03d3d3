/*
 * Mutable request bean that only carries values: each setter stores its argument as given, lists
 * are not copied, and every field starts null.
 */
package com.valdador.plugin.plusproject.web.dto;

import com.valdador.plugin.plusproject.core.security.Permission;

import java.util.List;

/**
 * Permissions on one object (type name and id): the users and teams asked about or changed, the
 * permission changed, and texts that narrow the teams and users listed.
 */
public class PermissionQuery {

	/**
	 * The object's type is a free String and its id a separate Long; nothing here checks that they
	 * match a real object.
	 */
	private String type;
	private Long oid;
	private Permission permission;
	private List<Long> userIds;
	private List<Long> teamIds;
	/**
	 * A single team id kept beside the teamIds list; the two are set independently and nothing
	 * here relates them.
	 */
	private Long teamId;
	/**
	 * Text filters for the team and user listings, null when not given.
	 */
	private String teamQuery;
	private String userQuery;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Long getOid() {
		return oid;
	}

	public void setOid(Long oid) {
		this.oid = oid;
	}

	public Permission getPermission() {
		return permission;
	}

	public void setPermission(Permission permission) {
		this.permission = permission;
	}

	public List<Long> getUserIds() {
		return userIds;
	}

	public void setUserIds(List<Long> userIds) {
		this.userIds = userIds;
	}

	public List<Long> getTeamIds() {
		return teamIds;
	}

	public void setTeamIds(List<Long> teamIds) {
		this.teamIds = teamIds;
	}

	public Long getTeamId() {
		return teamId;
	}

	public void setTeamId(Long teamId) {
		this.teamId = teamId;
	}

	public String getTeamQuery() {
		return teamQuery;
	}

	public void setTeamQuery(String teamQuery) {
		this.teamQuery = teamQuery;
	}

	public String getUserQuery() {
		return userQuery;
	}

	public void setUserQuery(String userQuery) {
		this.userQuery = userQuery;
	}

}
