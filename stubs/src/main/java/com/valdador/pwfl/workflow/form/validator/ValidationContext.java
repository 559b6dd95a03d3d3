// Stand-in for the workflow server's component API: the process activity a form validator checks, and the errors reported so far.
package com.valdador.pwfl.workflow.form.validator;

import com.valdador.pwfl.workflow.WorkflowContext;
import com.valdador.pwfl.workflow.form.validator.error.ValidationErrors;

public class ValidationContext implements WorkflowContext {

    private final String processId;
    private final String activityId;
    private final String processDefId;
    private final ValidationErrors errors;

    public ValidationContext(String processId, String activityId, String processDefId, ValidationErrors errors) {
        this.processId = processId;
        this.activityId = activityId;
        this.processDefId = processDefId;
        this.errors = errors;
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

    /** The errors of this validation. */
    public ValidationErrors getError() {
        return errors;
    }

    @Override
    public String toString() {
        return "process " + processId + " activity " + activityId + " (" + processDefId + ")";
    }
}
