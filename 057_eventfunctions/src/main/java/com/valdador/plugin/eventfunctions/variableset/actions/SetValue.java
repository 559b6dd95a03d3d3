/*
 * Defines an event action in the variable set category, with the table-edit icon, that hands its
 * action.js script four inputs: tableId, a column variable, an integer rowNo and a string value.
 * The @Define method writes the header and then the parameters in that order, all tied together by
 * the one identifier constant.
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
        value = "dist/variableset/actions/SetValue/action.js"
)
public class SetValue {
    private static final String EVENT_ACTION_ID = "eventfunctions.variableset.actions.SetValue";

    @Define
    public void setValue(EventActionDefinitionBuilder eventAction) {
        ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.TABLE_EDIT, Categories.VARIABLE_SET);
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "tableId", Types.STRING, false).create();
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "column", Types.VARIABLE, false).create();
        // The only integer-typed input here; the other three are strings or a variable.
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "rowNo", Types.INTEGER, false).create();
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "value", Types.STRING, false).create();
    }
}
