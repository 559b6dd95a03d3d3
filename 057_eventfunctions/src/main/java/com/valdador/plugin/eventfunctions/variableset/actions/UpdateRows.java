/*
 * Defines an event action in the variable set category, with the table-edit icon, that gives its
 * action.js script a tableId, an array of column variables, an array of value functions and a
 * function condition, plus a currentRow context parameter. A second script, pwe_dynamic_form.js,
 * is registered through @ComponentsFormScript. The @Define method, named setValue here, adds the
 * header and then each entry under the shared identifier.
 */
package com.valdador.plugin.eventfunctions.variableset.actions;

import com.valdador.plugin.eventfunctions.Categories;
import com.valdador.plugin.eventfunctions.util.ActionsUtil;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

@EventActions
@ActionsScript(
        value = "dist/variableset/actions/UpdateRows/action.js"
)
@ComponentsFormScript(
        value = "dist/variableset/actions/UpdateRows/pwe_dynamic_form.js"
)
public class UpdateRows {
    private static final String EVENT_ACTION_ID = "eventfunctions.variableset.actions.UpdateRows";

    @Define
    public void setValue(EventActionDefinitionBuilder eventAction) {
        ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.TABLE_EDIT, Categories.VARIABLE_SET);
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "tableId", Types.STRING, false)
                .create();
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "columns", Types.VARIABLE_ARRAY, false)
                .create();
        // Only values passes a second trailing flag (true); the other inputs pass just false.
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "values", Types.FUNCTION_ARRAY, false, true)
                .create();
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "condition", Types.FUNCTION, false)
                .create();
        ActionsUtil.contextParameterBuilder(eventAction, EVENT_ACTION_ID, "currentRow", Types.INTEGER, false)
                .create();
    }
}
