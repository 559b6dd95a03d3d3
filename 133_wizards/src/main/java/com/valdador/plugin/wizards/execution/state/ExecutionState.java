/*
 * Tracks one batch run: a key, a finished flag, and a per-task state map built once in the
 * constructor from each task's id. The executor updates the task states in place and sets
 * finished. Readers fetch the states by task id or take the whole map.
 */
package com.valdador.plugin.wizards.execution.state;

import com.valdador.plugin.wizards.execution.task.WizardTask;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ExecutionState {

    public enum ExecutionStatus {
        WAITING,
        INPROGRESS,
        EXECUTED,
        FAILED,
        SKIPPED;
    }

    private String key;
    private boolean finished = false;
    private ConcurrentMap<String, TaskExecutionState> executionState = new ConcurrentHashMap<>();

    public ExecutionState(String key, List<? extends WizardTask> tasks) {
        this.key = key;
        // Tasks that share an id share one entry, because the later put replaces the earlier
        // state.
        for (WizardTask item : tasks) {
            executionState.put(item.getTaskId(), new TaskExecutionState());
        }
    }

    public TaskExecutionState getExecutionState(Object itemId) {
        return executionState.get(itemId);
    }

    public ConcurrentMap<String, TaskExecutionState> getExecutionState() {
        return executionState;
    }

    public String getKey() {
        return key;
    }

    public boolean isFinished() {
        return finished;
    }

    public void finished(boolean finished) {
        this.finished = finished;
    }

}
