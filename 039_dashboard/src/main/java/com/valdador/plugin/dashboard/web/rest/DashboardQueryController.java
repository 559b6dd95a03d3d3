/*
 * Lists dashboards for one user in one of three views: created by the user, shared to the user, or
 * available to the user. The result is a counted, paged list of DTOs. The user is the caller
 * unless a username is given, and a given username must exist. The type string selects the
 * DashboardFinder query, and DtoConverter then applies the pagination to the finder's counted
 * result.
 */
package com.valdador.plugin.dashboard.web.rest;

import com.valdador.plugin.dashboard.internal.UserDashboard;
import com.valdador.plugin.dashboard.persistence.DashboardFinder;
import com.valdador.plugin.dashboard.persistence.Pagination;
import com.valdador.plugin.dashboard.web.support.dto.DashboardDto;
import com.valdador.plugin.dashboard.web.support.dto.DtoConverter;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.administration.user.exception.UserNotFoundException;
import com.valdador.pwfl.search.CountedResult;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class DashboardQueryController extends RestSupport {

    @Autowired
    private DashboardFinder dashboardFinder;
    @Autowired
    private UserService userService;

    /**
     * type is matched case-insensitively, so "Shared" selects findSharedTo; any other value raises
     * IllegalArgumentException before the finder is queried. A null, empty or whitespace-only
     * username falls back to the current user, because StringUtils.hasText is false for it.
     */
    @RequestMapping(value = "/dashboards/query", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<DashboardDto> findDashboards(@RequestParam String type, @RequestParam(value = "user", required = false) String username, Pagination pagination) {
    
    	User user = getCurrentUser();
    	if(StringUtils.hasText(username)) {
    		user = this.userService.getUser(username, "groups");
    		if(user == null)
    			throw new UserNotFoundException();
    	}
    	
    	CountedResult<UserDashboard> results = null;
    	if("created".equalsIgnoreCase(type)) {
    		results = this.dashboardFinder.findCreatedBy(user);
    	} else if("shared".equalsIgnoreCase(type)) {
    		results = this.dashboardFinder.findSharedTo(user);
    	} else if("all".equalsIgnoreCase(type)) {
    		results = this.dashboardFinder.findAvailableTo(user);
    	} else {
    		throw new IllegalArgumentException("Invalid query type");
    	}
    	// Pagination is applied here by the converter, after the query, rather than being passed
    	// to the finder.
    	return DtoConverter.convert(results, pagination);
    	
    }
    
}
