/*
 * Adds row-level read security to the project and task filter lists for the logged-in user.
 * secureFilters loads the current user once, then calls addInactiveFilter for each list that is
 * not null. Each call appends two filters. The first requires the read permission column to be
 * above PermissionValue.getBound(). The second is a group combining "state is not INACTIVE" with
 * "state is INACTIVE and the record's creator is this user".
 */
package com.valdador.plugin.plusproject.core.security;

import com.valdador.plugin.plusproject.core.cfg.SystemContext;
import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.project.state.ProjectState;
import com.valdador.plugin.plusproject.core.search.FilterOperator;
import com.valdador.plugin.plusproject.core.search.LogicOperator;
import com.valdador.plugin.plusproject.core.search.sql.GroupSQLFilter;
import com.valdador.plugin.plusproject.core.search.sql.SQLFilter;
import com.valdador.plugin.plusproject.core.search.sql.SimpleSQLFilter;
import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SecurityAspectImpl implements SecurityAspect {
	
	@Autowired
	private SystemContext ctx;
	@Autowired
	private UserService us;

	@Override
	public void secureFilters(List<SQLFilter> projectFilters,
			List<SQLFilter> taskFilters) {
		// The empty array asks for the user without extra joins; its object id becomes the creator
		// value compared below.
		User user = us.getUser(ctx.getLoggedUser(), new String[]{});
		//add security filters to filter list only if they exist
		if (projectFilters != null )
			addInactiveFilter(projectFilters, "project", user.getObjectId(), Project.class);
		if (taskFilters != null)
			addInactiveFilter(taskFilters, "task", user.getObjectId(), Task.class);
	}

	/**
	 * There must be left join between permissions data base table and queriable object;
	 * otherwise this filter may return no records from DB !
	 */
	private void addInactiveFilter(List<SQLFilter> filters,String property, Long userId, Class<?> type){
		// The property prefix scopes the paths, e.g. "task" gives "task.creator" and "task.state".
		SimpleSQLFilter creatorFilter = new SimpleSQLFilter(property+".creator", userId);	
		SimpleSQLFilter inactiveStateFilter = new SimpleSQLFilter(property+".state", ProjectState.INACTIVE.name());
		SimpleSQLFilter activeStateFilter = new SimpleSQLFilter(property+".state", ProjectState.INACTIVE.name());
		// With NOTEQ this filter matches every state except INACTIVE, despite holding the INACTIVE
		// name as its value.
		activeStateFilter.setOperator(FilterOperator.NOTEQ);
		GroupSQLFilter securityFilters = new GroupSQLFilter(LogicOperator.AND);
		GroupSQLFilter inactiveFilters = new GroupSQLFilter(LogicOperator.AND);
		// Built without an explicit operator, so the two subgroups are joined by GroupSQLFilter's
		// default logic operator.
		GroupSQLFilter allFilters = new GroupSQLFilter();

		securityFilters.add(activeStateFilter);
		inactiveFilters.add(creatorFilter);
		inactiveFilters.add(inactiveStateFilter);
		allFilters.add(securityFilters);
		allFilters.add(inactiveFilters);
		// Builds the column name "acl.perm_read" and requires its value to be greater than the
		// bound.
		filters.add(new SimpleSQLFilter(new StringBuilder("acl.perm_").append("read")
				.toString(),Integer.valueOf(PermissionValue.getBound()), FilterOperator.GT));
		// The permission filter is appended before the state group; both go onto the end of the
		// caller's list.
		filters.add(allFilters);
	}

}
