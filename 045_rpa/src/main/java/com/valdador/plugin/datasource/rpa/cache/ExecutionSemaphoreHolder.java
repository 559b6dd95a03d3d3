/*
 * Spring component holding the semaphore that limits how many executions run at once. On first
 * access it is created from the configured number of simultaneous instances. reconfigure replaces
 * it with a fresh one, and a caller still holding the old instance keeps acquiring and releasing
 * against that old one.
 */
package com.valdador.plugin.datasource.rpa.cache;

import com.valdador.plugin.datasource.rpa.configuration.RpaConfigurationService;

import java.util.concurrent.Semaphore;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ExecutionSemaphoreHolder {

    private Semaphore semaphore;

    private final RpaConfigurationService rpaConfigurationService;

    @Autowired
    public ExecutionSemaphoreHolder(RpaConfigurationService rpaConfigurationService) {
        this.rpaConfigurationService = rpaConfigurationService;
    }

    public void reconfigure(int permitsCount) {
        semaphore = new Semaphore(permitsCount);
    }

    public Semaphore getSemaphore() {
        ensureSemaphoreExist();
        return semaphore;
    }

    private void ensureSemaphoreExist() {
        // The configured count is used only when reconfigure has not already set a semaphore.
        if (semaphore == null) {
            semaphore = new Semaphore(rpaConfigurationService.getConfiguration().getSimultaneousInstances());
        }
    }
}
