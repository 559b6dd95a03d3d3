// Stand-in for the workflow server's component API: the definition of a form action.
package com.valdador.pwfl.workflow.form.action;

import java.util.ArrayList;
import java.util.List;

import com.valdador.pwfl.component.ComponentDefinition;

public class ActionDefinition extends ComponentDefinition {

    private final List<ActionDestination> destinations = new ArrayList<>();

    public List<ActionDestination> getDestinations() {
        return destinations;
    }

    @Override
    public String toString() {
        String text = super.toString();
        int endOfFirstLine = text.indexOf('\n') < 0 ? text.length() : text.indexOf('\n');
        return text.substring(0, endOfFirstLine) + " destinations=" + destinations + text.substring(endOfFirstLine);
    }
}
