/*
 * Applies the side effects of task state changes: it stamps dates, cascades changes to child
 * tasks, records a history entry and assigns an executor when a task starts. Its methods return
 * nothing except activate, which decides itself between ACTIVE and STARTED.
 */
package com.valdador.plugin.plusproject.core.task.state;

import com.valdador.plugin.plusproject.core.assignment.AssignmentService;
import com.valdador.plugin.plusproject.core.cache.CacheService;
import com.valdador.plugin.plusproject.core.cfg.SystemContext;
import com.valdador.plugin.plusproject.core.history.HistoryService;
import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.plugin.plusproject.core.task.TaskService;
import com.valdador.plugin.plusproject.core.task.UpdateTaskDefinition;
import com.valdador.plugin.plusproject.core.task.action.TaskAction;
import com.valdador.pwfl.administration.user.User;

import java.util.List;

import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 
 * Wykonuje zmianę stanu zadania, nie wykonuje transition'ów.
 * 
 */
@Service
@Transactional
public class TaskActionExecutor {

	private static Logger log = LoggerFactory
			.getLogger(TaskActionExecutor.class);

	@Autowired
	private TaskService taskService;

	@Autowired
	private SystemContext systemContext;

	@Autowired
	private HistoryService historyService;

	@Autowired
	private CacheService cacheService;

	@Autowired
	private AssignmentService assignmentService;

	public void deleteTask(Task task) {
		taskService.deleteTask(task.getId());
	}

	/**
	 * Stamps today's activate date, activates every child and records history, then starts the
	 * task unless it has no executor and more than one assigned user. For example, no executor
	 * with two assignees stays ACTIVE, while with one assignee that user becomes executor and the
	 * task is STARTED.
	 */
	public TaskState activate(Task task) {
		log.debug("Activating task: {}", task);
		task.setActivateDate(new LocalDate());

		for (Task child : task.getChildren()) {
			child.activate();
		}

		historyService.taskStateChanged(task, TaskAction.ACTIVATE);

		List<User> assigments = assignmentService.getAssignedUsers(task.getId());
		if (task.getExecutor() == null && assigments.size() > 1) {
			return TaskState.ACTIVE;
		}

		start(task, assigments);
		return TaskState.STARTED;
	}

	/**
	 * With closeAll false, only this task gets a real end date and a history entry, and its
	 * children are left untouched.
	 */
	public void close(Task task, boolean closeAll) {
		if (closeAll) {
			for (Task child : task.getChildren()) {
				child.close(closeAll);
			}
		}

		task.setRealEndDate(LocalDate.now());

		historyService.taskStateChanged(task, TaskAction.CLOSE);

	}

	/**
	 * Suspend cascades to every child but, unlike close, sets no date.
	 */
	public void suspend(Task task) {

		for (Task child : task.getChildren()) {
			child.suspend();
		}

		historyService.taskStateChanged(task, TaskAction.SUSPEND);
	}

	public void resume(Task task) {
		historyService.taskStateChanged(task, TaskAction.RESUME);
	}

	public void start(Task task, List<User> assigments) {
		if (needToSetExecutor(task)) {
			changeTaskExecutor(task, assigments);
		}

		assignmentService.taskStarted(task);

		historyService.taskStateChanged(task, TaskAction.START);

	}

	private boolean needToSetExecutor(Task task) {
		return task.getExecutor() == null;
	}

	/**
	 * Picks the sole assignee when exactly one user is assigned; otherwise, including a null or
	 * empty list, the logged-in user's id from the cache service becomes executor, saved through
	 * an update definition.
	 */
	private void changeTaskExecutor(Task task, List<User> assigments) {
		Long newExecutorId;
		if (assigments != null && assigments.size() == 1) {
			newExecutorId = assigments.get(0).getObjectId();
		} else {
			newExecutorId = cacheService.getUserId(systemContext
					.getLoggedUser());
		}
		UpdateTaskDefinition utd = taskService.updateTaskDefinition(task
				.getId());
		utd.setExecutorId(newExecutorId);
		taskService.updateTask(utd);
	}

}
