/*
 * Defines an event action, under the variable set category with a rename icon, that carries three
 * inputs for its action.js script: a tableId string, a column given as a variable, and a name
 * string. The @Define method adds the header and then each parameter in that order, finishing
 * every parameter builder with create().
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
        value = "dist/variableset/actions/SetColumnName/action.js"
)
public class SetColumnName {
    private static final String EVENT_ACTION_ID = "eventfunctions.variableset.actions.SetColumnName";

    @Define
    public void setColumnName(EventActionDefinitionBuilder eventAction) {
        ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.RENAME, Categories.VARIABLE_SET);
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "tableId", Types.STRING, false).create();
        // Typed as VARIABLE, unlike the two string inputs on either side of it.
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "column", Types.VARIABLE, false).create();
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "name", Types.STRING, false).create();
    }
}
