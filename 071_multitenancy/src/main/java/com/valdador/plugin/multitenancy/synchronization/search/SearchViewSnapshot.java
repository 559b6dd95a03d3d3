/*
 * Holds a string-only copy of one saved search view. fromEntity copies the nine plain columns,
 * while the protection and variable lists are filled later by SearchViewsBuilder through the
 * setters. The finished snapshots are gathered into a SearchViewsMapping that
 * SearchViewsController sends to the remote sync endpoint. The view's database id is not copied,
 * so child rows can only be matched to their view while the entity is still at hand.
 */
package com.valdador.plugin.multitenancy.synchronization.search;

import com.google.common.collect.Lists;
import com.talrarex.database.UserSearchViewTable;

import java.util.List;

public class SearchViewSnapshot {

	private String viewName;
	private String viewDescr;
	private String accessLevel;
	private String source;
	private String userName;
	private String values;
	
	private String showFormOnResult;
	private String acceptManyTasks;
	private String showSearchResultOnResult;
	
	/**
	 * Both lists start empty, so a snapshot made by fromEntity alone returns an empty list, not
	 * null, from getProtections and getVariables; the setters can still replace them with any
	 * list, null included.
	 */
	private List<SearchViewProtectionSnapshot> protections = Lists.newArrayList();
	private List<SearchViewVariableSnapshot> variables = Lists.newArrayList();
	

    /**
     * Each field is copied one to one, with no conversion and no null checks, so null columns stay
     * null in the snapshot.
     */
    public static SearchViewSnapshot fromEntity(UserSearchViewTable searchView) {
        SearchViewSnapshot snapshot = new SearchViewSnapshot();
        
        snapshot.setViewName(searchView.getViewName());
        snapshot.setViewDescr(searchView.getViewDescr());
        snapshot.setAccessLevel(searchView.getAccessLevel());
        snapshot.setSource(searchView.getSource());
        snapshot.setUserName(searchView.getUserName());
        snapshot.setValues(searchView.getValues());
        snapshot.setShowFormOnResult(searchView.getShowFormOnResult());
        snapshot.setAcceptManyTasks(searchView.getAcceptManyTasks());
        snapshot.setShowSearchResultOnResult(searchView.getShowSearchResultOnResult());
        
        return snapshot;
    }
	

	public String getViewName() {
		return viewName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	public String getViewDescr() {
		return viewDescr;
	}

	public void setViewDescr(String viewDescr) {
		this.viewDescr = viewDescr;
	}

	public String getAccessLevel() {
		return accessLevel;
	}

	public void setAccessLevel(String accessLevel) {
		this.accessLevel = accessLevel;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getValues() {
		return values;
	}

	public void setValues(String values) {
		this.values = values;
	}
	
	public String getShowFormOnResult() {
		return showFormOnResult;
	}


	public void setShowFormOnResult(String showFormOnResult) {
		this.showFormOnResult = showFormOnResult;
	}


	public String getAcceptManyTasks() {
		return acceptManyTasks;
	}


	public void setAcceptManyTasks(String acceptManyTasks) {
		this.acceptManyTasks = acceptManyTasks;
	}


	public String getShowSearchResultOnResult() {
		return showSearchResultOnResult;
	}


	public void setShowSearchResultOnResult(String showSearchResultOnResult) {
		this.showSearchResultOnResult = showSearchResultOnResult;
	}


	public List<SearchViewVariableSnapshot> getVariables() {
		return variables;
	}


	/**
	 * The caller's list is stored as given, not copied, so later changes to that list show up in
	 * this snapshot.
	 */
	public void setVariables(List<SearchViewVariableSnapshot> variables) {
		this.variables = variables;
	}


	public List<SearchViewProtectionSnapshot> getProtections() {
		return protections;
	}


	/**
	 * The list is stored by reference, the same as setVariables; SearchViewsBuilder passes in a
	 * freshly built list for each view.
	 */
	public void setProtections(List<SearchViewProtectionSnapshot> protections) {
		this.protections = protections;
	}

}
