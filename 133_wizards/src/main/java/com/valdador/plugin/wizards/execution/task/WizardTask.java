/*
 * Contract for one step run by the executor: an id that keys its state, the work that returns a
 * status, and parameters for its audit entry.
 */
package com.valdador.plugin.wizards.execution.task;

import com.valdador.plugin.wizards.execution.state.SimpleTaskExecutionState;
import com.valdador.plugin.wizards.execution.state.TaskExecutionState.TaskExecutionStatus;

import java.util.Map;

public interface WizardTask {

    public String getTaskId();

    public TaskExecutionStatus execute(SimpleTaskExecutionState taskExecutionState, TaskContext taskContext) throws Exception;

    public Map<String, Object> getAuditTaskParams();
    
}
