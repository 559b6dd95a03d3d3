/*
 * Mutable state of one task: a status starting at WAITING, an optional message, and progress from
 * 0 to 100. The nested TaskExecutionStatus lists the results a task may return and maps each one
 * to the matching ExecutionStatus. WAITING and INPROGRESS are left out because only the executor
 * sets them.
 */
package com.valdador.plugin.wizards.execution.state;

import com.valdador.plugin.wizards.execution.state.ExecutionState.ExecutionStatus;

import org.springframework.util.Assert;

public class TaskExecutionState {

    public static enum TaskExecutionStatus {
        EXECUTED {
            @Override
            public ExecutionStatus asExecutionStatus() {
                return ExecutionStatus.EXECUTED;
            }
        },
        FAILED {
            @Override
            public ExecutionStatus asExecutionStatus() {
                return ExecutionStatus.FAILED;
            }
        },
        SKIPPED {
            @Override
            public ExecutionStatus asExecutionStatus() {
                return ExecutionStatus.SKIPPED;
            }
        };
        
        public abstract ExecutionStatus asExecutionStatus();
    }

    private ExecutionStatus status = ExecutionStatus.WAITING;
    private String message;
    private int progress = 0;

    public void setStatus(ExecutionStatus status) {
        this.status = status;
    }

    public ExecutionStatus getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Out-of-range values such as 101 or -1 throw IllegalStateException and leave progress
        // unchanged; 0 and 100 pass.
        Assert.state(progress >= 0);
        Assert.state(progress <= 100);
        this.progress = progress;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
