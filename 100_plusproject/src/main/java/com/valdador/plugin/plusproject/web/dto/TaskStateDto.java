/*
 * Task-side counterpart of ProjectStateDto: wraps a TaskState with its name and a TaskActionDto
 * for each available action, built once at construction.
 */
package com.valdador.plugin.plusproject.web.dto;

import com.valdador.plugin.plusproject.core.task.action.TaskAction;
import com.valdador.plugin.plusproject.core.task.state.TaskState;

import java.util.ArrayList;
import java.util.List;

public class TaskStateDto {

	private String name;
	private TaskState value;
	private List<TaskActionDto> availableActions;
	
	/**
	 * A null state throws NullPointerException; later calls to setName or setValue leave the list
	 * untouched, so the three fields can drift apart.
	 */
	public TaskStateDto(TaskState active) {
		this.name = active.getName();
		this.value = active;
		availableActions = new ArrayList<>();
		for (TaskAction action : active.getAvailableActions())
			availableActions.add( new TaskActionDto(action) );
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public TaskState getValue() {
		return value;
	}
	public void setValue(TaskState value) {
		this.value = value;
	}
	/**
	 * Hands out the live list, not a copy.
	 */
	public List<TaskActionDto> getAvailableActions() {
		return availableActions;
	}
	public void setAvailableActions(List<TaskActionDto> availableActions) {
		this.availableActions = availableActions;
	}
}
