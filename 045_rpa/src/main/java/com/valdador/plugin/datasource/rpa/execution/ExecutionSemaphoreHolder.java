/*
 * Owns the semaphore that limits simultaneous executions, sized from the configured instance
 * count. It is created lazily on the first getSemaphore call and replaced outright by reconfigure,
 * so a semaphore obtained earlier keeps its own permits.
 */
package com.valdador.plugin.datasource.rpa.execution;

import com.valdador.plugin.datasource.rpa.configuration.RpaConfigurationService;

import java.util.concurrent.Semaphore;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ExecutionSemaphoreHolder {

    private final RpaConfigurationService rpaConfigurationService;
    private Semaphore semaphore;

    @Autowired
    public ExecutionSemaphoreHolder(RpaConfigurationService rpaConfigurationService) {
        this.rpaConfigurationService = rpaConfigurationService;
    }

    public void reconfigure(int permitsCount) {
        this.semaphore = new Semaphore(permitsCount);
    }

    public Semaphore getSemaphore() {
        ensureSemaphoreExist();
        return this.semaphore;
    }

    private void ensureSemaphoreExist() {
        if (this.semaphore == null) {
            // Reading the configuration here throws if the configuration file does not yet exist.
            this.semaphore = new Semaphore(rpaConfigurationService.getConfiguration().getSimultaneousInstances());
        }
    }
}
