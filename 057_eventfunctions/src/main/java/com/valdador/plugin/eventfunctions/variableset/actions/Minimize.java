/*
 * Declares a variable-set event action whose one parameter is tableId. The @Define method adds the
 * header under this class's ID and then that parameter, and the annotation binds the action script
 * along with the FORM and HISTORY fragments.
 */
package com.valdador.plugin.eventfunctions.variableset.actions;

import static com.valdador.plugin.eventfunctions.Categories.VARIABLE_SET;
import static com.valdador.plugin.eventfunctions.util.ActionsUtil.defaultHeader;
import static com.valdador.plugin.eventfunctions.util.ActionsUtil.parameterBuilder;
import static com.valdador.pwfl.core.type.Types.STRING;
import static com.valdador.pwfl.web.ui.DivanteIcon.MINIMIZE;

import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.workflow.form.action.ActionUIFragment;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

/**
 * Mirrors Maximize: the same fragments and the same single parameter, differing only in the script
 * path, the ID and the MINIMIZE icon.
 */
@EventActions
@ActionsScript(value = "dist/variableset/actions/Minimize/action.js", fragments = {
        ActionUIFragment.FORM,
        ActionUIFragment.HISTORY
})
public class Minimize {

    private static final String EVENT_ACTION_ID = "eventfunctions.variableset.actions.Minimize";

    @Define
    public void minimize(final EventActionDefinitionBuilder eventAction) {
        defaultHeader(eventAction, EVENT_ACTION_ID, MINIMIZE, VARIABLE_SET);

        parameterBuilder(eventAction, EVENT_ACTION_ID, "tableId", STRING, false)
                .create();
    }
}
