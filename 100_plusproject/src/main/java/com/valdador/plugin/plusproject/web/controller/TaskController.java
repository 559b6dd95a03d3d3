/*
 * Serves task operations under the tasks path, turning request parameters or bodies into calls on
 * TaskService and, for expanded root searches, ProjectService. Creation is a two-step sequence:
 * the service first produces a TaskDefinition for the name, the controller fills its flags and
 * parents, then the service creates the task from it. Executor removal likewise goes through an
 * update definition that the service applies. The list of selectable task states is built once at
 * startup and shared by all requests.
 */
package com.valdador.plugin.plusproject.web.controller;

import com.valdador.plugin.plusproject.core.item.BaseItem;
import com.valdador.plugin.plusproject.core.project.ProjectService;
import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.plugin.plusproject.core.task.TaskDefinition;
import com.valdador.plugin.plusproject.core.task.TaskService;
import com.valdador.plugin.plusproject.core.task.UpdateTaskDefinition;
import com.valdador.plugin.plusproject.core.task.UpdateTaskDefinitionImpl;
import com.valdador.plugin.plusproject.core.task.action.TaskAction;
import com.valdador.plugin.plusproject.core.task.state.TaskState;
import com.valdador.plugin.plusproject.core.util.Timer;
import com.valdador.plugin.plusproject.web.dto.ItemQueryDto;
import com.valdador.plugin.plusproject.web.dto.TaskActionDto;
import com.valdador.plugin.plusproject.web.dto.TaskStateDto;
import com.valdador.pwfl.search.CountedResult;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@DependsOn("springContext")
@RequestMapping("tasks")
public class TaskController implements InitializingBean {

	private static Logger log = LoggerFactory.getLogger(TaskController.class);

	/**
	 * Built by afterPropertiesSet; holds every TaskState except DELETED and is returned as-is by
	 * getTaskStates.
	 */
	private List<TaskStateDto> taskStates;

	@Autowired
	private TaskService ts;

	@Autowired
	private ProjectService ps;

	@RequestMapping(method = RequestMethod.POST)
	public @ResponseBody Task createTask(@RequestParam String taskName,
			@RequestParam(required = false) Long parentProjectId, @RequestParam(required = false) Long parentTaskId,
			@RequestParam boolean rewriteDocuments, @RequestParam boolean rewriteData) {
		// The definition is obtained from the service for this name and then filled in; createTask
		// below consumes it.
		TaskDefinition taskDef = ts.createTaskDefinition(taskName);

		taskDef.setRewriteDocuments(rewriteDocuments);
		taskDef.setRewriteData(rewriteData);
		// Either parent id is null when its parameter is absent; both are set as given, with no
		// check here that at least one is present.
		taskDef.setParentProjectId(parentProjectId);
		taskDef.setParentTaskId(parentTaskId);
		return ts.createTask(taskDef);
	}

	@RequestMapping(method = RequestMethod.PUT)
	public @ResponseBody Task updateTask(@RequestBody UpdateTaskDefinitionImpl pd) {
		Task task = ts.updateTask(pd);
		return task;
	}

	@RequestMapping(value = "/findRoots", method = RequestMethod.POST)
	public @ResponseBody CountedResult<Task> findRoots(@RequestBody ItemQueryDto query) {
		// Times the whole request, including the optional child loading, and logs the elapsed time
		// at trace level under the label findRoots.
		final Timer timer = Timer.start();
		CountedResult<Task> elements = ts.findRoots(query.getTaskFilters(), query.getSorters(), query.getStart(),
				query.getLimit());
		if (query.getExpandAll()) {
			// Loads children only for the returned page of root tasks, passing the same sorters
			// used for the root query.
			ps.loadTaskChildren(query.getSorters(), elements.getData());
		}
		timer.stop();
		log.trace(timer.buildMessage("findRoots"));
		return elements;
	}

	@RequestMapping(value = "/remove/executor", method = RequestMethod.GET)
	public @ResponseBody void removeExecutor(@RequestParam Long taskId) {
		// Obtains an update definition for the task, sets its executor id to -1, and saves it
		// through the same updateTask call used by the PUT endpoint.
		UpdateTaskDefinition utd = ts.updateTaskDefinition(taskId);
		utd.setExecutorId(-1L);
		ts.updateTask(utd);
	}

	/**
	 * Shares its path with getAvailableActions: POST runs the chosen action and returns the
	 * resulting task, GET lists the actions.
	 */
	@RequestMapping(value = "/actions/{taskId}", method = RequestMethod.POST)
	public @ResponseBody Task execute(@PathVariable Long taskId, @RequestParam TaskAction action) {
		Task task = ts.execute(taskId, action);
		return task;
	}

	@RequestMapping(value = "/{taskId}", method = RequestMethod.GET)
	public @ResponseBody Task getTask(@PathVariable Long taskId) {
		Task task = ts.getTaskWithPermissions(taskId);
		return task;
	}

	@RequestMapping(value = "actions/{taskId}", method = RequestMethod.GET)
	public @ResponseBody List<TaskActionDto> getAvailableActions(@PathVariable Long taskId) {
		List<TaskAction> actions = ts.getAvailableActions(taskId);
		List<TaskActionDto> taskActions = new ArrayList<TaskActionDto>();
		// One DTO per action, keeping the order the service returned.
		for (TaskAction action : actions) {
			taskActions.add(new TaskActionDto(action));
		}
		return taskActions;
	}

	@RequestMapping(value = "states", method = RequestMethod.GET)
	public @ResponseBody List<TaskStateDto> getTaskStates() {
		return taskStates;
	}

	/**
	 * GET on the bare tasks path returns the branch for id; POST on the same path creates a task
	 * instead.
	 */
	@RequestMapping(method = RequestMethod.GET)
	public @ResponseBody List<BaseItem> getTaskBranch(@RequestParam Long id) {
		return ts.getTaskBranch(id);
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		taskStates = new ArrayList<TaskStateDto>();
		for (TaskState state : TaskState.values()) {
			// DELETED is left out, so clients never receive it among the offered states.
			if (state != TaskState.DELETED)
				taskStates.add(new TaskStateDto(state));
		}
	}

}
