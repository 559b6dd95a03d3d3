// Stand-in for the workflow server's component API: the definition builder of a form action.
package com.valdador.pwfl.workflow.form.action;

import java.util.Arrays;

import com.valdador.pwfl.component.ComponentDefinitionBuilder;

public class ActionDefinitionBuilder extends ComponentDefinitionBuilder<ActionDefinitionBuilder> {

    public ActionDefinitionBuilder() {
        super(new ActionDefinition());
    }

    public ActionDefinitionBuilder destination(ActionDestination... destinations) {
        ((ActionDefinition) getDefinition()).getDestinations().addAll(Arrays.asList(destinations));
        return this;
    }

    /** Marks the action deprecated, telling what to use instead. */
    public ActionDefinitionBuilder deprecationDescription(String deprecationDescription) {
        getDefinition().setAttribute("deprecated", deprecationDescription);
        return this;
    }
}
