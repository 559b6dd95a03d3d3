/*
 * Input shape for creating a task: parents are given by id rather than as entities, and subtasks
 * nest as further definitions, so a whole branch fits in one object.
 */
package com.valdador.plugin.plusproject.core.task;

import com.valdador.plugin.plusproject.core.item.IBaseItem;
import com.valdador.plugin.plusproject.core.item.ICreateItem;

import java.util.List;

public interface TaskDefinition extends IBaseItem, ICreateItem {

	public Long getParentProjectId();
	
	public void setParentProjectId(Long parentProjectId);

	public Long getParentTaskId();

	public void setParentTaskId(Long parentTaskId);
	
	@Override
	public String getCreatorName();

	public List<TaskDefinition> getSubTasks();

	public void setSubTasks(List<TaskDefinition> subTasks);

	public void setNote(String note);

	public String getNote();

}
