/*
 * Defines an event action in the variable set category, using the table icon, whose action.js
 * script receives two string inputs, tableId and title. The @Define method records the header
 * through ActionsUtil and then declares the parameters in that order, each under the shared
 * identifier.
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
        value = "dist/variableset/actions/SetTitle/action.js"
)
public class SetTitle {
    /**
     * Reused by the header call and by both parameter calls.
     */
    private static final String EVENT_ACTION_ID = "eventfunctions.variableset.actions.SetTitle";

    @Define
    public void setTitle(EventActionDefinitionBuilder eventAction) {
        ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.TABLE, Categories.VARIABLE_SET);
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "tableId", Types.STRING, false).create();
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "title", Types.STRING, false).create();
    }
}
