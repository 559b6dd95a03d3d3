/*
 * Defines an event action in the variable set category, shown with the show icon, whose action.js
 * script receives a tableId string and buttonId as a string array. The @Define method adds the
 * header and then the two parameters under one identifier.
 */
package com.valdador.plugin.eventfunctions.variableset.actions;

import com.valdador.plugin.eventfunctions.Categories;
import com.valdador.plugin.eventfunctions.util.ActionsUtil;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

@EventActions
@ActionsScript(
    value = "dist/variableset/actions/ShowBottomToolbarButton/action.js"
)
public class ShowBottomToolbarButton {
    private static final String EVENT_ACTION_ID = "eventfunctions.variableset.actions.ShowBottomToolbarButton";

    @Define
    public void showBottomToolbarButton(EventActionDefinitionBuilder eventAction) {
        ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.SHOW, Categories.VARIABLE_SET);
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "tableId", Types.STRING, false).create();
        // Called without the trailing boolean that the tableId call passes, so it takes whatever
        // setting the shorter ActionsUtil overload applies.
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "buttonId", Types.STRING_ARRAY).create();
    }
}
