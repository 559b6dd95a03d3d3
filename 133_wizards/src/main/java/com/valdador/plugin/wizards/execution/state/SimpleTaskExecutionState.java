/*
 * Narrow view handed to a running task: it can set progress and message on the wrapped state, but
 * not its status.
 */
package com.valdador.plugin.wizards.execution.state;

public class SimpleTaskExecutionState {

    private TaskExecutionState taskExecutionState;

    public SimpleTaskExecutionState(TaskExecutionState taskExecutionState) {
        this.taskExecutionState = taskExecutionState;
    }

    public void setProgress(int progress) {
        taskExecutionState.setProgress(progress);
    }

    public void setMessage(String message) {
        taskExecutionState.setMessage(message);
    }
}
