/*
 * Wraps a ProjectAction and copies out its name and branch flag when built, so those two fields
 * are snapshots while value stays the same object.
 */
package com.valdador.plugin.plusproject.web.dto;

import com.valdador.plugin.plusproject.core.project.action.ProjectAction;

public class ProjectActionDto {

	private String name;
	private ProjectAction value;
	/**
	 * No setter exists, and setValue does not refresh it, so it keeps the flag of the action given
	 * to the constructor.
	 */
	private boolean branchAction;
	
	public ProjectActionDto(ProjectAction action) {
		this.name = action.getName();
		this.branchAction = action.isBranchAction();
		this.value = action;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ProjectAction getValue() {
		return value;
	}
	public void setValue(ProjectAction value) {
		this.value = value;
	}

	public boolean isBranchAction() {
		return branchAction;
	}
}
