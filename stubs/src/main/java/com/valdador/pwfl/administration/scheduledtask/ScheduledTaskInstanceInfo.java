// Stand-in for the workflow server's component API: which configured scheduled task instance a run belongs to.
package com.valdador.pwfl.administration.scheduledtask;

public class ScheduledTaskInstanceInfo {

    private final Long id;
    private final String name;

    public ScheduledTaskInstanceInfo(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "task instance " + id + " (" + name + ")";
    }
}
