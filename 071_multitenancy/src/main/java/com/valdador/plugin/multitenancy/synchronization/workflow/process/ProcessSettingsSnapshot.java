/*
 * Holds a process field name, its value and a task type name taken from a ProcessData object, as a
 * mutable bean with getters and setters.
 */
package com.valdador.plugin.multitenancy.synchronization.workflow.process;

import com.valdador.pwfl.workflow.process.ProcessData;

public class ProcessSettingsSnapshot {
    private String processFieldName;
    private String processFieldValue;
    private String taskTypeName;

    /**
     * Copies the three values through the setters into a new instance on each call, with no checks
     * or conversion, so nulls pass through unchanged.
     */
    public static ProcessSettingsSnapshot fromEntity(ProcessData data) {
        ProcessSettingsSnapshot snapshot = new ProcessSettingsSnapshot();
        snapshot.setProcessFieldName(data.getProcessFieldName());
        snapshot.setProcessFieldValue(data.getProcessFieldValue());
        snapshot.setTaskTypeName(data.getTaskTypeName());

        return snapshot;
    }

    public String getProcessFieldName() {
        return processFieldName;
    }

    public void setProcessFieldName(String processFieldName) {
        this.processFieldName = processFieldName;
    }

    public String getProcessFieldValue() {
        return processFieldValue;
    }

    public void setProcessFieldValue(String processFieldValue) {
        this.processFieldValue = processFieldValue;
    }

    public String getTaskTypeName() {
        return taskTypeName;
    }

    public void setTaskTypeName(String taskTypeName) {
        this.taskTypeName = taskTypeName;
    }
}
