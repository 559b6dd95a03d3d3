// Stand-in for the workflow server's component API: an accept button of an activity form (the action it accepts the task with).
package com.valdador.pwfl.workflow.form;

public class AcceptButton {

    private final String actionName;

    public AcceptButton(String actionName) {
        this.actionName = actionName;
    }

    public String getActionName() {
        return actionName;
    }

    @Override
    public String toString() {
        return actionName;
    }
}
