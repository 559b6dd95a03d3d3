/*
 * Declares a variable-set event action that takes a table ID and a condition function and exposes
 * a currentRow integer as a context variable. The @Define method builds all three on the supplied
 * EventActionDefinitionBuilder, and the annotation points to the action script.
 */
package com.valdador.plugin.eventfunctions.variableset.actions;

import static com.valdador.plugin.eventfunctions.Categories.VARIABLE_SET;
import static com.valdador.plugin.eventfunctions.util.ActionsUtil.defaultHeader;
import static com.valdador.plugin.eventfunctions.util.ActionsUtil.parameterBuilder;
import static com.valdador.pwfl.core.type.Types.FUNCTION;
import static com.valdador.pwfl.core.type.Types.INTEGER;
import static com.valdador.pwfl.core.type.Types.STRING;
import static com.valdador.pwfl.web.ui.DivanteIcon.TABLE_EDIT;

import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

@EventActions
@ActionsScript("dist/variableset/actions/ConditionalRowDelete/action.js")
public class ConditionalRowDelete {

    /**
     * Shared prefix for the header, both parameters and the context variable's name key.
     */
    private static final String EVENT_ACTION_ID = "eventfunctions.variableset.actions.ConditionalRowDelete";

    @Define
    public void conditionalRowDelete(final EventActionDefinitionBuilder eventAction) {
        defaultHeader(eventAction, EVENT_ACTION_ID, TABLE_EDIT, VARIABLE_SET);

        parameterBuilder(eventAction, EVENT_ACTION_ID, "tableId", STRING, false)
                .create();
        parameterBuilder(eventAction, EVENT_ACTION_ID, "condition", FUNCTION, false)
                .create();

        // The name key is built from the ID and becomes
        // eventfunctions.variableset.actions.ConditionalRowDelete.param.currentRow.name, while the
        // id stays the bare currentRow.
        eventAction.contextVariable()
                .id("currentRow")
                .name(EVENT_ACTION_ID + ".param.currentRow.name")
                .type(INTEGER)
                .create();
    }
}
