// Stand-in for the workflow server's component API: a form action as a process declares it (which action, on what, when, with which values).
package com.valdador.pwfl.workflow.form.action.declaration;

import java.util.Map;

import com.valdador.pwfl.workflow.component.declaration.ConditionDeclaration;
import com.valdador.pwfl.workflow.component.declaration.ParameterDeclaration;
import com.valdador.pwfl.workflow.form.action.ActionTarget;

public class ActionDeclaration {

    private final String id;
    private final ActionTarget target;
    private final ConditionDeclaration condition;
    private final Map<String, ParameterDeclaration> parameters;

    public ActionDeclaration(String id, ActionTarget target, ConditionDeclaration condition, Map<String, ParameterDeclaration> parameters) {
        this.id = id;
        this.target = target;
        this.condition = condition;
        this.parameters = parameters;
    }

    /** The id of the declared action (component). */
    public String getId() {
        return id;
    }

    public ActionTarget getTarget() {
        return target;
    }

    /** The condition under which the action runs, or null. */
    public ConditionDeclaration getCondition() {
        return condition;
    }

    public Map<String, ParameterDeclaration> getParameters() {
        return parameters;
    }

    @Override
    public String toString() {
        return id + " on " + target + " " + parameters.values();
    }
}
