/*
 * Registers a variable-category form event action that takes one variable and runs the client
 * script named on the class. The @Define method writes the shared header with an unlocked icon and
 * then adds the parameter. Both steps are keyed by the same identifier constant.
 */
package com.valdador.plugin.eventfunctions.variable.actions;

import com.valdador.plugin.eventfunctions.Categories;
import com.valdador.plugin.eventfunctions.util.ActionsUtil;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

@EventActions
@ActionsScript("dist/variable/actions/Enable/action.js")
public class Enable {

    /**
     * Used by both the header and the parameter call, so the two always agree on the identifier.
     */
    private static final String EVENT_ACTION_ID = "eventfunctions.variable.actions.Enable";

    @Define
    public void enable(EventActionDefinitionBuilder eventAction) {
        ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.UNLOCKED, Categories.VARIABLE);

        // Takes one variable, not an array, with the same trailing false argument as the
        // single-variable parameters in the sibling actions.
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "variable", Types.VARIABLE, false)
                .create();
    }

}
