/*
 * Runs a batch of wizard tasks one after another and records each task's outcome in the shared
 * ExecutionState that the registry hands out. For each task it marks the state in progress and
 * lets the task report progress through a narrow wrapper. It then maps the returned status and
 * audits the attempt. After the loop it marks the whole execution finished, which makes the state
 * eligible for the registry's cleanup.
 */
package com.valdador.plugin.wizards.execution;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.wizards.execution.state.ExecutionState;
import com.valdador.plugin.wizards.execution.state.ExecutionState.ExecutionStatus;
import com.valdador.plugin.wizards.execution.state.SimpleTaskExecutionState;
import com.valdador.plugin.wizards.execution.state.TaskExecutionState;
import com.valdador.plugin.wizards.execution.state.TaskExecutionState.TaskExecutionStatus;
import com.valdador.plugin.wizards.execution.task.TaskContext;
import com.valdador.plugin.wizards.execution.task.WizardTask;
import com.valdador.pwfl.audit.builder.ManualAuditBuilder;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class WizardExecutor {

    private static final Logger logger = LoggerFactory.getLogger(WizardExecutor.class);

    @Autowired
    private Plugin plugin;

    @Async
    public void executeTasks(List<? extends WizardTask> tasks, ExecutionState executionState, TaskContext taskContext) {
        logger.debug("Starting execution of tasks");
        for (WizardTask task : tasks) {
            logger.debug("Executing task [{}]", task.getTaskId());
            Date started = new Date();

            TaskExecutionState state = executionState.getExecutionState(task.getTaskId());
            state.setStatus(ExecutionStatus.INPROGRESS);
            try {
                // The task sees only the progress and message wrapper, so it cannot set its own
                // status; the TaskExecutionStatus it returns is mapped to the overall status here.
                TaskExecutionStatus taskStatus = task.execute(new SimpleTaskExecutionState(state), taskContext);
                state.setStatus(taskStatus.asExecutionStatus());
                logger.debug("Executed task [{}] with status [{}]", task.getTaskId(), taskStatus);
            } catch (Exception e) {
                handleError(task, state, e);
            } catch (Error err) {
            	handleError(task, state, err);
            	throw err;
            } finally {
                audit(taskContext, task, started, state);
            }
        }
        executionState.finished(true);
        logger.debug("Finished execution of tasks");
    }

    private void audit(TaskContext taskContext, WizardTask task, Date started, TaskExecutionState state) {
        // One audit entry per task attempt. Success means any status except FAILED, so a SKIPPED
        // task is audited as successful. The start time is taken before execution began.
        ManualAuditBuilder.getInstance()
            .type(taskContext.getTaskName())
            .username(taskContext.getLoggedUsername())
            .success(!state.getStatus()
                .equals(ExecutionStatus.FAILED))
            .started(started)
            .params(task.getAuditTaskParams())
            .build()
            .log();
    }

    private void handleError(WizardTask task, TaskExecutionState state, Throwable th) {
        logger.error("Error during task execution [{}]", task.getTaskId(), th);
        state.setStatus(ExecutionStatus.FAILED);
        // Any message the task set is replaced by a generic localized error text.
        state.setMessage(plugin.getMessage("base.execution.error"));
    }
}
