/*
 * Registers a variable-category form event action that takes one variable parameter and is backed
 * by a client script bundled with the plugin. The @Define method fills in the builder it is given:
 * the standard header first, then the single parameter, both keyed by the same action identifier.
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
@ActionsScript("dist/variable/actions/Disable/action.js")
public class Disable {

    /**
     * One constant keys both the header and the parameter, so editing it renames both together.
     */
    private static final String EVENT_ACTION_ID = "eventfunctions.variable.actions.Disable";

    @Define
    public void disable(EventActionDefinitionBuilder eventAction) {
        ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.LOCKED, Categories.VARIABLE);

        // Passes a single variable rather than an array; create() completes the builder that
        // parameterBuilder returns.
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "variable", Types.VARIABLE, false)
                .create();
    }

}
