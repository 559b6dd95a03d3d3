/*
 * Declares the operations for reading and changing object permissions, addressing each protected
 * object by entity class and oid and each holder by user id or team id, with PermissionDef
 * carrying bulk changes. Lookups return Permission-keyed maps of booleans or of raw integer
 * levels, the shapes that ObjectPermission.buildPermissionMap and buildPermissionValueMap produce.
 */
package com.valdador.plugin.plusproject.core.security;

import com.valdador.plugin.plusproject.core.item.BaseItem;
import com.valdador.plugin.plusproject.core.user.Team;
import com.valdador.plugin.plusproject.core.user.UserPermission;

import java.util.List;
import java.util.Map;

public interface PermissionService {

	void deleteAll();

	List<Team> getTeamsWithPermissions(Class<?> type, Long oid, String processDefId, String activityDefId);

	List<UserPermission> getUsersFromTeamWithPermissions(Class<?> type, Long oid, Long teamId, String username);

	/**
	 * This overload takes no user id, unlike the four-argument form below.
	 */
	boolean hasPermission(Class<?> type, Long oid, Permission permission);

	boolean hasSpecificPermission(Class<?> type, Long oid, Long userId);

	void initPermissions(BaseItem item);

	boolean hasPermission(Class<?> type, Long oid, Long userId, Permission permission);

	void addPermission(Class<?> type, Long oid, Long userId, Long teamId, Permission permission);

	void setUserPermissions(PermissionDef def);

	void setTeamPermissions(PermissionDef def);

	Map<Permission, Integer> getUserSummaryPermissions(Class<?> type, Long oid);

	void removePermission(PermissionDef def);

	void removePermission(Class<?> type, Long oid, Long userId, Long teamId, Permission permission);

	void validatePermissionIntegrity();

	/**
	 * Source and target are separate class and oid pairs, so the two objects may be of different
	 * types.
	 */
	void rewritePermissions(Class<?> fromType, Long fromOid, Class<?> toType, Long toOid);

	void removeAllPermissionFor(Class<?> type, Long oid, List<Long> users, List<Long> teams);

	void removeTeamPremissions(Long oid, List<Long> processes);

	boolean hasConfigurationPermission();

	Map<Permission, Boolean> getUserPermissions(Class<?> type, Long OID);

	void removeAllPermissionsForBranch(boolean includeLeaders, Long oid);

	void clonePermissions(BaseItem source, BaseItem target);

	void removePermission(Class<?> type, Long oid);

	List<UserPermission> getUsersWithPermissions(Class<?> type, Long oid, List<Long> users);

	void removeSpecificPermission(Class<?> type, Long oid, Long userId);

	/**
	 * Addressed by the id of a UserPermission record rather than by object and user.
	 */
	UserPermission removeSpecificPermission(Long userPermisionId);

	List<Team> getTeamsWithPermissions(Class<?> type, Long oid, List<Long> teams);

	Map<Permission, Boolean> getTeamPermissions(Long teamId, Class<?> type, Long oid);

	Map<Permission, Boolean> getTeamPermissionsForUser(Long userId, Class<?> type, Long oid);

}
