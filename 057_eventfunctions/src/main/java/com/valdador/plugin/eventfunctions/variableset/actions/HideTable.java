/*
 * Declares a variable-set event action with a single tableId parameter. The @Define method adds
 * the header and that parameter to the supplied builder, and the annotation registers the action
 * script together with the FORM and HISTORY UI fragments.
 */
package com.valdador.plugin.eventfunctions.variableset.actions;

import static com.valdador.plugin.eventfunctions.Categories.VARIABLE_SET;
import static com.valdador.plugin.eventfunctions.util.ActionsUtil.defaultHeader;
import static com.valdador.plugin.eventfunctions.util.ActionsUtil.parameterBuilder;
import static com.valdador.pwfl.core.type.Types.STRING;
import static com.valdador.pwfl.web.ui.DivanteIcon.HIDE;

import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.workflow.form.action.ActionUIFragment;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

/**
 * Because a second element, fragments, is set, the script path must be named as value=;
 * annotations that give only a path, such as DeleteAll's, use the single-value shorthand.
 */
@EventActions
@ActionsScript(value = "dist/variableset/actions/HideTable/action.js", fragments = {
        ActionUIFragment.FORM,
        ActionUIFragment.HISTORY
})
public class HideTable {

    private static final String EVENT_ACTION_ID = "eventfunctions.variableset.actions.HideTable";

    @Define
    public void hideTable(final EventActionDefinitionBuilder eventAction) {
        defaultHeader(eventAction, EVENT_ACTION_ID, HIDE, VARIABLE_SET);

        parameterBuilder(eventAction, EVENT_ACTION_ID, "tableId", STRING, false)
                .create();
    }
}
