/*
 * Registers a variable-category event action that takes a list of variables, with its script
 * limited to the form, mobile form and history fragments. The @Define method builds the header
 * with the show icon and then the one parameter. Both calls use the identifier constant.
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
@ActionsScript(value = "dist/variable/actions/Show/action.js", fragments = { ActionUIFragment.FORM, ActionUIFragment.FORM_MOBILE, ActionUIFragment.HISTORY })
public class Show {

    private static final String EVENT_ACTION_ID = "eventfunctions.variable.actions.Show";

    @Define
    public void show(EventActionDefinitionBuilder eventAction) {
        ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.SHOW, Categories.VARIABLE);

        // Four-argument overload with no trailing boolean; the parameter is a variable array named
        // variables, as in Hide.
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "variables", Types.VARIABLE_ARRAY)
                .create();
    }

}
