// Stand-in for the workflow server's component API: the process activity an application (automatic task) runs in.
package com.valdador.pwfl.workflow.application;

import com.valdador.pwfl.workflow.WorkflowContext;

public class ApplicationContext implements WorkflowContext {

    private final String processId;
    private final String activityId;
    private final String processDefId;

    public ApplicationContext(String processId, String activityId, String processDefId) {
        this.processId = processId;
        this.activityId = activityId;
        this.processDefId = processDefId;
    }

    @Override
    public String getProcessId() {
        return processId;
    }

    @Override
    public String getActivityId() {
        return activityId;
    }

    public String getProcessDefId() {
        return processDefId;
    }

    @Override
    public String toString() {
        return "process " + processId + " activity " + activityId + " (" + processDefId + ")";
    }
}
