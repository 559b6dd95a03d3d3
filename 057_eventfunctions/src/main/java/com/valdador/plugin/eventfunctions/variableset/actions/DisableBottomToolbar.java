/*
 * Declares a variable-set event action that takes one tableId parameter. The @Define method fills
 * the supplied builder with the header for this ID and then that parameter, and the annotation
 * names the script that runs the action.
 */
package com.valdador.plugin.eventfunctions.variableset.actions;

import static com.valdador.plugin.eventfunctions.Categories.VARIABLE_SET;
import static com.valdador.plugin.eventfunctions.util.ActionsUtil.defaultHeader;
import static com.valdador.plugin.eventfunctions.util.ActionsUtil.parameterBuilder;
import static com.valdador.pwfl.core.type.Types.STRING;
import static com.valdador.pwfl.web.ui.DivanteIcon.STOP_SYMBOL;

import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

@EventActions
@ActionsScript("dist/variableset/actions/DisableBottomToolbar/action.js")
public class DisableBottomToolbar {

    private static final String EVENT_ACTION_ID = "eventfunctions.variableset.actions.DisableBottomToolbar";

    @Define
    public void disableBottomToolbar(final EventActionDefinitionBuilder eventAction) {
        // STOP_SYMBOL is used by this action alone, while EnableBottomToolbar declares the same
        // single tableId parameter under the SHOW icon.
        defaultHeader(eventAction, EVENT_ACTION_ID, STOP_SYMBOL, VARIABLE_SET);

        parameterBuilder(eventAction, EVENT_ACTION_ID, "tableId", STRING, false)
                .create();
    }
}
