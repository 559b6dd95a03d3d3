/*
 * Read-only view built once from a TaskAction; a null action throws NullPointerException.
 */
package com.valdador.plugin.plusproject.web.dto;

import com.valdador.plugin.plusproject.core.task.action.TaskAction;

public class TaskActionDto {

	private String name;
	private TaskAction value;
	private boolean branchAction;

	public TaskActionDto(TaskAction action) {
		// Name and branch flag are copied at construction, so later changes to the action do not
		// show here.
		this.name = action.getName();
		this.branchAction = action.isBranchAction();
		this.value = action;
	}

	public String getName() {
		return name;
	}

	public TaskAction getValue() {
		return value;
	}

	public boolean isBranchAction() {
		return branchAction;
	}

}
