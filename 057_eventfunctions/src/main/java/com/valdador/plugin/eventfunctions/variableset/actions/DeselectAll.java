/*
 * Declares a variable-set event action configured only by a table ID. The @Define method adds the
 * default header under this class's ID and then the single tableId parameter, and the annotation
 * ties the action to its script.
 */
package com.valdador.plugin.eventfunctions.variableset.actions;

import static com.valdador.plugin.eventfunctions.Categories.VARIABLE_SET;
import static com.valdador.plugin.eventfunctions.util.ActionsUtil.defaultHeader;
import static com.valdador.plugin.eventfunctions.util.ActionsUtil.parameterBuilder;
import static com.valdador.pwfl.core.type.Types.STRING;
import static com.valdador.pwfl.web.ui.DivanteIcon.TABLE;

import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

@EventActions
@ActionsScript("dist/variableset/actions/DeselectAll/action.js")
public class DeselectAll {

    /**
     * The key passed both to the header and to the tableId parameter.
     */
    private static final String EVENT_ACTION_ID = "eventfunctions.variableset.actions.DeselectAll";

    @Define
    public void deselectAll(final EventActionDefinitionBuilder eventAction) {
        // Among these actions, only this one uses the TABLE icon; the row-editing actions use
        // TABLE_EDIT.
        defaultHeader(eventAction, EVENT_ACTION_ID, TABLE, VARIABLE_SET);

        parameterBuilder(eventAction, EVENT_ACTION_ID, "tableId", STRING, false)
                .create();
    }
}
