/*
 * Spring component that builds single-filter lists selecting tasks by their parent_project or
 * parent_task column. Each call returns a new mutable list.
 */
package com.valdador.plugin.plusproject.core.search.sql;

import com.valdador.plugin.plusproject.core.search.criteria.CriteriaFilter;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class SQLTaskFilters {

	public List<SQLFilter> forProject(Long projectId) {
		List<SQLFilter> filters = new ArrayList<>();
		SimpleSQLFilter f1 = new SimpleSQLFilter();
		f1.setProperty("parent_project");
		f1.setValue(projectId);
		filters.add(f1);
		return filters;
	}

	public List<SQLFilter> forTask(Long taskId) {
		List<SQLFilter> filters = new ArrayList<>();
		SimpleSQLFilter f1 = new SimpleSQLFilter();
		f1.setProperty("parent_task");
		f1.setValue(taskId);
		filters.add(f1);
		return filters;
	}

	/**
	 * Returns a new empty list typed for criteria filters, unlike the SQL filter lists above.
	 */
	public List<CriteriaFilter> empty() {
		return new ArrayList<>();
	}
}
