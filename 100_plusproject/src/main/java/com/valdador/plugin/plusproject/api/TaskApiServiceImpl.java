/*
 * Exposes task operations through the plugin API, mostly by passing each call unchanged to the
 * autowired core-package TaskService. Creating takes createTaskDefinition then createTask, and
 * updating takes updateTaskDefinition then updateTask. The update definition is built here, and
 * find adds one fixed argument.
 */
package com.valdador.plugin.plusproject.api;

import com.valdador.plugin.framework.service.Provides;
import com.valdador.plugin.plusproject.core.search.Sorter;
import com.valdador.plugin.plusproject.core.search.sql.SQLFilter;
import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.plugin.plusproject.core.task.TaskDefinition;
import com.valdador.plugin.plusproject.core.task.UpdateTaskDefinition;
import com.valdador.plugin.plusproject.core.task.UpdateTaskDefinitionImpl;
import com.valdador.plugin.plusproject.core.task.action.TaskAction;
import com.valdador.pwfl.search.CountedResult;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Provides(TaskService.class)
public class TaskApiServiceImpl implements TaskService {

    @Autowired
    private com.valdador.plugin.plusproject.core.task.TaskService ts;

    @Override
    public Task execute(Long id, TaskAction action) {
        return ts.execute(id, action);
    }

    @Override
    public TaskDefinition createTaskDefinition(String name) {
        return ts.createTaskDefinition(name);
    }

    @Override
    public Task createTask(TaskDefinition td){
        return ts.createTask(td);
    }
    
    @Override
    public UpdateTaskDefinition updateTaskDefinition(Long id) {
        // The definition is built here rather than in the core service, and only its id is set; no
        // lookup is made, so an unknown id is not detected at this step.
        UpdateTaskDefinitionImpl upd = new UpdateTaskDefinitionImpl(); 
        upd.setId(id);
        return upd;
    }
    
    @Override
    public Task updateTask(UpdateTaskDefinition td) {
        return ts.updateTask(td);
    }
    
    @Override
    public CountedResult<Task> find(List<SQLFilter> filters, List<Sorter> sorters, Integer start, Integer limit) {
        // Adds a fixed true as the fifth argument, an option of the core find that this API
        // interface does not expose to callers.
        return ts.find(filters, sorters, start, limit, true);
    }

}
