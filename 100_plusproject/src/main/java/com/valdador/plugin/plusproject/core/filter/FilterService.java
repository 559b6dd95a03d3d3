/*
 * Declares filter persistence and lookup: create, update and delete single filters, bulk deletes,
 * and per-user lists split into project and task filters that are either personal, quick, or all
 * visible ones.
 */
package com.valdador.plugin.plusproject.core.filter;

import java.util.List;

public interface FilterService {

	Filter createFitler(Filter def);
	
	Filter updateFilter(Filter def);
	
	void deleteFilter(Long filterId);
	
	void deleteAll();
	
	void deleteStandardFilters();
	
	Filter get(Long filterId);
	
	List<Filter> getProjectFiltersForUser(Long userId);
	
	List<Filter> getTaskFiltersForUser(Long userId);
	
	List<Filter> getProjectQuickFiltersForUser(Long userId);
	
	List<Filter> getTaskQuickFiltersForUser(Long userId);
	
	List<Filter> getAllProjectFiltersForUser(Long userId);
	
	List<Filter> getAllTaskFiltersForUser(Long userId);
	
}
