/*
 * Service contract for tasks on top of BaseService. Definitions come from createTaskDefinition or
 * updateTaskDefinition, are filled in, and are passed back to createTask or updateTask. State
 * changes go through execute with a TaskAction, and getAvailableActions lists the actions offered
 * for a given task.
 */
package com.valdador.plugin.plusproject.core.task;

import com.valdador.plugin.plusproject.core.item.BaseItem;
import com.valdador.plugin.plusproject.core.search.Sorter;
import com.valdador.plugin.plusproject.core.search.sql.SQLFilter;
import com.valdador.plugin.plusproject.core.support.BaseService;
import com.valdador.plugin.plusproject.core.task.action.TaskAction;
import com.valdador.plugin.plusproject.core.task.listener.TaskEventListener;
import com.valdador.pwfl.search.CountedResult;

import java.util.List;

public interface TaskService extends BaseService<Task> {

	public void deleteTask(Long taskId);

	public Task execute(Long taskId, TaskAction action);

	public TaskDefinition createTaskDefinition(String name);

	public TaskDefinition createTaskDefinition(String name, String userName);

	public Task createTask(TaskDefinition task);

	public Task updateTask(UpdateTaskDefinition task);

	public List<TaskAction> getAvailableActions(Long taskId);

	public void setTaskId(Task task);

	/**
	 * start and limit are boxed Integers, so callers may pass null; the two-argument findRoots
	 * takes no paging values at all.
	 */
	public CountedResult<Task> find(List<SQLFilter> filters, List<Sorter> sorters, Integer start, Integer limit,
			boolean countAll);

	public UpdateTaskDefinition updateTaskDefinition(Long taskId);

	public void addTaskEventListener(TaskEventListener listener);

	/**
	 * Typed as BaseItem rather than Task, so the returned branch can hold items of other BaseItem
	 * types.
	 */
	public List<BaseItem> getTaskBranch(Long taskId);

	public void updateLineage(Task task);

	Long countByFilters(List<SQLFilter> filters, boolean countAll);

	public CountedResult<Task> findRoots(List<SQLFilter> filters, List<Sorter> sorters);

	public CountedResult<Task> findRoots(List<SQLFilter> filters, List<Sorter> sorters, Integer start, Integer limit);

	public Task getTaskWithPermissions(Long taskId);

}
