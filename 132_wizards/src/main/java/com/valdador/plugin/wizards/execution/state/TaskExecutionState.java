/*
 * Holds the mutable state of one task: a status that starts at WAITING, a message and a progress
 * percentage, with Lombok-generated accessors. The nested enum maps each task outcome to the
 * ExecutionStatus constant of the same name.
 */
package com.valdador.plugin.wizards.execution.state;

import static com.valdador.plugin.wizards.execution.state.ExecutionState.ExecutionStatus.WAITING;

import com.valdador.plugin.wizards.execution.state.ExecutionState.ExecutionStatus;

import lombok.Getter;
import lombok.Setter;

import org.springframework.util.Assert;

@Getter
@Setter
public class TaskExecutionState {

    private ExecutionStatus status = WAITING;
    private String message;
    private int progress = 0;

    public enum TaskExecutionStatus {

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

    /**
     * Replaces Lombok's setter so that values outside 0 to 100 fail with IllegalStateException
     * before the field changes; for example, setProgress(101) leaves the previous progress in
     * place.
     */
    public void setProgress(int progress) {
        Assert.state(progress >= 0, "[Assertion failed] - this state invariant must be true");
        Assert.state(progress <= 100, "[Assertion failed] - this state invariant must be true");
        this.progress = progress;
    }
}
