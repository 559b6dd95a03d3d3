/*
 * Wraps a ProjectState with its name and one ProjectActionDto for each action available from that
 * state, all built once in the constructor.
 */
package com.valdador.plugin.plusproject.web.dto;

import com.valdador.plugin.plusproject.core.project.action.ProjectAction;
import com.valdador.plugin.plusproject.core.project.state.ProjectState;

import java.util.ArrayList;
import java.util.List;

public class ProjectStateDto {

	private String name;
	private ProjectState value;
	private List<ProjectActionDto> availableActions;
	
	/**
	 * A null state throws NullPointerException; the list keeps the order getAvailableActions
	 * iterates in, and later changes to the state's actions are not reflected.
	 */
	public ProjectStateDto(ProjectState active) {
		this.name = active.getName();
		this.value = active;
		availableActions = new ArrayList<>();
		for (ProjectAction action : active.getAvailableActions())
			availableActions.add( new ProjectActionDto(action) );
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public ProjectState getValue() {
		return value;
	}
	public void setValue(ProjectState value) {
		this.value = value;
	}
	/**
	 * Returns the held list itself, so callers can alter it in place.
	 */
	public List<ProjectActionDto> getAvailableActions() {
		return availableActions;
	}
	public void setAvailableActions(List<ProjectActionDto> availableActions) {
		this.availableActions = availableActions;
	}
	
}
