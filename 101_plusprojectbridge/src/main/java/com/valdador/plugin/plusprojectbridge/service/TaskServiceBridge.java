/*
 * Adapts the plugin's core TaskService, reached through service(), to the model TaskService
 * interface that bridge callers use. Each method unwraps any DTO argument to the core object it
 * holds, calls the core service, and wraps the core result in a matching DTO. Arguments must be
 * the DTO types the methods cast to, such as the objects earlier calls here returned. One
 * createTaskDefinition overload briefly switches the current user in the context reached through
 * the ServiceProvider.
 */
package com.valdador.plugin.plusprojectbridge.service;

import com.valdador.plugin.plusproject.api.TaskService;
import com.valdador.plugin.plusprojectbridge.ServiceBridge;
import com.valdador.plugin.plusprojectbridge.dto.task.TaskActionDto;
import com.valdador.plugin.plusprojectbridge.dto.task.TaskDefinitionDto;
import com.valdador.plugin.plusprojectbridge.dto.task.TaskDto;
import com.valdador.plugin.plusprojectbridge.dto.task.UpdateTaskDefinitionDto;
import com.valdador.plusprojectbridge.model.task.Task;
import com.valdador.plusprojectbridge.model.task.TaskAction;
import com.valdador.plusprojectbridge.model.task.TaskDefinition;
import com.valdador.plusprojectbridge.model.task.UpdateTaskDefinition;
import com.valdador.plusprojectbridge.service.ServiceProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class TaskServiceBridge extends ServiceBridge<TaskService> implements com.valdador.plusprojectbridge.service.TaskService {

    /**
     * In this class it is used only to read and change the current user in the context.
     */
    @Autowired
    private ServiceProvider serviceProvider;

    public TaskServiceBridge() {
        super(TaskService.class);
    }

    @Override
    public TaskDefinition createTaskDefinition(String name) {
        // Leaves the context's current user as it is, unlike the overload below.
        com.valdador.plugin.plusproject.core.task.TaskDefinition taskDefinition = service().createTaskDefinition(name);
        return new TaskDefinitionDto(taskDefinition);
    }

    @Override
    public TaskDefinition createTaskDefinition(String name, String creatorName) {
        // Run as the creator, then restore the previous user (or clear the context if none was set)
        String oldUserName = serviceProvider.getContext().getCurrentUser();
        // The finally block restores the user even when creation throws, so a failure cannot leave
        // the creator set in the context.
        try {
            serviceProvider.getContext().setCurrentUser(creatorName);
            com.valdador.plugin.plusproject.core.task.TaskDefinition taskDefinition = service().createTaskDefinition(name);
            return new TaskDefinitionDto(taskDefinition);
        } finally {
            if (oldUserName !=null) {
                serviceProvider.getContext().setCurrentUser(oldUserName);
            } else {
                serviceProvider.getContext().clear();
            }
        }

    }

    @Override
    public Task createTask(TaskDefinition taskDefinition) {
        // A definition that is not a TaskDefinitionDto makes this cast throw ClassCastException.
        TaskDefinitionDto dto = (TaskDefinitionDto) taskDefinition;
        com.valdador.plugin.plusproject.core.task.Task task = service().createTask(dto.getOriginalTaskDefinition());
        return new TaskDto(task);
    }

    @Override
    public Task updateTask(UpdateTaskDefinition taskDefinition) {
        // Expects the UpdateTaskDefinitionDto returned by updateTaskDefinition, otherwise the cast
        // throws ClassCastException.
        UpdateTaskDefinitionDto dto = (UpdateTaskDefinitionDto) taskDefinition;
        com.valdador.plugin.plusproject.core.task.Task task = service().updateTask(dto.getOriginalTaskDefinition());
        return new TaskDto(task);
    }

    @Override
    public UpdateTaskDefinition updateTaskDefinition(Long taskId) {
        com.valdador.plugin.plusproject.core.task.UpdateTaskDefinition updateTaskDefinition = service().updateTaskDefinition(taskId);
        return new UpdateTaskDefinitionDto(updateTaskDefinition);
    }

    /**
     * Calls through the Spring bean proxy run the core execute and the result wrapping inside one
     * transaction.
     */
    @Transactional
    @Override
    public Task execute(Long taskId, TaskAction action) {
        // The model action is wrapped only to get the core action it holds.
        com.valdador.plugin.plusproject.core.task.Task task = service().execute(taskId,
                new TaskActionDto(action).getOriginalTaskAction());
        return new TaskDto(task);
    }

}
