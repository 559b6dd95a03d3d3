/*
 * Registers a variable-category event action that takes one target variable and a list of error
 * strings, with its script tied to the form and history fragments. The @Define method writes the
 * header with an exclamation icon and then adds the two parameters in order, each keyed by the
 * shared identifier.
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
@ActionsScript(value = "dist/variable/actions/MarkError/action.js", fragments = { ActionUIFragment.FORM, ActionUIFragment.HISTORY })
public class MarkError {

    private static final String EVENT_ACTION_ID = "eventfunctions.variable.actions.MarkError";

    @Define
    public void markError(EventActionDefinitionBuilder eventAction) {
        ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.EXCLAMATION_CIRCLE, Categories.VARIABLE);

        // The first parameter is a single variable and passes the trailing false argument.
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "variable", Types.VARIABLE, false)
                .create();

        // The error texts are a string array and use the four-argument overload, so no trailing
        // boolean is given.
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "errors", Types.STRING_ARRAY)
                .create();
    }

}
