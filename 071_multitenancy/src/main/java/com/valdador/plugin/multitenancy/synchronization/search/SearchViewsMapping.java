/*
 * Adds a list of search view snapshots to the common synchronization mapping; the list starts
 * empty, and setViews replaces it with the given reference.
 */
package com.valdador.plugin.multitenancy.synchronization.search;

import com.google.common.collect.Lists;
import com.valdador.plugin.multitenancy.synchronization.SynchronizationMapping;

import java.util.List;

public class SearchViewsMapping extends SynchronizationMapping {
	
	private List<SearchViewSnapshot> views = Lists.newArrayList();

	public List<SearchViewSnapshot> getViews() {
		return views;
	}

	public void setViews(List<SearchViewSnapshot> views) {
		this.views = views;
	}
	
}
