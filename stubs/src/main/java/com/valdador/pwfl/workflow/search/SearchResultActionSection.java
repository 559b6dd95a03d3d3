// Stands in for the workflow server's search result section: what the result page of a process or activity search shows, for its menu.
package com.valdador.pwfl.workflow.search;

import com.valdador.plugin.framework.web.support.Section;

public class SearchResultActionSection extends Section {

	public static final String KEY = "system.search.result.menu";

	public enum SearchType {
		PROCESS, ACTIVITY
	}

	private final SearchType searchType;
	private final ProcessSearchQuery processSearchQuery;
	private final ActivitySearchQuery activitySearchQuery;
	private final Long viewId;

	/** The result of a process search, shown with the view. */
	public SearchResultActionSection(ProcessSearchQuery query, Long viewId) {
		super(KEY);
		this.searchType = SearchType.PROCESS;
		this.processSearchQuery = query;
		this.activitySearchQuery = null;
		this.viewId = viewId;
	}

	/** The result of an activity search, shown with the view. */
	public SearchResultActionSection(ActivitySearchQuery query, Long viewId) {
		super(KEY);
		this.searchType = SearchType.ACTIVITY;
		this.processSearchQuery = null;
		this.activitySearchQuery = query;
		this.viewId = viewId;
	}

	public SearchType getSearchType() {
		return searchType;
	}

	/** The query of a process search; null for an activity search. */
	public ProcessSearchQuery getProcessSearchQuery() {
		return processSearchQuery;
	}

	/** The query of an activity search; null for a process search. */
	public ActivitySearchQuery getActivitySearchQuery() {
		return activitySearchQuery;
	}

	public Long getViewId() {
		return viewId;
	}

	/** The number of results the search has. */
	public long count() {
		return searchType == SearchType.ACTIVITY ? activitySearchQuery.count() : processSearchQuery.count();
	}
}
