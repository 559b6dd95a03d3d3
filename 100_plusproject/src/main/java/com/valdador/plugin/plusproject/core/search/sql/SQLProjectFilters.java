/*
 * Spring component that builds ready-made SQL filter lists for project queries: children of a
 * parent, root projects, a single project and projects of one type. Each call returns a new
 * mutable list holding one SimpleSQLFilter on a project column, so callers can add further filters
 * to it.
 */
package com.valdador.plugin.plusproject.core.search.sql;

import com.valdador.plugin.plusproject.core.cfg.SystemContext;
import com.valdador.plugin.plusproject.core.search.FilterOperator;
import com.valdador.pwfl.administration.user.UserService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SQLProjectFilters {
	@Autowired
	private UserService us;
	@Autowired
	private SystemContext ctx;
	
	public List<SQLFilter> projectChildren (Long parentId) {
		List<SQLFilter> filters = new ArrayList<>();
		SimpleSQLFilter f1 = new SimpleSQLFilter();
		f1.setProperty("project.parent");
		f1.setValue(parentId);
		filters.add(f1);
		return filters;
	}
	
	public List<SQLFilter> roots () {
		List<SQLFilter> filters = new ArrayList<>();
		SimpleSQLFilter f1 = new SimpleSQLFilter();
		f1.setProperty("project.parent");
		// Root projects have no parent, so the filter tests the column for null and needs no
		// value.
		f1.setOperator(FilterOperator.ISNULL);
		filters.add(f1);
		return filters;
	}
	
	public List<SQLFilter> byId (Long projectId) {
		List<SQLFilter> filters = new ArrayList<>();
		SimpleSQLFilter f1 = new SimpleSQLFilter();
		f1.setProperty("project.id");
		f1.setValue(projectId);
		filters.add(f1);
		return filters;
	}	
	
	public List<SQLFilter> byTypeId (Long typeId) {
		List<SQLFilter> filters = new ArrayList<>();
		SimpleSQLFilter f1 = new SimpleSQLFilter();
		f1.setProperty("project.project_type");
		f1.setValue(typeId);
		filters.add(f1);
		return filters;
	}

}
