/*
 * Spring component supplying criteria filter lists: defsForTask returns one SimpleFilter matching
 * parent.id against the task id, and empty returns a new empty list.
 */
package com.valdador.plugin.plusproject.core.search.criteria;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class CriteriaProcessFilters {
	
	public List<CriteriaFilter> defsForTask (Long taskId) {
		List<CriteriaFilter> filters = new ArrayList<>();
		
		SimpleFilter f1 = new SimpleFilter();
		f1.setProperty("parent.id");
		f1.setValue(taskId);
		filters.add(f1);
		
		return filters;
	}
	
	public List<CriteriaFilter> empty() {
		return new ArrayList<>();
	}
}
