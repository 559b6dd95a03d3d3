/*
 * Declares an event action in the variable set category, backed by the action.js script named in
 * @ActionsScript, that takes one string input, tableId. The @Define method writes the header first
 * and then the parameter, both keyed by the same identifier.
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
        value = "dist/variableset/actions/SelectAll/action.js"
)
public class SelectAll {
    /**
     * Mirrors the package and class name, and every builder call below reuses it.
     */
    private static final String EVENT_ACTION_ID = "eventfunctions.variableset.actions.SelectAll";

    @Define
    public void selectAll(EventActionDefinitionBuilder eventAction) {
        ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.TABLE, Categories.VARIABLE_SET);
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "tableId", Types.STRING, false).create();
    }
}
