// Stand-in for the workflow server's component API: the registered form components, looked up by id.
package com.valdador.pwfl.workflow.component;

import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.component.registry.ComponentRegistry;
import com.valdador.pwfl.component.registry.RegisteredComponent;
import com.valdador.pwfl.workflow.form.action.ActionDefinition;

public class WorkflowComponentRegistry {

    private final ComponentRegistry registry;

    public WorkflowComponentRegistry(ComponentRegistry registry) {
        this.registry = registry;
    }

    /** The definition of the registered form action, or null. */
    public ActionDefinition getAction(String id) {
        RegisteredComponent action = registry.get(ComponentKind.ACTION, id);
        return action == null ? null : (ActionDefinition) action.getDefinition();
    }
}
