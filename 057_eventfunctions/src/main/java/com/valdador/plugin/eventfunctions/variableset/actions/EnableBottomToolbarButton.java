/*
 * Declares a variable-set event action that takes a table ID and an array of button IDs. The
 * @Define method adds the header first and then tableId and buttonId to the supplied builder, and
 * the annotation links the script that performs the action.
 */
package com.valdador.plugin.eventfunctions.variableset.actions;

import static com.valdador.plugin.eventfunctions.Categories.VARIABLE_SET;
import static com.valdador.plugin.eventfunctions.util.ActionsUtil.defaultHeader;
import static com.valdador.plugin.eventfunctions.util.ActionsUtil.parameterBuilder;
import static com.valdador.pwfl.core.type.Types.STRING;
import static com.valdador.pwfl.core.type.Types.STRING_ARRAY;
import static com.valdador.pwfl.web.ui.DivanteIcon.SHOW;

import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

@EventActions
@ActionsScript("dist/variableset/actions/EnableBottomToolbarButton/action.js")
public class EnableBottomToolbarButton {

    private static final String EVENT_ACTION_ID = "eventfunctions.variableset.actions.EnableBottomToolbarButton";

    @Define
    public void enableBottomToolbarButton(final EventActionDefinitionBuilder eventAction) {
        // SHOW is the icon EnableBottomToolbar also uses.
        defaultHeader(eventAction, EVENT_ACTION_ID, SHOW, VARIABLE_SET);

        parameterBuilder(eventAction, EVENT_ACTION_ID, "tableId", STRING, false)
                .create();
        // buttonId is declared with the four-argument form and no false flag, unlike tableId just
        // above.
        parameterBuilder(eventAction, EVENT_ACTION_ID, "buttonId", STRING_ARRAY)
                .create();
    }
}
