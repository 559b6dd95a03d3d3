/*
 * Exposes endpoints for saved filters. Four list endpoints resolve the logged-in user through
 * SystemContext and UserService and pass that user's object id to FilterService. They split
 * project filters from task filters, and regular filters from quick ones. Reading, creating,
 * updating and deleting a single filter delegate to the service by id or by request body.
 */
package com.valdador.plugin.plusproject.web.controller;

import com.valdador.plugin.plusproject.core.cfg.SystemContext;
import com.valdador.plugin.plusproject.core.filter.Filter;
import com.valdador.plugin.plusproject.core.filter.FilterService;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("filters")
public class FilterController {
	
	@Autowired
	private FilterService filterService;
	
	@Autowired
	private UserService userService;
	
	@Autowired
	private SystemContext systemContext;
	
	@RequestMapping(value = "projects", method = RequestMethod.GET)
    @ResponseBody
    public List<Filter> getProjectFiltersForUser() {
		// The user is looked up on each call, so results follow whoever is logged in for this
		// request.
		User user = userService.getUser(systemContext.getLoggedUser());
		return filterService.getProjectFiltersForUser(user.getObjectId());
    }

	@RequestMapping(value = "tasks", method = RequestMethod.GET)
    @ResponseBody
    public List<Filter> getTaskFiltersForUser() {
		User user = userService.getUser(systemContext.getLoggedUser());
		return filterService.getTaskFiltersForUser(user.getObjectId());
    }

	@RequestMapping(value = "/projects/quick", method = RequestMethod.GET)
    @ResponseBody
    public List<Filter> getProjectQuickFilters() {
		// Quick filters come from their own service call, separate from the regular lists above.
		User user = userService.getUser(systemContext.getLoggedUser());
		return filterService.getProjectQuickFiltersForUser(user.getObjectId());
    }

	@RequestMapping(value = "/tasks/quick", method = RequestMethod.GET)
    @ResponseBody
    public List<Filter> getTaskQuickFilters() {
		User user = userService.getUser(systemContext.getLoggedUser());
		return filterService.getTaskQuickFiltersForUser(user.getObjectId());
    }

	@RequestMapping(method = RequestMethod.GET, value = "/{filterId}")
    @ResponseBody
    public Filter getFilter(@PathVariable Long filterId) {
		return filterService.get(filterId);
    }
	
	/**
	 * Create and update share the base path and differ only by HTTP method. Each returns the
	 * filter as saved by the service.
	 */
	@RequestMapping(method = RequestMethod.POST)
    @ResponseBody
    public Filter createFilter(@RequestBody Filter filter) {
		return filterService.createFitler(filter);
    }

	@RequestMapping(method = RequestMethod.PUT)
    @ResponseBody
    public Filter updateFilter(@RequestBody Filter filter) {
		return filterService.updateFilter(filter);
    }
	
	@RequestMapping(value = "/{filterId}", method = RequestMethod.DELETE)
    @ResponseBody
    public void delete(@PathVariable Long filterId) {
		filterService.deleteFilter(filterId);
    }

	
}
