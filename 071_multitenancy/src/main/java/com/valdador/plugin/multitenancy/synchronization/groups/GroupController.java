/*
 * Serves two endpoints under multitenancy/groups. The GET endpoint reads every local user group
 * and returns them as snapshots. The POST endpoint forwards a posted GroupMapping unchanged to
 * api/multitenancy/groups/sync through the RestClient. Each endpoint catches any exception, logs
 * it and reports the outcome in the result's success flag instead of raising an HTTP error.
 */
package com.valdador.plugin.multitenancy.synchronization.groups;

import com.valdador.plugin.multitenancy.support.rest.EntityRestResult;
import com.valdador.plugin.multitenancy.support.rest.RestClient;
import com.valdador.plugin.multitenancy.support.rest.RestResult;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.administration.user.UserGroupFinder;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("multitenancy/groups")
public class GroupController {

	private static final Logger logger = LoggerFactory.getLogger(GroupController.class);

	@Autowired
	RestClient rest;

	@Autowired
	UserGroupFinder ugf;

	@ResponseBody
	@RequestMapping(value = "/get", method = RequestMethod.GET)
	public EntityRestResult<List<GroupSnapshot>> getGroups() {
		boolean success = true;
		List<GroupSnapshot> groupsSnapshot = new ArrayList<>();
		try {
			groupsSnapshot = getGroupsSnapshot();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			success = false;
		}
		EntityRestResult<List<GroupSnapshot>> result = new EntityRestResult<>(success);
		result.setData(groupsSnapshot);
		return result;
	}

	private List<GroupSnapshot> getGroupsSnapshot() {
		List<GroupSnapshot> groupsSnapshot = new ArrayList<>();
		// Takes every group the finder returns, without filtering, and makes one snapshot per
		// group.
		List<UserGroup> groups = ugf.getAll();
		for (UserGroup group : groups) {
			groupsSnapshot.add(GroupSnapshot.fromUserGroup(group));
		}
		return groupsSnapshot;
	}

	@RequestMapping(value = "/sync", method = RequestMethod.POST)
	@ResponseBody
	public RestResult syncGroups(@RequestBody GroupMapping mapping) {
		boolean success = true;
		try {
			rest.requestWithEntity("api/multitenancy/groups/sync", HttpMethod.POST, Void.class, mapping);
		} catch (Exception e) {
			success=false;
			logger.error(e.getMessage(),e);
		}
		RestResult result = new RestResult(success);
		return result;

	}

}
