/*
 * Registers a variable-category event action that takes a target variable and two style strings,
 * one for the label and one for the field. The @Define method writes the header with a globe icon,
 * then adds the three parameters in order. Each call passes the same identifier and the trailing
 * false argument.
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
@ActionsScript("dist/variable/actions/SetStyle/action.js")
public class SetStyle {

    /**
     * Shared by the header and all three parameter calls.
     */
    private static final String EVENT_ACTION_ID = "eventfunctions.variable.actions.SetStyle";

    @Define
    public void setStyle(EventActionDefinitionBuilder eventAction) {
        ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.GLOBE, Categories.VARIABLE);

        // Names the variable whose styles the two following strings describe.
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "variable", Types.VARIABLE, false)
                .create();

        // labelStyle and fieldStyle are separate single strings, each declared with the same
        // trailing false argument.
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "labelStyle", Types.STRING, false)
                .create();

        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "fieldStyle", Types.STRING, false)
                .create();
    }

}
