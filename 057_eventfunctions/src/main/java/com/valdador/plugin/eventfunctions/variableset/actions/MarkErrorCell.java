/*
 * Declares a variable-set event action that takes a table ID, a list of column variables and a
 * list of condition functions, and exposes the current row index as an integer context parameter.
 * The @Define method adds the header and then these four entries, in order, to the supplied
 * builder, each keyed by the same ID. The class annotations attach an action script with FORM and
 * HISTORY fragments and a dynamic form script.
 */
package com.valdador.plugin.eventfunctions.variableset.actions;

import static com.valdador.plugin.eventfunctions.Categories.VARIABLE_SET;
import static com.valdador.plugin.eventfunctions.util.ActionsUtil.contextParameterBuilder;
import static com.valdador.plugin.eventfunctions.util.ActionsUtil.defaultHeader;
import static com.valdador.plugin.eventfunctions.util.ActionsUtil.parameterBuilder;
import static com.valdador.pwfl.core.type.Types.FUNCTION_ARRAY;
import static com.valdador.pwfl.core.type.Types.INTEGER;
import static com.valdador.pwfl.core.type.Types.STRING;
import static com.valdador.pwfl.core.type.Types.VARIABLE_ARRAY;
import static com.valdador.pwfl.web.ui.DivanteIcon.EXCLAMATION_CIRCLE;

import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.workflow.form.action.ActionUIFragment;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

@EventActions
@ActionsScript(value = "dist/variableset/actions/MarkErrorCell/action.js", fragments = {
        ActionUIFragment.FORM,
        ActionUIFragment.HISTORY
})
@ComponentsFormScript("dist/variableset/actions/MarkErrorCell/pwe_dynamic_form.js")
public class MarkErrorCell {

    private static final String EVENT_ACTION_ID = "eventfunctions.variableset.actions.MarkErrorCell";

    @Define
    public void markErrorCell(final EventActionDefinitionBuilder eventAction) {
        defaultHeader(eventAction, EVENT_ACTION_ID, EXCLAMATION_CIRCLE, VARIABLE_SET);

        parameterBuilder(eventAction, EVENT_ACTION_ID, "tableId", STRING, false)
                .create();
        parameterBuilder(eventAction, EVENT_ACTION_ID, "columns", VARIABLE_ARRAY, false)
                .create();
        // conditions is a FUNCTION_ARRAY, but unlike values in AddRows it gets no trailing true
        // argument.
        parameterBuilder(eventAction, EVENT_ACTION_ID, "conditions", FUNCTION_ARRAY, false)
                .create();
        // currentRow goes through contextParameterBuilder, whereas ConditionalRowDelete builds its
        // currentRow directly with eventAction.contextVariable().
        contextParameterBuilder(eventAction, EVENT_ACTION_ID, "currentRow", INTEGER, false)
                .create();
    }
}
