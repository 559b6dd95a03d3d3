/*
 * Declares a variable-set event action that adds rows to a table. Its one @Define method writes a
 * header and three parameters onto the supplied EventActionDefinitionBuilder, all keyed by the
 * same ID. The class annotations bind it to a client action script and a dynamic form script.
 */
package com.valdador.plugin.eventfunctions.variableset.actions;

import static com.valdador.plugin.eventfunctions.Categories.VARIABLE_SET;
import static com.valdador.plugin.eventfunctions.util.ActionsUtil.defaultHeader;
import static com.valdador.plugin.eventfunctions.util.ActionsUtil.parameterBuilder;
import static com.valdador.pwfl.core.type.Types.FUNCTION_ARRAY;
import static com.valdador.pwfl.core.type.Types.STRING;
import static com.valdador.pwfl.core.type.Types.VARIABLE_ARRAY;
import static com.valdador.pwfl.web.ui.DivanteIcon.TABLE_EDIT;

import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

@EventActions
@ActionsScript("dist/variableset/actions/AddRows/action.js")
@ComponentsFormScript("dist/variableset/actions/AddRows/pwe_dynamic_form.js")
public class AddRows {

    /**
     * Passed as the key to the header and to every parameter call below, so changing it moves all
     * of their keys together; it is the package tail plus the class name.
     */
    private static final String EVENT_ACTION_ID = "eventfunctions.variableset.actions.AddRows";

    @Define
    public void setValue(final EventActionDefinitionBuilder eventAction) {
        defaultHeader(eventAction, EVENT_ACTION_ID, TABLE_EDIT, VARIABLE_SET);

        parameterBuilder(eventAction, EVENT_ACTION_ID, "tableId", STRING, false)
                .create();
        parameterBuilder(eventAction, EVENT_ACTION_ID, "columns", VARIABLE_ARRAY, false)
                .create();
        // Unlike tableId and columns, values is built with an extra trailing true argument to
        // parameterBuilder.
        parameterBuilder(eventAction, EVENT_ACTION_ID, "values", FUNCTION_ARRAY, false, true)
                .create();
    }
}
