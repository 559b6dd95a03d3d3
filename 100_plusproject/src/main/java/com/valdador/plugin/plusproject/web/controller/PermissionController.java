/*
 * REST endpoints under "permissions" list, grant and revoke the permissions of teams and users on
 * a single object, which a request names by a type name and an object id. Every request maps the
 * type name through oidClasses to an entity class before calling PermissionService, so only
 * ProjectType, Project and Task are accepted. Add and remove work on either a list of teams or a
 * list of users and answer with the permission rows of those same ids. Other endpoints check or
 * summarize permissions on an object and list the permission kinds that apply to a type, with
 * labels taken from the message source.
 */
package com.valdador.plugin.plusproject.web.controller;

import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.project.ProjectType;
import com.valdador.plugin.plusproject.core.security.Permission;
import com.valdador.plugin.plusproject.core.security.PermissionService;
import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.plugin.plusproject.core.user.Team;
import com.valdador.plugin.plusproject.core.user.UserPermission;
import com.valdador.plugin.plusproject.web.dto.PermissionQuery;
import com.valdador.pwfl.search.CountedResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.eclipse.jdt.internal.core.Assert;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("permissions")
public class PermissionController {

	@RequestMapping(value = "/teams", method = RequestMethod.POST)
	@ResponseBody
	public CountedResult<Team> getTeams(@RequestBody PermissionQuery query) {
		List<Team> teams = psr.getTeamsWithPermissions(getType(query.getType()), query.getOid(), query.getTeamQuery(), query.getUserQuery());
		// The count is the size of the returned list, not a total over a larger result.
		return new CountedResult<Team>(teams.size(), teams);
	}

	@RequestMapping(value = "/users", method = RequestMethod.POST)
	@ResponseBody
	public CountedResult<UserPermission> getUsers(@RequestBody PermissionQuery query) {

		List<UserPermission> users = null;
		// Without explicit user ids (null or empty), the users come from the given team, filtered
		// by the user query. With ids, exactly those users are looked up, and the team and the
		// query are not used.
		if (CollectionUtils.isEmpty(query.getUserIds())) {
			users = psr.getUsersFromTeamWithPermissions(getType(query.getType()), query.getOid(), query.getTeamId(), query.getUserQuery());
		} else {
			users = psr.getUsersWithPermissions(getType(query.getType()), query.getOid(), query.getUserIds());
		}
		return new CountedResult<UserPermission>(users.size(), users);
	}

	@RequestMapping(method = RequestMethod.GET)
	@ResponseBody
	public List<Map<String, String>> getPermissionsList(@RequestParam String type) {
		Class<?> permissionType = getType(type);
		List<Map<String, String>> permissions = new ArrayList<>();
		// Only permissions that apply to the requested class are listed. Each entry holds the enum
		// name under "type" and, under "name", the label looked up with that same name as its
		// message key.
		for (Permission p : Permission.values()) {
			if (p.supportType(permissionType)) {
				Map<String, String> m = new HashMap<>();
				m.put("type", p.name());
				m.put("name", msg.getMessage(p.name()));
				permissions.add(m);
			}
		}
		return permissions;
	}

	@RequestMapping(value = "/add", method = RequestMethod.POST)
	@ResponseBody
	public List<?> addPermission(@RequestBody PermissionQuery query) {

		List<Long> userIds = query.getUserIds();
		List<Long> teamIds = query.getTeamIds();

		Assert.isTrue(CollectionUtils.isNotEmpty(userIds) || CollectionUtils.isNotEmpty(teamIds), "teamIds or userIds are required");

		// Teams take precedence: when both lists are given, the team branch returns and userIds
		// are never touched.
		if (CollectionUtils.isNotEmpty(teamIds)) {

			for (Long teamId : teamIds) {
				// A null user id paired with a team id makes this a team grant; the user branch
				// below passes the opposite pairing.
				psr.addPermission(getType(query.getType()), query.getOid(), null, teamId, query.getPermission());
			}

			return psr.getTeamsWithPermissions(getType(query.getType()), query.getOid(), teamIds);
		}
		if (CollectionUtils.isNotEmpty(userIds)) {

			for (Long userId : userIds) {
				psr.addPermission(getType(query.getType()), query.getOid(), userId, null, query.getPermission());
			}

			return psr.getUsersWithPermissions(getType(query.getType()), query.getOid(), userIds);
		}

		// in theory we will never get here
		throw new IllegalStateException();
	}

	@RequestMapping(value = "/remove", method = RequestMethod.POST)
	@ResponseBody
	public List<?> removePermission(@RequestBody PermissionQuery query) {

		List<Long> userIds = query.getUserIds();
		List<Long> teamIds = query.getTeamIds();

		Assert.isTrue(CollectionUtils.isNotEmpty(userIds) || CollectionUtils.isNotEmpty(teamIds), "teamIds or userIds are required");

		// As in addPermission, a non-empty team list wins and any user ids are then ignored.
		if (CollectionUtils.isNotEmpty(teamIds)) {

			for (Long teamId : teamIds) {
				psr.removePermission(getType(query.getType()), query.getOid(), null, teamId, query.getPermission());
			}

			return psr.getTeamsWithPermissions(getType(query.getType()), query.getOid(), teamIds);
		}

		if (CollectionUtils.isNotEmpty(userIds)) {
			for (Long userId : userIds) {
				psr.removePermission(getType(query.getType()), query.getOid(), userId, null, query.getPermission());
			}

			return psr.getUsersWithPermissions(getType(query.getType()), query.getOid(), userIds);
		}

		// in theory we will never get here
		throw new IllegalStateException();
	}
	
	@RequestMapping(value = "/remove/specific", method = RequestMethod.POST)
	@ResponseBody
	public UserPermission removeSpecificPermission(@RequestParam("permId") Long permId) {
		Assert.isNotNull(permId, "permId is required");

		return psr.removeSpecificPermission(permId);
	}

	@RequestMapping(value = "/configuration", method = RequestMethod.GET)
	@ResponseBody
	public boolean hasConfigurationPermission() {
		return psr.hasConfigurationPermission();
	}

	@RequestMapping(value = "/remove/all", method = RequestMethod.POST)
	@ResponseBody
	public void removeAllPermissionFor(@RequestBody PermissionQuery query) {
		// Both id lists are passed on as they are; unlike the add and remove endpoints, neither is
		// checked here.
		psr.removeAllPermissionFor(getType(query.getType()), query.getOid(), query.getUserIds(), query.getTeamIds());
	}

	@RequestMapping(value = "/has", method = RequestMethod.GET)
	@ResponseBody
	public boolean hasPermission(@RequestParam String type, @RequestParam Long oid, @RequestParam Permission permission) {
		return psr.hasPermission(getType(type), oid, permission);
	}

	@RequestMapping(value = "/item", method = RequestMethod.GET)
	@ResponseBody
	public Map<Permission, Integer> getPermissions(@RequestParam String type, @RequestParam Long oid) {
		return psr.getUserSummaryPermissions(getType(type), oid);
	}

	private Class<?> getType(String type) {
		// An unknown type name ends in a RuntimeException, which the generic Exception handler
		// turns into a status 500 response with no body.
		if (oidClasses.containsKey(type)) {
			return oidClasses.get(type);
		}

		throw new RuntimeException("Unsupported type: " + type);
	}

	// *************************** properties ********************************
	// here can add all oidClasses type
	private Map<String, Class<?>> oidClasses = new HashMap<>();
	{
		// The instance initializer runs on construction and must stay below the field declaration
		// it fills. Adding an entity class here makes it accepted by every endpoint.
		oidClasses.put("ProjectType", ProjectType.class);
		oidClasses.put("Project", Project.class);
		oidClasses.put("Task", Task.class);
	}

	@Autowired
	private PermissionService psr;

	@Autowired
	private MessageSourceAccessor msg;
}
