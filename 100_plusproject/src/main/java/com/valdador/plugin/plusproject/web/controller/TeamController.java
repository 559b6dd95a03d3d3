/*
 * Routes team management requests under the teams path to TeamService: searching teams, creating,
 * renaming and deleting them, and listing, adding or removing their members. Each handler forwards
 * its parameters unchanged and returns the service result. No checks are made here, so paging,
 * sorting and any validation happen in the service.
 */
package com.valdador.plugin.plusproject.web.controller;

import com.valdador.plugin.plusproject.core.user.Team;
import com.valdador.plugin.plusproject.core.user.TeamService;
import com.valdador.plugin.plusproject.web.dto.TeamQuery;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.SortDirection;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("teams")
public class TeamController {

	@Autowired
	private TeamService ts;

	/**
	 * Team search uses POST with a TeamQuery body carrying a team filter, a user filter, sort,
	 * start and limit, all forwarded in that order.
	 */
	@RequestMapping(method = RequestMethod.POST)
	public @ResponseBody CountedResult<Team> getTeams(@RequestBody TeamQuery query) {
		return ts.find(query.getQuery(), query.getUserQuery(), query.getSort(), query.getStart(), query.getLimit());
	}

	@RequestMapping(value = "/create", method = RequestMethod.POST)
	public @ResponseBody Team createTeam(@RequestBody Team team) {
		return ts.createTeam(team);
	}

	/**
	 * teamIds binds from repeated parameters or a comma-separated value, and all ids are passed in
	 * one call.
	 */
	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	public @ResponseBody void deleteTeams(@RequestParam List<Long> teamIds) {
		ts.deleteTeams(teamIds);
	}

	/**
	 * query, start, limit and sort are optional and reach the service as null when absent; the
	 * service takes sort before start and limit, unlike the request parameter order.
	 */
	@RequestMapping(value = "/users", method = RequestMethod.GET)
	public @ResponseBody CountedResult<User> getUsersFromTeam(@RequestParam Long teamId,
			@RequestParam(required = false) String query, @RequestParam(required = false) Integer start,
			@RequestParam(required = false) Integer limit, @RequestParam(required = false) SortDirection sort) {
		return ts.getUsersFromTeam(teamId, query, sort, start, limit);
	}

	/**
	 * Counterpart of getUsersFromTeam for users outside the team, with the same optional
	 * parameters and the same argument order.
	 */
	@RequestMapping(value = "/not/users", method = RequestMethod.GET)
	public @ResponseBody CountedResult<User> getUsersNotFromTeam(@RequestParam Long teamId,
			@RequestParam(required = false) String query, @RequestParam(required = false) Integer start,
			@RequestParam(required = false) Integer limit, @RequestParam(required = false) SortDirection sort) {
		return ts.getUsersNotFromTeam(teamId, query, sort, start, limit);
	}

	/**
	 * Takes the team id and the full list of user ids in one service call; removeUsers below
	 * follows the same shape.
	 */
	@RequestMapping(value = "/users/add", method = RequestMethod.POST)
	public @ResponseBody void addUsers(@RequestParam Long teamId, @RequestParam List<Long> userIds) {
		ts.addUsers(teamId, userIds);
	}

	@RequestMapping(value = "/users/remove", method = RequestMethod.POST)
	public @ResponseBody void removeUsers(@RequestParam Long teamId, @RequestParam List<Long> userIds) {
		ts.removeUsers(teamId, userIds);
	}

	/**
	 * name and description are optional and are forwarded as null when absent, leaving it to the
	 * service how a null field is treated.
	 */
	@RequestMapping(value = "/change", method = RequestMethod.POST)
	public @ResponseBody Team changeTeam(@RequestParam("teamId") Long teamId, @RequestParam(required = false) String name,
			@RequestParam(required = false) String description) {
		return ts.changeTeam(teamId, name, description);
	}

}
