// Stands in for the workflow server's services of the project-management bridge: creating and changing tasks.
package com.valdador.plusprojectbridge.service;

import com.valdador.plusprojectbridge.model.task.Task;
import com.valdador.plusprojectbridge.model.task.TaskAction;
import com.valdador.plusprojectbridge.model.task.TaskDefinition;
import com.valdador.plusprojectbridge.model.task.UpdateTaskDefinition;

public interface TaskService {

	TaskDefinition createTaskDefinition(String name);

	TaskDefinition createTaskDefinition(String name, String creatorName);

	Task createTask(TaskDefinition taskDefinition);

	UpdateTaskDefinition updateTaskDefinition(Long taskId);

	Task updateTask(UpdateTaskDefinition taskDefinition);

	Task execute(Long taskId, TaskAction action);
}
