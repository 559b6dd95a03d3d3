// Stand-in for the workflow server's component API: the definition builder of a scheduled task.
package com.valdador.pwfl.administration.scheduledtask;

import com.valdador.pwfl.component.ComponentDefinition;
import com.valdador.pwfl.component.ComponentDefinitionBuilder;

public class ScheduledTaskDefinitionBuilder extends ComponentDefinitionBuilder<ScheduledTaskDefinitionBuilder> {

    public ScheduledTaskDefinitionBuilder() {
        super(new ComponentDefinition());
    }

    /** The task can be cancelled while it runs (it watches its CancelationHandler). */
    public ScheduledTaskDefinitionBuilder cancelable() {
        getDefinition().setAttribute("cancelable", true);
        return this;
    }
}
