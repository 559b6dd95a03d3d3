/*
 * Registers a variable-category event action that takes a list of variables and a list of string
 * values. Besides the action script, it attaches a second script through @ComponentsFormScript.
 * The @Define method writes the header with a pen icon, then adds the two array parameters in
 * order, both keyed by the identifier constant.
 */
package com.valdador.plugin.eventfunctions.variable.actions;

import com.valdador.plugin.eventfunctions.Categories;
import com.valdador.plugin.eventfunctions.util.ActionsUtil;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

@EventActions
@ActionsScript("dist/variable/actions/SetVariableValue/action.js")
@ComponentsFormScript("dist/variable/actions/SetVariableValue/pwe_dynamic_form.js")
public class SetVariableValue {

    private static final String EVENT_ACTION_ID = "eventfunctions.variable.actions.SetVariableValue";

    @Define
    public void setVariables(EventActionDefinitionBuilder eventAction) {
        ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.PEN, Categories.VARIABLE);

        // Named variable in the singular but typed as a variable array.
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "variable", Types.VARIABLE_ARRAY, false)
                .create();

        // The values form a separate string array, and nothing in this method checks its length
        // against the variable array.
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "value", Types.STRING_ARRAY, false)
                .create();
    }

}
