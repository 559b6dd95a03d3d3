/*
 * Registers a variable-category event action that takes one variable, with its client script tied
 * to the form and history fragments. The @Define method writes the header with a check-circle icon
 * and then adds the single parameter, both keyed by the identifier constant.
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
@ActionsScript(value = "dist/variable/actions/UnmarkError/action.js", fragments = { ActionUIFragment.FORM, ActionUIFragment.HISTORY })
public class UnmarkError {

    private static final String EVENT_ACTION_ID = "eventfunctions.variable.actions.UnmarkError";

    @Define
    public void unmarkError(EventActionDefinitionBuilder eventAction) {
        ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.CHECK_CIRCLE, Categories.VARIABLE);

        // Only the variable is taken, with no error list like MarkError's second parameter; the
        // parameter is a single variable with the trailing false argument.
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "variable", Types.VARIABLE, false)
                .create();
    }

}
