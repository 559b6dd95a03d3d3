/*
 * Defines an event action in the variable set category, with the show icon, that gives its
 * action.js script one string input, tableId. Like ResetColumns, it attaches the script to the
 * FORM and HISTORY fragments instead of leaving the fragment list unset.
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
    value = "dist/variableset/actions/ShowTable/action.js",
    fragments = { ActionUIFragment.FORM, ActionUIFragment.HISTORY }
)
public class ShowTable {
    // Passed to both the header and the parameter call so that they belong to one action.
    private static final String EVENT_ACTION_ID = "eventfunctions.variableset.actions.ShowTable";

    @Define
    public void showTable(EventActionDefinitionBuilder eventAction) {
        ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.SHOW, Categories.VARIABLE_SET);
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "tableId", Types.STRING, false).create();
    }
}
