/*
 * Exposes HTTP endpoints for assigning teams and users to a task. Four lookups list the teams or
 * users that are already assigned or still assignable for a task. They pass the optional text
 * query, the id lists to exclude or include, and the sort direction straight to AssignmentService,
 * then wrap the result with its size. Adding and removing assignments first checks the task's
 * state and proceeds only for inactive tasks.
 */
package com.valdador.plugin.plusproject.web.controller;

import com.valdador.plugin.plusproject.core.assignment.AssignmentService;
import com.valdador.plugin.plusproject.core.exception.PlusProjectException;
import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.plugin.plusproject.core.task.TaskService;
import com.valdador.plugin.plusproject.core.task.state.TaskState;
import com.valdador.plugin.plusproject.core.user.Team;
import com.valdador.plugin.plusproject.web.dto.AssignmentQuery;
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
@RequestMapping("assignments")
public class AssignmentController {

	@Autowired
	private AssignmentService assignmentService;
	
	@Autowired
	private TaskService taskService;
	
	/**
	 * Team lookups are mapped to POST while user lookups use GET, so callers must use the matching
	 * method for each path.
	 */
	@RequestMapping(method = RequestMethod.POST, value="/available/teams")
	@ResponseBody
	public CountedResult<Team> getAvailableTeams(@RequestParam Long taskId, @RequestParam(required = false) String query, @RequestParam(required = false) List<Long> excluded,
			@RequestParam(required = false) List<Long> included,@RequestParam(required = false) SortDirection sort) {
		List<Team> teams = assignmentService.getNotAssignedTeams(taskId, query, excluded, included, sort);
		// The count is the size of the returned list, not a separate total, so it always equals
		// the number of items sent.
		return new CountedResult<Team>(teams.size(), teams);
	}

	@RequestMapping(method = RequestMethod.POST, value="/teams")
	@ResponseBody
	public CountedResult<Team> getAssignedTeams(@RequestParam Long taskId, @RequestParam(required = false)String query, @RequestParam(required = false)List<Long> excluded,
			@RequestParam(required = false) List<Long> included, @RequestParam(required = false) SortDirection sort) {
		// Takes the same parameters as the available-teams call but returns teams already assigned
		// to the task.
		List<Team> teams = assignmentService.getTeamAssignments(taskId, query, excluded, included, sort);
		return new CountedResult<Team>(teams.size(), teams);
	}

	@RequestMapping(method = RequestMethod.GET, value="/users")
	@ResponseBody
	public CountedResult<User> getAssignedUsers(@RequestParam Long taskId, @RequestParam(required=false)String query,  @RequestParam(required=false) List<Long> excluded,
			@RequestParam(required = false) List<Long> included,@RequestParam(required = false)SortDirection sort) {
		// Returns users already assigned to the task, filtered and sorted by the same optional
		// parameters as the team lookups.
		List<User> users = assignmentService.getUserAssignments(taskId, query, excluded, included, sort);
		return new CountedResult<User>(users.size(), users);
	}
	
	
	@RequestMapping(method = RequestMethod.GET, value="/available/users")
	@ResponseBody
	public CountedResult<User> getAvailableUsers(@RequestParam Long taskId, @RequestParam(required=false) String query,  @RequestParam(required=false) List<Long> excluded,
			@RequestParam(required = false) List<Long> included,@RequestParam(required = false) SortDirection sort) {
		// This is the counterpart of the call above, listing users not yet assigned to the task.
		List<User> users = assignmentService.getNotAssignedUsers(taskId, query, excluded, included, sort);
		return new CountedResult<User>(users.size(), users);
	}

	
	
	@RequestMapping(method = RequestMethod.POST, value="/add")
	@ResponseBody
	public void addAssignment(@RequestBody AssignmentQuery query) {
		validateTaskState(query.getTaskId());
		assignmentService.addAssignment(query.getTaskId(), query.getTeamIds(), query.getUserIds());
	}
	
	@RequestMapping(method = RequestMethod.POST, value="/remove")
	@ResponseBody
	public void removeAssignment(@RequestBody AssignmentQuery query) {
		// Removal is guarded by the same state check as adding, so assignments can only be taken
		// off an inactive task.
		validateTaskState(query.getTaskId());
		assignmentService.removeAssignment(query.getTaskId(), query.getTeamIds(), query.getUserIds());
	}

	/**
	 * Loads the task and throws PlusProjectException, naming the task and its state, unless the
	 * state is INACTIVE. Once a task leaves that state, its assignments can no longer be changed
	 * through this controller.
	 */
	private void validateTaskState(Long taskId) {
		Task task = taskService.get(taskId);
		if (task.getState() != TaskState.INACTIVE) {
			throw new PlusProjectException("Nie można zmienić przypisań dla zadania: " + task.getName() + " ponieważ jest ono w stanie: " + task.getStateName()); 
		}
		
	}	
}
