/*
 * Registers a variable-category event action that takes a list of variables, with its client
 * script limited to the form, mobile form and history UI fragments. The @Define method builds the
 * header first and then the one parameter, and both use the identifier constant.
 */
package com.valdador.plugin.eventfunctions.variable.actions;

import com.valdador.plugin.eventfunctions.Categories;
import com.valdador.plugin.eventfunctions.util.ActionsUtil;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.ActionUIFragment;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

@EventActions
@ActionsScript(value = "dist/variable/actions/Hide/action.js", fragments = { ActionUIFragment.FORM, ActionUIFragment.FORM_MOBILE, ActionUIFragment.HISTORY })
public class Hide {

    private static final String EVENT_ACTION_ID = "eventfunctions.variable.actions.Hide";

    @Define
    public void hide(EventActionDefinitionBuilder eventAction) {
        ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.SHOW, Categories.VARIABLE);

        // Uses the four-argument overload without the trailing boolean, and the parameter is a
        // variable array named variables.
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "variables", Types.VARIABLE_ARRAY)
                .create();
    }

}
