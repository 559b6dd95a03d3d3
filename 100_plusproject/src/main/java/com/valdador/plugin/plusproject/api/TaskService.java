package com.valdador.plugin.plusproject.api;

import com.valdador.plugin.plusproject.core.search.Sorter;
import com.valdador.plugin.plusproject.core.search.sql.SQLFilter;
import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.plugin.plusproject.core.task.TaskDefinition;
import com.valdador.plugin.plusproject.core.task.UpdateTaskDefinition;
import com.valdador.plugin.plusproject.core.task.action.TaskAction;
import com.valdador.pwfl.search.CountedResult;

import java.util.List;

/**
 * The public task contract. A creation definition comes from createTaskDefinition and is passed to
 * createTask. An update definition comes from updateTaskDefinition and is passed to updateTask. In
 * TaskApiServiceImpl, updateTaskDefinition only records the id and does not look the task up.
 */
public interface TaskService {
 
    /**
     * Executes action for task under provided id
     *
     * @param id identifier of task upon which action will be executed.
     * @param action action of the task to be executed.
     * @return Task after executing the action.
     */
    Task execute(Long id, TaskAction action);
 
    /**
     * Initializes definition for creating task with given name.
     * 
     * @param name Name of task to be created.
     * @return Definition for task creation.
     */
    TaskDefinition createTaskDefinition(String name);

    /**
     * Creates task with provided definition.
     *
     * @param taskDefinition definition of task to be created.
     * @return Created task.
     */
    Task createTask(TaskDefinition taskDefinition);

    /**
     * Updates task with provided definition.
     *
     * @param taskDefinition definition of task to be updated.
     * @return Updated task.
     */
    Task updateTask(UpdateTaskDefinition taskDefinition);
    
    /**
     * Retrieves tasks paginated and filtered.
     *
     * @param filters specifies criterion which result will satisfy.
     * @param sorters specifies what fields result will be sorted by.
     * @param start position of which result will start.
     * @param limit max number of tasks in result.
     * @return Tasks paginated and filtered.
     */
    CountedResult<Task> find(List<SQLFilter> filters, List<Sorter> sorters, Integer start, Integer limit);

    /**
     * Initializes definition for updating task with given identifier.
     *
     * @param taskId Identifier of task which should be updated.
     * @return Definition for task update.
     */
    UpdateTaskDefinition updateTaskDefinition(Long taskId);
    
}
