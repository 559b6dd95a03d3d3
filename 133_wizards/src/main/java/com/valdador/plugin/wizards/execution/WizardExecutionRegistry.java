/*
 * Keeps each batch run of wizard tasks under a random UUID key, so later lookups can read its
 * progress. register builds the ExecutionState and stores it, and get reads it back. At most once
 * a minute, a call to get also drops the entries whose execution has finished.
 */
package com.valdador.plugin.wizards.execution;

import com.valdador.plugin.wizards.execution.state.ExecutionState;
import com.valdador.plugin.wizards.execution.task.WizardTask;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.springframework.stereotype.Component;

@Component
public class WizardExecutionRegistry {

    /**
     * Minimum gap between cleanup sweeps: 60,000 ms, one minute.
     */
    private final long interval = 60 * 1000;
    private long lastReadTime = System.currentTimeMillis();

    private ConcurrentMap<String, ExecutionState> registry = new ConcurrentHashMap<>();

    public ExecutionState register(List<? extends WizardTask> tasks) {
        String key = UUID.randomUUID()
            .toString();
        ExecutionState executionState = new ExecutionState(key, tasks);
        registry.put(key, executionState);
        return executionState;
    }

    public ExecutionState get(String key) {
        ExecutionState state = registry.get(key);
        // The state is read before the sweep, so the state returned here may itself be removed by
        // this sweep if it has finished.
        registryCleanUp();
        return state;
    }

    private void registryCleanUp() {
        long currentTime = System.currentTimeMillis();
        // Sweeps happen only inside get; with no reads, finished states stay in the map. Example:
        // with the last sweep at t=0, a read at t=61,000 sweeps, and a read at t=90,000 does not.
        if (currentTime - lastReadTime > interval) {
            lastReadTime = currentTime;
            Iterator<Map.Entry<String, ExecutionState>> iter = registry.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, ExecutionState> entry = iter.next();
                if (entry.getValue().isFinished()) {
                    iter.remove();
                }
            }
        }
    }

}
