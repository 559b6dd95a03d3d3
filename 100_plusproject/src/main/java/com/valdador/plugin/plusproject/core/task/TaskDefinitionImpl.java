/*
 * A Task subclass that also carries the creation-only values of TaskDefinition: parent ids,
 * creator name, nested subtask definitions and two rewrite flags. All of these are held in plain
 * fields with no mapping annotations.
 */
package com.valdador.plugin.plusproject.core.task;

import java.util.List;

public class TaskDefinitionImpl extends Task implements TaskDefinition {

	/**
	 * These ids are independent of the inherited parentTask and parentProject references; setting
	 * one does not update the other.
	 */
	private Long parentProjectId;
	private Long parentTaskId;
	private String creatorName;
	private List<TaskDefinition> subTasks;
	private boolean rewriteDocuments;
	private boolean rewriteData;

	public TaskDefinitionImpl() {
		super();
	}

	/**
	 * Sets only name and creator; every other field keeps its default, so both rewrite flags start
	 * false and subTasks is null.
	 */
	public TaskDefinitionImpl(String name, String userName) {
		this.setName(name);
		this.setCreatorName(userName);
	}

	@Override
	public boolean isRewriteData() {
		return rewriteData;
	}

	@Override
	public void setRewriteData(boolean rewriteData) {
		this.rewriteData = rewriteData;
	}

	@Override
	public boolean isRewriteDocuments() {
		return rewriteDocuments;
	}

	@Override
	public void setRewriteDocuments(boolean rewriteDocuments) {
		this.rewriteDocuments = rewriteDocuments;
	}

	@Override
	public Long getParentProjectId() {
		return parentProjectId;
	}

	@Override
	public void setParentProjectId(Long parentProjectId) {
		this.parentProjectId = parentProjectId;
	}

	@Override
	public Long getParentTaskId() {
		return parentTaskId;
	}

	@Override
	public void setParentTaskId(Long parentTaskId) {
		this.parentTaskId = parentTaskId;
	}

	@Override
	public List<TaskDefinition> getSubTasks() {
		return subTasks;
	}

	@Override
	public void setSubTasks(List<TaskDefinition> subTasks) {
		this.subTasks = subTasks;
	}

	@Override
	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

}
