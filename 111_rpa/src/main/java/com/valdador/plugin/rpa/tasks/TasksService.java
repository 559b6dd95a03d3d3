/*
 * Queue contract for tasks per RPA configuration: adding tasks, claiming the next waiting one and
 * releasing a finished one.
 */
package com.valdador.plugin.rpa.tasks;

import com.valdador.plugin.rpa.tasks.dto.TaskDto;
import com.valdador.plugin.rpa.tasks.entities.Task;

import java.util.List;

public interface TasksService {
    void add(String rpaConfigId, Task task);

    void addAll(String rpaConfigId, List<Task> tasks);

    void finishProcessing(String rpaConfigId, String processId, String activityId);

    TaskDto pollOne(String rpaConfigId);
}
