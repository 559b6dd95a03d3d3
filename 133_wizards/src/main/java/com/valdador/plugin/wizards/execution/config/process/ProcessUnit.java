package com.valdador.plugin.wizards.execution.config.process;

import com.valdador.plugin.wizards.execution.config.Unit;

/**
 * A process or activity the wizard runs on, by its id.
 */
public class ProcessUnit implements Unit<String> {

    private String id;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
