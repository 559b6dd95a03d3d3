// Stands in for the workflow server's activity search query: the fields of an advanced search run over the activities of the processes of the in-memory host store.
package com.valdador.pwfl.workflow.search;

import com.talrarex.struts.form.AdvanceVariableForm;
import com.talrarex.util.AdvanceSearchResult;
import com.valdador.pwfl.search.SortDirection;
import com.valdador.pwfl.workflow.WorkflowEngine;
import com.valdador.pwfl.workflow.activity.ActivityAssignment;
import com.valdador.pwfl.workflow.activity.ActivityEntity;
import com.valdador.pwfl.workflow.process.ProcessEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The process fields select the processes as in a process search; the activity fields select
 * their activities (taskName: names holding the value; taskUser: the user; taskState: one of the
 * ";"-separated states, a trailing % matching every state it begins). A result is an activity with
 * one of its users: an activity with several users gives a result for each of them.
 */
public class ActivitySearchQuery extends ProcessSearchQuery {

	public enum ActivityField {
		NAME("taskName"), USER("taskUser"), STATE("taskState");

		private final String mapping;

		ActivityField(String mapping) {
			this.mapping = mapping;
		}

		public String getMapping() {
			return mapping;
		}
	}

	public ActivitySearchQuery(String userName, AdvanceVariableForm[] searchVariables, String sortBy, SortDirection sortDirection) {
		super(userName, searchVariables, sortBy, sortDirection);
	}

	public ActivitySearchQuery select(ActivityField... fields) {
		for (ActivityField field : fields) {
			variable(field.getMapping()).setActive(true);
		}
		return this;
	}

	public ActivitySearchQuery where(ActivityField field, String value) {
		variable(field.getMapping()).setValue(value);
		return this;
	}

	public boolean hasCondition(ActivityField field, String value) {
		return hasCondition(field.getMapping(), value);
	}

	@Override
	protected List<AdvanceSearchResult> query() {
		List<AdvanceSearchResult> results = new ArrayList<>();
		for (ProcessEntity process : processes()) {
			for (ActivityEntity activity : WorkflowEngine.activities(process)) {
				List<String> users = new ArrayList<>();
				activity.getAssignments().stream().map(ActivityAssignment::getUserName).forEach(users::add);
				if (users.isEmpty()) {
					users.add(activity.getResourceId());
				}
				for (String user : users) {
					if (selects(activity, user)) {
						results.add(result(process, activity, user));
					}
				}
			}
		}
		return sorted(results);
	}

	private boolean selects(ActivityEntity activity, String user) {
		for (AdvanceVariableForm variable : getSearchVariables()) {
			if (variable == null || variable.getValue() == null || variable.getValue().isEmpty()) {
				continue;
			}
			String value = variable.getValue();
			String name = variable.getName();
			if (ActivityField.NAME.getMapping().equals(name) && (activity.getName() == null || !activity.getName().contains(value))
					|| ActivityField.USER.getMapping().equals(name) && !value.equals(user)
					|| ActivityField.STATE.getMapping().equals(name)
							&& (activity.getState() == null || !inStates(activity.getState().getName(), value))) {
				return false;
			}
		}
		return true;
	}

	/** Whether the search field belongs to the activities, not to the processes. */
	static boolean isActivityField(String name) {
		for (ActivityField field : ActivityField.values()) {
			if (field.getMapping().equals(name)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected String display(String name, ProcessEntity process, ActivityEntity activity, String user) {
		if (ActivityField.NAME.getMapping().equals(name)) {
			return activity.getName();
		}
		if (ActivityField.USER.getMapping().equals(name)) {
			return user;
		}
		if (ActivityField.STATE.getMapping().equals(name)) {
			return activity.getState() == null ? null : activity.getState().getName();
		}
		return super.display(name, process, activity, user);
	}
}
