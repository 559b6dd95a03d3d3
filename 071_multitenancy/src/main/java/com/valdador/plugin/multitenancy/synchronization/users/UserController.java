/*
 * Exposes two endpoints under multitenancy/users. One lists the local users as snapshots. The
 * other forwards a user mapping to the remote api/multitenancy/users/sync endpoint through
 * RestClient. Both catch any exception, log it and report failure through the success flag of the
 * result instead of an HTTP error.
 */
package com.valdador.plugin.multitenancy.synchronization.users;

import com.valdador.plugin.multitenancy.support.rest.EntityRestResult;
import com.valdador.plugin.multitenancy.support.rest.RestClient;
import com.valdador.plugin.multitenancy.support.rest.RestResult;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("multitenancy/users")
public class UserController {

	private static final Logger logger = LoggerFactory.getLogger(UserController.class);
		
	@Autowired
	private RestClient rest;

	@Autowired
	private UserFinder uf;

	@ResponseBody
	@RequestMapping(value="/get",  method=RequestMethod.GET)
	public EntityRestResult<List<UserSnapshot>> getUsers() {
		// On failure the result carries success false and an empty list, because users keeps its
		// initial value when getUsersSnapshot throws.
		boolean success = true;
		List<UserSnapshot> users = new ArrayList<>();
		try {
			users = getUsersSnapshot();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			success = false;
		}
		EntityRestResult<List<UserSnapshot>> result = new EntityRestResult<List<UserSnapshot>>(success);
		result.setData(users);
		return result;
	}

	private List<UserSnapshot> getUsersSnapshot() {
		List<UserSnapshot> usersSnapshot = new ArrayList<>();
		// Every user the finder returns becomes exactly one snapshot, kept in the finder's order.
		List<User> users = uf.getAll("groups", "positions");
		for (User user : users) {
			usersSnapshot.add(UserSnapshot.fromUser(user));
		}
		return usersSnapshot;
	}
	
	@RequestMapping(value="/sync", method=RequestMethod.POST)
	@Transactional
	@ResponseBody
	public RestResult syncUsers(@RequestBody UserMapping mapping) {
		// The mapping is sent unchanged, and the response type is Void, so only the absence of an
		// exception counts as success.
		boolean success = true;
		try {
			rest.requestWithEntity("api/multitenancy/users/sync", HttpMethod.POST, Void.class, mapping);
		} catch (Exception e) {
			success = false;
			logger.error(e.getMessage(), e);
		}
		RestResult result = new RestResult(success);
		return result;
	}
}
