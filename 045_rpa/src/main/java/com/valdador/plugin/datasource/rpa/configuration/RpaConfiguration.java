/*
 * Holds the single setting read from the JSON configuration: how many executions may run at once,
 * later used as the semaphore permit count.
 */
package com.valdador.plugin.datasource.rpa.configuration;

public class RpaConfiguration {

    private int simultaneousInstances;

    public RpaConfiguration(final int simultaneousInstances) {
        this.simultaneousInstances = simultaneousInstances;
    }

    public int getSimultaneousInstances() {
        return simultaneousInstances;
    }

    public void setSimultaneousInstances(final int simultaneousInstances) {
        this.simultaneousInstances = simultaneousInstances;
    }
}
