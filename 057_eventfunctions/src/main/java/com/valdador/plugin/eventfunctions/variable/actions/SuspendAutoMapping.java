/*
 * Registers a variable-category event action that takes a variable array named variableDc and runs
 * its own client script. The @Define method writes the header with a stop-symbol icon and then
 * adds the one parameter. Both steps use the same identifier.
 */
package com.valdador.plugin.eventfunctions.variable.actions;

import com.valdador.plugin.eventfunctions.Categories;
import com.valdador.plugin.eventfunctions.util.ActionsUtil;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

@EventActions
@ActionsScript("dist/variable/actions/SuspendAutoMapping/action.js")
public class SuspendAutoMapping {

    /**
     * Keys both the header and the parameter, so renaming it here updates both.
     */
    private static final String EVENT_ACTION_ID = "eventfunctions.variable.actions.SuspendAutoMapping";

    @Define
    public void suspendAutoMapping(EventActionDefinitionBuilder eventAction) {
        ActionsUtil.defaultHeader(eventAction, EVENT_ACTION_ID, DivanteIcon.STOP_SYMBOL, Categories.VARIABLE);

        // The parameter matches ResumeAutoMapping in name, type and flag; only the identifier and
        // icon differ.
        ActionsUtil.parameterBuilder(eventAction, EVENT_ACTION_ID, "variableDc", Types.VARIABLE_ARRAY, false)
                .create();

    }

}
