/*
 * Registers a workflow-form event action in the variable set category whose behaviour lives in the
 * action.js script named in @ActionsScript. The @Define method fills the supplied builder with a
 * header (identifier, refresh icon, category) and then one string parameter, variableSetId. The
 * script is attached to both the FORM and HISTORY UI fragments.
 */
package com.valdador.plugin.eventfunctions.variableset.actions;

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
@ActionsScript(
    value = "dist/variableset/actions/ResetColumns/action.js",
    fragments = { ActionUIFragment.FORM, ActionUIFragment.HISTORY}
)
public class ResetColumns {
    // The same identifier goes to the header and to the parameter call, so both are recorded under
    // one action.
    private static final String EVENT_ACTION_ID = "eventfunctions.variableset.actions.ResetColumns";

    @Define
    public void resetColumns(EventActionDefinitionBuilder eventAction) {
        ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.REFRESH, Categories.VARIABLE_SET);
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "variableSetId", Types.STRING, false)
                .create();
    }
}
