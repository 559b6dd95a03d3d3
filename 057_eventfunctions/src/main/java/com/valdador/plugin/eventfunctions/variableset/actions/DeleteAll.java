/*
 * Declares a variable-set event action whose only parameter is a table ID. The @Define method
 * writes the header and then that parameter onto the supplied builder, and the annotation names
 * the client script that carries it out.
 */
package com.valdador.plugin.eventfunctions.variableset.actions;

import static com.valdador.plugin.eventfunctions.Categories.VARIABLE_SET;
import static com.valdador.plugin.eventfunctions.util.ActionsUtil.defaultHeader;
import static com.valdador.plugin.eventfunctions.util.ActionsUtil.parameterBuilder;
import static com.valdador.pwfl.core.type.Types.STRING;
import static com.valdador.pwfl.web.ui.DivanteIcon.DELETE;

import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

@EventActions
@ActionsScript("dist/variableset/actions/DeleteAll/action.js")
public class DeleteAll {

    private static final String EVENT_ACTION_ID = "eventfunctions.variableset.actions.DeleteAll";

    @Define
    public void deleteAll(final EventActionDefinitionBuilder eventAction) {
        // DELETE is the same icon that RemoveBottomToolbar and RemoveBottomToolbarButton pass to
        // their headers.
        defaultHeader(eventAction, EVENT_ACTION_ID, DELETE, VARIABLE_SET);

        parameterBuilder(eventAction, EVENT_ACTION_ID, "tableId", STRING, false)
                .create();
    }
}
